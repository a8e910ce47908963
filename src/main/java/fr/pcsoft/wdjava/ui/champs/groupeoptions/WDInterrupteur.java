/*
 * A group of independent on/off options. A boolean or integer value drives only the first option,
 * while a collection sets options pairwise by index. A shared checked-change listener is attached
 * to each option on insertion. The initial value is kept as an integer and reapplied on reset.
 * During screenToSource the group can report its value as a series, and persistence saves and
 * restores each option's selection as tokens in one string.
 */
package fr.pcsoft.wdjava.ui.champs.groupeoptions;

import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.binding.CompositeSource;
import fr.pcsoft.wdjava.core.binding.SourceElement;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.collection.WDSerie;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

import java.util.StringTokenizer;

public class WDInterrupteur extends ChampGroupeOptions
{
	/**
	 * Index 1 is used for the type name and index 0 is the entry written for each unselected
	 * option when saving.
	 */
	private static final String[]	libelles			= {decode(prepare("")), decode(prepare(""))};
	protected int							valeurInitiale		= 0;
	protected CompoundButton.OnCheckedChangeListener	checkedListener	= null;
	/**
	 * True only while screenToSource runs, and then only when several options are bound to a
	 * collection.
	 */
	private boolean						serieMode			= false;

	private final void initListener()
	{
		checkedListener = new InterrupteurCheckListener(this);
	}

	@Override
	protected int insertOption(OptionBase p_tada,int p_position)
	{
		int res = super.insertOption(p_tada,p_position);
		// setValeurInitiale may run before any option exists, and setValeur(boolean) has nothing
		// to set then, so the initial state is applied to the first option once it is inserted.
		if (valeurInitiale > 0 && nbOptions == 1)
			p_tada.setValeur(true);
		// checkedListener is null only after release, so options inserted after that get no
		// listener.
		if (checkedListener != null)
			p_tada.getComposant().setOnCheckedChangeListener(checkedListener);
		return res;
	}

	@Override
	public void setValeur(WDObjet p_value)
	{
		IWDCollection collection = p_value.checkType(IWDCollection.class);
		if (collection != null)
		{
			// Options and elements are paired up to the shorter count: with 3 options and 2
			// elements, options 0 and 1 are set and option 2 keeps its state.
			int min = Math.min(nbOptions,(int)collection.getNbElementTotal());
			for (int i=0;i<min;i++)
			{
				options[i].setValeur(collection.getElementByIndice(i).getBoolean());
			}
		}
		else
			setValeur(p_value.getInt()>0);
	}
	
	public WDInterrupteur()
	{
		initListener();
	}

	public WDInterrupteur(TableColumn2 p_colonne)
	{
		super(p_colonne);
		initListener();
	}

	@Override
	public void setValeurInitiale(int c)
	{
		valeurInitiale = c;
		setValeur(c > 0);
	}

	@Override
	public void setValeurInitiale(boolean p_valeur)
	{
		valeurInitiale = p_valeur ? 1 : 0;
		setValeur(p_valeur);
	}

	@Override
	public void setValeurInitiale(WDObjet p_valeur)
	{
		// The raw integer is kept, so a value of 2 is returned as 2 by getValeurInitiale, while
		// only its being above 0 turns the option on.
		valeurInitiale = p_valeur.getInt();
		setValeur(valeurInitiale > 0);
	}

	@Override
	public WDObjet getValeurInitiale()
	{
		return new WDEntier4(valeurInitiale);
	}

	@Override
	public String getNomType()
	{
		return Messages.getFormattedText(libelles[1],new String[0]);
	}

	@Override
	public void setValeur(boolean p_value)
	{
		// With no options the call changes nothing but the flag.
		updating = true;
		if (nbOptions > 0)
			options[0].setValeur(p_value);
		updating = false;
	}

	@Override
	public WDObjet getValeur()
	{
		WDObjet res;
		if (nbOptions > 0)
		{
			// In series mode the result has one value per option, in order. Otherwise it holds the
			// first option's selection, or false for an empty group.
			if (serieMode)
			{
				WDObjet[] valeurs = new WDObjet[nbOptions];
				for (int i=0;i<nbOptions;i++)
					valeurs[i] =options[i].getValeur();
				res = new WDSerie(valeurs);
			}
			else
				res = new WDBooleen(options[0].isSelectionnee());
		}
		else
			res = new WDBooleen(false);
		return res;
	}

	@Override
	public void raz(boolean effaceContenu)
	{
		updating = true;
		// Every option is cleared first, and then only the stored initial value is reapplied, so
		// options after the first come back off.
		for (int i=0;i<nbOptions;i++)
			options[i].setValeur(false);
		setValeur(valeurInitiale);
		updating = false;
	}

	@Override
	protected ViewGroup creerConteneur()
	{
		// Only the first container built is an InterrupteurFond; any later request gets a plain
		// RelativeLayout.
		if (conteneur == null )
		{
			return new InterrupteurFond(this, ActivityHelper.getCurrentActivity());
		}
		return new RelativeLayout(ActivityHelper.getCurrentActivity());
	}

	//##########################################################################
	// Délégation écran/source

	@Override
	public void positionnerOptions(int[] p_positions)
	{
		// Positions are applied only while no container exists yet.
		if (conteneur == null)
			super.positionnerOptions(p_positions);
	}

	@Override
	public void screenToSource(String nomStatut) 
	{
		// Several options bound to a collection: the value is read as a series
		if ( nbOptions>1 && source instanceof CompositeSource )
		{
			SourceElement elementCourant = ((CompositeSource)source).getElement(0);
			if ( elementCourant!=null && elementCourant.getObjet() instanceof IWDCollection )
				serieMode = true;
		}
		// The finally block resets serieMode even if the base class throws, so later getValeur
		// calls go back to returning a single boolean.
		try
		{
			super.screenToSource(nomStatut);
		}
		finally
		{
			serieMode = false;
		}
	}

	//##########################################################################
	// Persistance

	@Override
	public void sauverValeur()
	{
		if (persistant)
		{
			// One entry is written per option, with a separator between entries but none after the
			// last. The string is saved only when the field is persistent.
			String s="";
			for (int i=0;i<nbOptions;i++)
			{
				if (options[i].isSelectionnee())
					s += ""; 
				else
					s += libelles[0]; 
				if (i<nbOptions-1)
					s += ""; 
			}
			fr.pcsoft.wdjava.persistence.PersistenceManager.getInstance().save(this,s);
		}
	}

	@Override
	public boolean restaurerValeur()
	{
		if (persistant) 
		{
			String s = fr.pcsoft.wdjava.persistence.PersistenceManager.getInstance().load(this);
			if (s!=null) 
			{
				// Tokens past the number of options are read but ignored. If there are fewer
				// tokens than options, the remaining options keep their state, and the method
				// still reports success.
				StringTokenizer stString = new StringTokenizer(s,"");
				int i = 0;
				while(stString.hasMoreElements())
				{
					String st = stString.nextToken();
					if (i<nbOptions) options[i].setValeur(st.equals(""));
					i++;
				}
				return true;
			}
		}
		return false;
	}

	@Override
	public void release()
	{
		super.release();
		// After release, options inserted later get no checked-change listener.
		checkedListener = null;
	}

	private static String decode(char[] chars)
	{
		int length = chars.length;
		for (int i=0;length>i;i++)
		{
			char ch = chars[i];
			int key = i % 5;
			chars[i] = (char)(ch ^ (key != 0 ? key != 1 ? key != 2 ? key != 3 ? 77 : 118 : 13 : 58 : 54));
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x4d;
		return chars;
	}
}
