/*
 * WL CodeBarres object holding the barcode type, content type, options and content string.
 * Properties are read and written through a switch on PropertySwitchMap cases 1 to 5. Its value
 * and string form are the content alone.
 */
package fr.pcsoft.wdjava.media;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Type CodeBarres : un code-barres lu ou à générer, par son type (constante WL du format), le type de son contenu,
 * ses options, son contenu et sa valeur brute.
 */
public class WDCodeBarres extends PooBase
{
	/**
	 * Properties this type exposes to WL, in this order.
	 */
	private static final EWDPropriete[] PROPRIETES = {EWDPropriete.PROP_TYPECODEBARRES, EWDPropriete.PROP_TYPECONTENU,
		EWDPropriete.PROP_OPTIONS, EWDPropriete.PROP_CONTENU, EWDPropriete.PROP_VALEURBRUTE};

	private int typeCodeBarres = 0;
	private int typeContenu = 0;
	private int options = 0;
	private String contenu = "";

	public WDCodeBarres()
	{
	}

	public WDCodeBarres(int typeCodeBarres, String contenu)
	{
		this.typeCodeBarres = typeCodeBarres;
		// A null content is stored as an empty string, so getValue and getString never return
		// null.
		this.contenu = contenu != null ? contenu : "";
	}

	public final String getValue()
	{
		return contenu;
	}

	@Override
	public String getNomType()
	{
		return "CodeBarres";
	}

	@Override
	public EWDPropriete[] getProprietes()
	{
		return PROPRIETES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (PropertySwitchMap.switchMap[propriete.ordinal()])
		{
			case 1:
				return new WDEntier4(typeCodeBarres);
			case 2:
				return new WDEntier4(typeContenu);
			case 3:
				return new WDEntier4(options);
			case 4:
			// Cases 4 and 5 share one field, so both properties read the same content string.
			case 5:
				return new WDChaine(contenu);
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (PropertySwitchMap.switchMap[propriete.ordinal()])
		{
			case 1:
				typeCodeBarres = valeur.getInt();
				break;
			case 2:
				typeContenu = valeur.getInt();
				break;
			case 3:
				options = valeur.getInt();
				break;
			case 4:
			// Writing either case 4 or case 5 replaces the one content string that both read.
			case 5:
				contenu = valeur.getString();
				break;
			default:
				super.setProp(propriete, valeur);
				break;
		}
	}

	@Override
	public WDObjet getValeur()
	{
		return new WDChaine(contenu);
	}

	@Override
	public String getString()
	{
		return contenu;
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Assigning another CodeBarres copies all four fields. Any other value only replaces the
		// content and keeps the type, content type and options.
		WDCodeBarres code = valeur.checkType(WDCodeBarres.class);
		if (code != null)
		{
			typeCodeBarres = code.typeCodeBarres;
			typeContenu = code.typeContenu;
			options = code.options;
			contenu = code.contenu;
		}
		else
		{
			contenu = valeur.getString();
		}
	}

	@Override
	public void razVariable()
	{
		// Resets to the same state as the no-argument constructor.
		typeCodeBarres = 0;
		typeContenu = 0;
		options = 0;
		contenu = "";
	}

	@Override
	public boolean isEvaluable()
	{
		// Always false for this type.
		return false;
	}
}
