package fr.pcsoft.wdjava.core.parcours.champ;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.utils.ChampUtils;

/**
 * Parcours sur un champ.<br>
 */
public class WDParcoursChamp
      implements IWDParcours
{
	private final static String	MESSAGE_KEY	= decode(toChars(""));

	/**
	 * Champ associé au parcours.
	 */
	protected Champ	champ				= null;

	/**
	 * La variable utilisé pour le parcours.
	 */
	protected WDObjet	variableParcours		= null;

	protected int		count						= 0;

	/**
	 * La variable d'index associée au parcours.
	 */
	protected WDObjet	indexVariable				= null;

	protected long				index				= 0;

	/**
	 * Constructeur.<br>
	 * 
	 * @param source
	 *           le champ source du parcours
	 * @param variable
	 *           la variable de parcours
	 * @param variableIndex
	 *           la variable index du parcours (peut être null)
	 */
	protected WDParcoursChamp(WDObjet source, WDObjet variable, WDObjet variableIndex)
	{
		try
		{
			champ = ChampUtils.getChamp(source, Champ.class);
		}
		catch (final FrameworkException eContexte)
		{
			WDErreurManager.declencherErreur(Messages.getMessage(MESSAGE_KEY));
		}
		if (champ != null)
		{
			if (champ.isCombo() || champ.isColonneCombo())
			{
				WDErreurManager.declencherErreur(Messages.getMessage(MESSAGE_KEY));
			}
		}
		variableParcours = variable;
		indexVariable = variableIndex;
		champ.empileParcours(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean testParcours()
	{

		count++;
		index++;
		if (count <= 0 || count > champ.getItemCount())
		{
			return false;
		}
		if (indexVariable != null)
		{
			indexVariable.setValeur(index);
		}
		variableParcours.setValeur(count);
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getElementCourant()
	{
		return new WDEntier4(count);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getSource()
	{
		return (WDObjet) champ;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void finParcours()
	{
		champ.depileParcours();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getVariableParcours()
	{
		return variableParcours;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getIndex()
	{
		return (int) index;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release()
	{
		champ = null;
		variableParcours = null;
		indexVariable = null;
	}

	@Override
	public void reset()
	{
		index = 0;
		count = 0;
	}

	/**
	 * Initialise un parcours pour tout le champ.
	 * 
	 * @param source
	 *           le champ source du parcours
	 * @param i
	 *           le type du parcours (bit 4 : parcours de la sélection)
	 * @return le parcours sur le champ
	 */
	public static IWDParcours pourTout(WDObjet source, int i)
	{
		if ((i & 4) == 4)
		{
			return WDParcoursChampSelection.pourTout(source);
		}
		return new WDParcoursChamp(source, new WDEntier4(), null);
	}

	/**
	 * Initialise un parcours pour tout le champ.
	 * 
	 * @param source
	 *           le champ source du parcours
	 * @return le parcours sur le champ
	 */
	public static IWDParcours pourTout(WDObjet source)
	{
		return new WDParcoursChamp(source, new WDEntier4(), null);
	}

	/**
	 * Initialise un parcours pour tout le champ.
	 * 
	 * @param source
	 *           le champ source du parcours
	 * @param variable
	 *           la variable de parcours
	 * @return le parcours sur le champ
	 */
	public static IWDParcours pourTout(WDObjet source, WDObjet variable)
	{
		return new WDParcoursChamp(source, variable, null);
	}

	/**
	 * Initialise un parcours pour tout le champ.
	 * 
	 * @param source
	 *           le champ source du parcours
	 * @param variable
	 *           la variable de parcours
	 * @param i
	 *           le type du parcours (bit 4 : parcours de la sélection)
	 * @return le parcours sur le champ
	 */
	public static IWDParcours pourTout(WDObjet source, WDObjet variable, int i)
	{
		if ((i & 4) == 4)
		{
			return WDParcoursChampSelection.pourTout(source, variable);
		}
		return new WDParcoursChamp(source, variable, null);
	}

	/**
	 * Initialise un parcours pour tout le champ.
	 * 
	 * @param source
	 *           le champ source du parcours
	 * @param variable
	 *           la variable de parcours
	 * @param variableIndex
	 *           la variable index du parcours
	 * @return le parcours sur le champ
	 */
	public static IWDParcours pourTout(WDObjet source, WDObjet variable, WDObjet variableIndex)
	{
		return new WDParcoursChamp(source, variable, variableIndex);
	}

	/**
	 * Initialise un parcours pour tout le champ.
	 * 
	 * @param source
	 *           le champ source du parcours
	 * @param variable
	 *           la variable de parcours
	 * @param variableIndex
	 *           la variable index du parcours
	 * @param i
	 *           le type du parcours (bit 4 : parcours de la sélection)
	 * @return le parcours sur le champ
	 */
	public static IWDParcours pourTout(WDObjet source, WDObjet variable, WDObjet variableIndex, int i)
	{
		if ((i & 4) == 4)
		{
			return WDParcoursChampSelection.pourTout(source, variable, variableIndex);
		}
		return new WDParcoursChamp(source, variable, variableIndex);
	}

	/**
	 * Déchiffre une chaîne (XOR cyclique sur 5 clés).
	 */
	private static String decode(char[] chars)
	{
		int length = chars.length;
		for (int i = 0; length > i; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 89;
					break;
				case 1:
					key = 87;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 107;
					break;
				default:
					key = 123;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= 0x7b;
		}
		return chars;
	}
}
