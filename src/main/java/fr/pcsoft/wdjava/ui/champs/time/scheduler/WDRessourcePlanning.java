/*
 * Scripting-side resource object for the planning control. It wraps one resource's data and the
 * control it belongs to, and exposes the title, font settings and two background colors as
 * properties. Setters write into a style stored on the resource's data, creating that style on the
 * first write, and then refresh the control's view. Getters read that style or, when the resource
 * has none, the control's shared resource style. The typed setProp overloads and getProp dispatch
 * to these accessors and hand every other property to the base class.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.font.FontSpec;
import fr.pcsoft.wdjava.ui.style.CellStyle;

@NamedAnnotation(name="Ressource")
public final class WDRessourcePlanning extends PooBase
{
	/**
	 * Message texts: 0 is the error raised by getValeur, 1 the type name.
	 */
	private static final String[] messages=
	{
	// [0]
		decodeString(encodeChars("")),
	// [1]
		decodeString(encodeChars(""))
	};
	
  /**
   * Shared supplier of instances of this type.
   */
  public static final ObjetSupplier<WDRessourcePlanning> CREATOR = new RessourcePlanningFactory();

  /**
   * Properties this object exposes, returned as is by getProperties.
   */
  public final EWDPropriete[] proprietes = 
  {
    EWDPropriete.PROP_TITRE,
    EWDPropriete.PROP_COULEURFOND,
    EWDPropriete.PROP_COULEURFONDTITRE,
    EWDPropriete.PROP_POLICEBARREE,
    EWDPropriete.PROP_POLICEGRAS,
    EWDPropriete.PROP_POLICEITALIQUE,
    EWDPropriete.PROP_POLICENOM,
    EWDPropriete.PROP_POLICESOULIGNEE,
    EWDPropriete.PROP_POLICETAILLE
  };

  @Override
	public EWDPropriete[] getProperties()
	{
	  return proprietes;
	}
	
	/**
	 * Resource data; null after razVariable or release, or when built by the no-argument
	 * constructor.
	 */
	private PlanningResourceData donnees;
	/**
	 * Owning control, dereferenced by the setters and by getters that fall back to the shared
	 * style, so it must be set before those run.
	 */
	WDChampPlanning champPlanning=null;
	
	public WDRessourcePlanning(WDChampPlanning champPlanning,PlanningResourceData donnees)
	{
		super();
		this.champPlanning=champPlanning;
		this.donnees=donnees;
	}
	
	/**
	 * Leaves both the data and the control link null.
	 */
	public WDRessourcePlanning()
	{
		super();
	}

	/**
	 * Création d'un clone de la ressource.
	 */
	@Override
	public WDObjet getClone()
	{
		return (WDRessourcePlanning)super.getClone();
	}

	@Override
	public void razVariable()
	{
		// Only the data link is cleared; the control link stays.
		donnees = null;
	}
	
	@Override
	public WDObjet getValeur() 
	{
		// A resource has no scalar value: reading one raises an error naming the type and returns
		// null.
		WDErreurManager.declencherErreur(Messages.getMessage(messages[0], getNomType()));
		return null;
	}

  @Override
  public void setValeur(WDObjet _objet) 
  {
    // Assigning another resource makes both refer to the same data object; any other value goes to
    // the base class.
    WDRessourcePlanning ressource = _objet.checkType(WDRessourcePlanning.class);
    if(ressource!=null)
    {
    	donnees = ressource.donnees;
    }
    else
      super.setValeur(_objet);
  }

	@Override
	protected int getTypeId()
	{
	  return 2055;
	}
	
	@Override
	public String getNomType()
	{
	  return Messages.getFormattedText(messages[1]);
	}

	@Override
	public boolean isEvaluable()
	{
		return false;
	}
	
	/**
	 * With saveAsNew, a resource lacking its own style gets a new one, stored on its data when
	 * data is present so later writes reuse it. Without saveAsNew, the control's shared style is
	 * returned and nothing is created; e.g. getPoliceGras on an unstyled resource reads the
	 * control's style.
	 */
	private CellStyle getOrCreateStyle(boolean saveAsNew)
	{
		CellStyle st = null;
		if(donnees!=null)
			st = donnees.getStyle();
		if(st==null) {
			if(saveAsNew) {
				st = new PlanningResourceStyle(this);
				if(donnees!=null)
					donnees.setStyle(st);
			}
			else
				st=champPlanning.getStyleRessource();
		}
		return st;
	}

	@Override
	public WDObjet getProp(EWDPropriete vQQPropriete)
	{
		// PROP_TITRE has no case here and is left to the base class.
		switch(vQQPropriete)
		{
			case PROP_POLICENOM:
				return getPoliceNom();
			case PROP_POLICETAILLE:
				return getPoliceTaille();
			case PROP_POLICEITALIQUE:
				return getPoliceItalique();
			case PROP_POLICESOULIGNEE:
				return getPoliceSoulignee();
			case PROP_POLICEBARREE:
				return getPoliceBarree();
			case PROP_POLICEGRAS:
				return getPoliceGras();
			case PROP_COULEURFOND:
				return getCouleurFond();
			case PROP_COULEURFONDTITRE:
				return getCouleurFondTitre();
			default:
			  return super.getProp(vQQPropriete);
		}
	}
	
	@Override
	public void setProp(EWDPropriete vQQPropriete, WDObjet vQQObjet)
	{
		// Each value is converted to the type its setter expects before dispatch.
		switch(vQQPropriete)
		{
			case PROP_POLICENOM:
				setPoliceNom(vQQObjet.getString());
				break;
			case PROP_POLICETAILLE:
				setPoliceTaille(vQQObjet.getInt());
				break;
			case PROP_POLICEITALIQUE:
				setPoliceItalique(vQQObjet.getBoolean());
				break;
			case PROP_POLICESOULIGNEE:
				setPoliceSoulignee(vQQObjet.getBoolean());
				break;
			case PROP_POLICEBARREE:
				setPoliceBarree(vQQObjet.getBoolean());
				break;
			case PROP_POLICEGRAS:
				setPoliceGras(vQQObjet.getBoolean());
				break;
			case PROP_COULEURFOND:
				setCouleurFond(vQQObjet.getInt());
				break;
			case PROP_COULEURFONDTITRE:
				setCouleurFondTitre(vQQObjet.getInt());
				break;
			default:
	      super.setProp(vQQPropriete, vQQObjet);
				break;
		}
	}
  
	@Override
	public void setProp(EWDPropriete vQQPropriete, String vQQString)
	{
		// Only the font name is handled for string values.
		if(vQQPropriete==EWDPropriete.PROP_POLICENOM)
		{
			setPoliceNom(vQQString);
		}
	  else
	    super.setProp(vQQPropriete, vQQString);
	}
	
	@Override
	public void setProp(EWDPropriete vQQPropriete, int vQQInt)
	{
		// Integer values cover the font size and the two background colors.
		switch(vQQPropriete)
		{
			case PROP_POLICETAILLE:
				setPoliceTaille(vQQInt);
			break;
			case PROP_COULEURFOND:
				setCouleurFond(vQQInt);
			break;
			case PROP_COULEURFONDTITRE:
				setCouleurFondTitre(vQQInt);
			break;
			default:
        super.setProp(vQQPropriete, vQQInt);
			break;
		}
	}
	
	@Override
	public void setProp(EWDPropriete vQQPropriete, boolean vQQBoolean)
	{
		// Boolean values cover the four font style flags.
		switch(vQQPropriete)
		{
			case PROP_POLICEITALIQUE:
				setPoliceItalique(vQQBoolean);
				break;
			case PROP_POLICESOULIGNEE:
				setPoliceSoulignee(vQQBoolean);
				break;
			case PROP_POLICEBARREE:
				setPoliceBarree(vQQBoolean);
				break;
			case PROP_POLICEGRAS:
				setPoliceGras(vQQBoolean);
			break;
			default:
        super.setProp(vQQPropriete, vQQBoolean);
				break;
		}
	}

	public void setPoliceNom(String vPNString)
	{
		// Style key 4 holds the font. The name is replaced only if it differs ignoring case,
		// keeping size and style, and only then is the view refreshed; nothing happens when the
		// style holds no font.
		CellStyle style = getOrCreateStyle(true);
		FontSpec fs = (FontSpec)style.getProperty(4, true);
		if(fs!=null && !vPNString.equalsIgnoreCase(fs.getName())) {
			style.setProperty(4, new FontInstance(vPNString, fs.getSize(), fs.getStyle()));
			champPlanning.getView().actualiser();
		}
	}

	public void setPoliceTaille(int vPTIntFull)
	{
		CellStyle style = getOrCreateStyle(true);
		// The font is read as a FontInstance and replaced through withSize, and the view refreshes
		// whenever a font exists, even if the size is unchanged.
		FontInstance fs = (FontInstance)style.getProperty(4, true);
		if(fs!=null) {
			style.setProperty(4, fs.withSize(vPTIntFull));
			champPlanning.getView().actualiser();
		}
	}

	public void setPoliceItalique(boolean vPIBooleenFull)
	{
		// Font style bits used by these setters and the getters below: 1 bold, 2 italic, 4
		// underline, 8 strikethrough; the view refreshes only when setFontStyle reports a change.
		if(getOrCreateStyle(true).setFontStyle(2, vPIBooleenFull)) 
			champPlanning.getView().actualiser();
	}

	public void setPoliceSoulignee(boolean _vPSBooleenFull)
	{
		if(getOrCreateStyle(true).setFontStyle(4, _vPSBooleenFull)) 
			champPlanning.getView().actualiser();
	}

	public void setPoliceBarree(boolean vPBBooleenFull)
	{
		if(getOrCreateStyle(true).setFontStyle(8, vPBBooleenFull)) 
			champPlanning.getView().actualiser();
	}

	public void setPoliceGras(boolean vPGBooleenFull)
	{
		if(getOrCreateStyle(true).setFontStyle(1, vPGBooleenFull)) 
			champPlanning.getView().actualiser();
	}
	
  public WDBooleen getPoliceBarree()
  {
	  // These getters read the resource's own style or the control's shared one, never creating a
	  // style.
	  return new WDBooleen(getOrCreateStyle(false).hasFontStyle(8));
  }

  public WDBooleen getPoliceItalique()
  {
	  return new WDBooleen(getOrCreateStyle(false).hasFontStyle(2));
  }
  
  public WDBooleen getPoliceSoulignee()
  {
	  return new WDBooleen(getOrCreateStyle(false).hasFontStyle(4));
  }
  
  public WDBooleen getPoliceGras()
  {
	  return new WDBooleen(getOrCreateStyle(false).hasFontStyle(1));
  }

	public void setCouleurFond(int value)
	{
		// Key 3 holds the background color and key 12 the title background; the value is converted
		// from the WD color form, and the view is refreshed on every call.
		getOrCreateStyle(true).setProperty(3, ColorUtils2.fromWDColor(value));
		champPlanning.getView().actualiser();
	}
	
	public void setCouleurFondTitre(int vCFTColor)
	{
		getOrCreateStyle(true).setProperty(12, ColorUtils2.fromWDColor(vCFTColor));
		champPlanning.getView().actualiser();
	}
	
  public WDEntier4 getPoliceTaille()
  {
	  // Reads the font size at key 4 of the resource's style or, when it has none, of the
	  // control's shared style.
	  return new WDEntier4(((FontSpec)getOrCreateStyle(false).getProperty(4, true)).getSize());
  }

  public WDEntier4 getCouleurFondTitre()
  {
  	// Returns the value of the color stored at key 12, or at key 3 for the background getter
  	// below.
  	return new WDEntier4(((WDColor)getOrCreateStyle(false).getProperty(12, true)).getValue());
  }
	
	public WDEntier4 getCouleurFond()
  {
	  return new WDEntier4(((WDColor)getOrCreateStyle(false).getProperty(3, true)).getValue());
  }

  public WDChaine getPoliceNom()
  {
	  return new WDChaine(((FontSpec)getOrCreateStyle(false).getProperty(4, true)).getName());
  }
	
	@Override
	public void setTitre(String vTitre)
	{
		// Without data the title change is ignored and no refresh occurs.
		if(donnees!=null)
		{
			donnees.setLabel(vTitre);
			champPlanning.getView().actualiser();
		}
	}

	@Override
	public WDChaine getTitre()
	{
		// An empty string is returned when no data is attached.
		return new WDChaine(donnees!=null ? donnees.getLabel() : "");
	}
	
	@Override
	public void release()
	{
		// Only the references are dropped; the style stays on the data object.
		donnees=null;
		champPlanning=null;
	}
	
	/**
	 * XORs each character in place with a key chosen by its position modulo 5 (0x2e, 0x61, 0x3d,
	 * 0x65, then 0x2f), and returns the result interned.
	 */
	private static String decodeString(char[] chars)
	{
		int length = chars.length;
		int i = 0;
		while(length>i)
		{
			int v6=chars[i];
			switch(i%5)
			{
				case 1:
					v6=v6^0x61;
					break;
				case 2:
					v6=v6^0x3d;
					break;
				case 3:
					v6=v6^0x65;
					break;
				case 0:
					v6=v6^0x2e;
					break;
				default:
					v6=v6^0x2f;
					break;
			}
			chars[i] = (char)v6;
			i++;
		}
		return new String(chars).intern();
	}

	private static char[] encodeChars(String value)
	{
		char[] vTampon = value.toCharArray();
		// A one-character input is XORed with 0x2f first; longer inputs are returned unchanged.
		if(vTampon.length==1)
			vTampon[0]^=0x2f;
		return vTampon;
	}

}
