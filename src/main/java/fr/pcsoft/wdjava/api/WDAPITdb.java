/*
 * Script-level dashboard functions that find a dashboard control from the argument or from the
 * widget that is running, then forward to the control's methods. Every public entry point that
 * does work opens a WDContexte from the shared name table and the shared context type, and
 * releases it in a finally block so it is released on both normal and exceptional exit. Positions
 * and indexes go from the one-based script numbering to zero-based before they reach the control,
 * and come back one-based. Shorter overloads only supply default trailing arguments and delegate.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.MessageException;
import fr.pcsoft.wdjava.core.error.ObjectException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.ClassNameResolver;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.dashboard.DashboardException;
import fr.pcsoft.wdjava.ui.champs.dashboard.WDChampTDB;
import fr.pcsoft.wdjava.ui.champs.dashboard.WidgetCell2;
import fr.pcsoft.wdjava.ui.champs.fenetreinterne.InternalWindow;
import fr.pcsoft.wdjava.ui.utils.ChampUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

public class WDAPITdb
{
	/**
	 * Context names built once in the static block and looked up by fixed index; several entry
	 * points share an index, such as 0 for the resize and the move with an explicit control.
	 */
	private static final String[] strings;
	/**
	 * Context type passed to every ContextManager.create call in this class.
	 */
	protected static final int contextType = 12;

	/**
	 * Runs once at class load, so every public method can index the table without a null check.
	 */
	static
	{
		strings = new String[16];
		strings[0] = decode(prepareChars(""));
		strings[1] = decode(prepareChars(""));
		strings[2] = decode(prepareChars(""));
		strings[3] = decode(prepareChars(""));
		strings[4] = decode(prepareChars(""));
		strings[5] = decode(prepareChars(""));
		strings[6] = decode(prepareChars(""));
		strings[7] = decode(prepareChars(""));
		strings[8] = decode(prepareChars(""));
		strings[9] = decode(prepareChars(""));
		strings[10] = decode(prepareChars(""));
		strings[11] = decode(prepareChars(""));
		strings[12] = decode(prepareChars(""));
		strings[13] = decode(prepareChars(""));
		strings[14] = decode(prepareChars(""));
		strings[15] = decode(prepareChars(""));
	}

	/**
	 * Reads the control's edit-mode options and returns them as a script integer.
	 */
	public static final WDObjet tdbMode(WDObjet pco)
	{
		WDContexte contextethis = ContextManager.create(strings[2], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			int iModeEdition = tdbobj.getOptionsModeEdition();

			return WDAllocationFactory.creerEntier4(iModeEdition);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Refreshes every widget of the dashboard.
	 */
	public static final void tdbAffiche(WDObjet pco)
	{
		WDContexte contextethis = ContextManager.create(strings[9], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			tdbobj.updateWidgets();
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Resolves the widget key, adds the widget with its extra parameters, and returns its position
	 * in one-based form.
	 */
	public static final WDObjet tdbAjouteWidget(WDObjet pco, WDObjet pcoAjoutWDObjet, String pcoAjoutSWDObjet, WDObjet ... pcoAjoutWDObjetParams)
	{
		WDContexte contextethis = ContextManager.create(strings[4], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			// Le widget
			String klass = getWidgetKey(pcoAjoutWDObjet);

			return new WDEntier4(WDConversions.toOneBased(tdbobj.addWidget(klass, pcoAjoutSWDObjet, pcoAjoutWDObjetParams)));
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Resizes a widget named by its script position.
	 */
	public static final void tdbChangeTailleWidget(WDObjet pco, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne, int pcoAjoutNPosObjetColonne)
	{
		WDContexte contextethis = ContextManager.create(strings[0], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			// Only the first argument goes through toZeroBased; the other three reach
			// setWidgetSize unchanged.
			tdbobj.setWidgetSize(WDConversions.toZeroBased(pcoAjoutNTailleLigne), pcoAjoutNTailleColonne, pcoAjoutNPosObjetLigne, pcoAjoutNPosObjetColonne);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Sets a widget's starting size and position, naming the widget either by a flag value or by a
	 * key.
	 */
	public static final void tdbConfigurationInitiale(WDObjet pco, WDObjet pcoAjoutWDObjet, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne, int pcoAjoutNPosObjetColonne)
	{
		WDContexte contextethis = ContextManager.create(strings[1], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			// A WDFlags value is read as a one-based index and converted; any other object is
			// turned into a string key by getWidgetKey.
			if(pcoAjoutWDObjet.checkType(WDFlags.class) != null)
			{
				tdbobj.setInitialWidgetConfiguration(WDConversions.toZeroBased(pcoAjoutWDObjet.getInt()), WDConversions.toZeroBased(pcoAjoutNTailleLigne), WDConversions.toZeroBased(pcoAjoutNTailleColonne), pcoAjoutNPosObjetLigne, pcoAjoutNPosObjetColonne);
			}
			else
			{
				String iKey = getWidgetKey(pcoAjoutWDObjet);
				tdbobj.setInitialWidgetConfiguration(iKey, WDConversions.toZeroBased(pcoAjoutNTailleLigne), WDConversions.toZeroBased(pcoAjoutNTailleColonne), pcoAjoutNPosObjetLigne, pcoAjoutNPosObjetColonne);
			}
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Resizes the widget whose code is running, with no control argument; getCurrentWidgetView
	 * finds the cell and so the dashboard and item.
	 */
	public static final void tdbChangeTailleWidget(int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne)
	{
		WDContexte contextethis = ContextManager.create(strings[0], contextType);

		try
		{
			WidgetCell2 c = getCurrentWidgetView();
			c.getChampTDB().setWidgetSize(c.getWidgetItem(),pcoAjoutNTailleLigne, pcoAjoutNTailleColonne, pcoAjoutNPosObjetLigne);
		}
		finally
		{
			contextethis.release();
		}

	}

	/**
	 * Delegates with 0 as the third argument.
	 */
	public static final void tdbChangeTailleWidget(int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne)
	{
		tdbChangeTailleWidget(pcoAjoutNTailleLigne, pcoAjoutNTailleColonne, 0);
	}

	/**
	 * Delegates to the varargs form with an empty parameter array.
	 */
	public static final WDObjet tdbAjouteWidget(WDObjet pco, WDObjet pcoAjoutWDObjet, String pcoAjoutSWDObjet)
	{
		return tdbAjouteWidget(pco, pcoAjoutWDObjet, pcoAjoutSWDObjet, new WDObjet[0]);
	}

	/**
	 * Counts widgets; the second argument picks what is counted.
	 */
	public static final WDObjet tdbOccurrence(WDObjet pco, int pcoAjoutNTailleLigne)
	{
		WDContexte contextethis = ContextManager.create(strings[7], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			// Example: 1 returns getCount(), 3 and 4 both return countVisible(), and 2 or any
			// other value raises an error with the value in the message.
			switch (pcoAjoutNTailleLigne)
			{
				case 1:
					return new WDEntier4(tdbobj.getModel().getCount());
				case 3:
				case 4:
					return new WDEntier4(tdbobj.getModel().countVisible());
				default:
					WDErreurManager.raiseError(Messages.format(strings[6], String.valueOf(pcoAjoutNTailleLigne)));
					// Reached only if raiseError returns.
					return null;
			}
		}
		finally
		{
			contextethis.release();
		}
	}

	// Key of a widget: the class name without its prefix for an internal window, otherwise the object's string value.
	private static final String getWidgetKey(WDObjet pcoAjoutWDObjet)
	{
		// The substring drops as many leading characters of the class name as table entry 15
		// holds.
		if (pcoAjoutWDObjet instanceof InternalWindow)
			return ClassNameResolver.getClassName(pcoAjoutWDObjet.getClass()).substring(strings[15].length());
		return pcoAjoutWDObjet.getString();
	}

	/**
	 * Sets the control's edit mode from the raw integer, with no conversion.
	 */
	public static final void tdbMode(WDObjet pco, int pcoAjoutNTailleLigne)
	{
		WDContexte contextethis = ContextManager.create(strings[2], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			tdbobj.setModeEdition(pcoAjoutNTailleLigne);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Loads a saved layout into the model and reports success as a script boolean.
	 */
	public static final WDBooleen tdbChargeConfiguration(WDObjet pco, String idx)
	{
		WDContexte contextethis = ContextManager.create(strings[14], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			tdbobj.getModel().loadLayout(idx);
			// l'opération a réussie.
			return new WDBooleen(true);
		}
		catch (DashboardException e)
		{
			// A DashboardException is raised as an error on this call's context and turned into a
			// false result rather than passed on.
			WDErreurManager.raiseContextError(contextethis, e.getMessage());
			// l'opération a échouée.
			return new WDBooleen(false);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Walks up the view tree from the main view of the control that is running until it meets a
	 * WidgetCell2.
	 */
	public static final WidgetCell2 getCurrentWidgetView()
	{
		UIComponent contexte = WDAppelContexte.getContexte().getCurrentElement();
		// Only a Champ2 has a main view to start the search from; any other current element goes
		// straight to the error.
		if (contexte != null && contexte instanceof Champ2)
		{
			WidgetCell2 c = ViewUtils.findParentOfType(((Champ2) contexte).getCompPrincipal(), WidgetCell2.class);
			if (c != null)
			{
				return c;
			}
		}
		// Reached when there is no current element, it is not a Champ2, or no WidgetCell2 encloses
		// it; the error names the current element and null is returned if raiseError returns.
		WDErreurManager.raiseError(Messages.format(strings[12], WDAppelContexte.getContexte().getCurrentElementName()));
		return null;
	}

	/**
	 * Moves a widget named by its script position.
	 */
	public static final void tdbDeplaceWidget(WDObjet pco, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne, int pcoAjoutNPosObjetColonne)
	{
		WDContexte contextethis = ContextManager.create(strings[0], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			// The first three arguments are converted to zero-based; the fourth is passed as is.
			tdbobj.setWidgetLocation(WDConversions.toZeroBased(pcoAjoutNTailleLigne), WDConversions.toZeroBased(pcoAjoutNTailleColonne), WDConversions.toZeroBased(pcoAjoutNPosObjetLigne), pcoAjoutNPosObjetColonne);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Looks up the control as a WDChampTDB; every caller in this class passes 1 as the number
	 * formatted into the error text.
	 */
	private static final WDChampTDB getDashboard(WDObjet pco, int pcoAjoutNTailleLigne)
	{
		try
		{
			return ChampUtils.getChamp(pco, WDChampTDB.class);
		}
		catch(MessageException e)
		{
			// Two messages are raised: the formatted one, and the exception's own text.
			WDErreurManager.raiseErrors(new String[]{Messages.format(strings[5], String.valueOf(pcoAjoutNTailleLigne)),e.getMessage()});
		}
		catch(ObjectException e)
		{
			// For an ObjectException, the second message is built with the fixed code 1031.
			WDErreurManager.raiseErrors(new String[]{Messages.format(strings[5],String.valueOf(pcoAjoutNTailleLigne)),e.buildErrorMessage(1031)});
		}
		// Returned when a lookup error was raised and the raise call returned.
		return null;
	}

	/**
	 * Moves the widget whose code is running; row and column are converted, the third argument is
	 * not.
	 */
	public static final void tdbDeplaceWidget(int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne)
	{
		WDContexte contextethis = ContextManager.create(strings[11], contextType);

		try
		{
			WidgetCell2 c = getCurrentWidgetView();
			c.getChampTDB().setWidgetLocation(c.getWidgetItem(),WDConversions.toZeroBased(pcoAjoutNTailleLigne), WDConversions.toZeroBased(pcoAjoutNTailleColonne), pcoAjoutNPosObjetLigne);
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Removes the widget at a one-based script position.
	 */
	public static final void tdbSupprime(WDObjet pco, int pcoAjoutNTailleLigne)
	{
		WDContexte contextethis = ContextManager.create(strings[8], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			tdbobj.removeWidget(WDConversions.toZeroBased(pcoAjoutNTailleLigne));
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Delegates with 0 as the last argument.
	 */
	public static final void tdbChangeTailleWidget(WDObjet pco, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne)
	{
		tdbChangeTailleWidget(pco, pcoAjoutNTailleLigne, pcoAjoutNTailleColonne, pcoAjoutNPosObjetLigne, 0);
	}

	/**
	 * Refreshes one widget, named by a flag value read as a one-based index or by a key string.
	 */
	public static final void tdbAffiche(WDObjet pco, WDObjet pcoAjoutWDObjet)
	{
		WDContexte contextethis = ContextManager.create(strings[9], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			if (pcoAjoutWDObjet.checkType(WDFlags.class) != null)
			{
				tdbobj.updateWidget(WDConversions.toZeroBased(pcoAjoutWDObjet.getInt()));
			}
			else
			{
				tdbobj.updateWidget(getWidgetKey(pcoAjoutWDObjet));
			}
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Delegates with 0 for both position arguments.
	 */
	public static final void tdbConfigurationInitiale(WDObjet pco, WDObjet pcoAjoutWDObjet, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne)
	{
		tdbConfigurationInitiale(pco, pcoAjoutWDObjet, pcoAjoutNTailleLigne, pcoAjoutNTailleColonne, 0, 0);
	}

	/**
	 * Finds which widget lies at the given point.
	 */
	public static final WDObjet tdbInfoXY(WDObjet pco, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne)
	{
		WDContexte contextethis = ContextManager.create(strings[3], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			int index = tdbobj.getWidgetIndexForPoint(pcoAjoutNTailleLigne, pcoAjoutNTailleColonne);
			// A negative index means no widget is there and gives 0, so a found widget always
			// gives at least the one-based form of 0.
			return new WDEntier4(index >= 0 ? WDConversions.toOneBased(index) : 0);
		}
		finally
		{
			contextethis.release();
		}
	}

	public static final void tdbConfigurationInitiale(WDObjet pco, WDObjet pcoAjoutWDObjet, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne)
	{
		tdbConfigurationInitiale(pco, pcoAjoutWDObjet, pcoAjoutNTailleLigne, pcoAjoutNTailleColonne, pcoAjoutNPosObjetLigne, 0);
	}

	/**
	 * Returns the model's serialized layout as a script string, the form tdbChargeConfiguration
	 * takes back.
	 */
	public static final WDObjet tdbSauveConfiguration(WDObjet pco)
	{
		WDContexte contextethis = ContextManager.create(strings[10], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			return new WDChaine(tdbobj.getModel().serialize());
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Removes every widget from the dashboard.
	 */
	public static final void tdbSupprimeTout(WDObjet pco)
	{
		WDContexte contextethis = ContextManager.create(strings[13], contextType);

		try
		{
			WDChampTDB tdbobj = getDashboard(pco, 1);

			tdbobj.removeAllWidgets();
		}
		finally
		{
			contextethis.release();
		}
	}

	/**
	 * Delegates with 0 as the third argument.
	 */
	public static final void tdbDeplaceWidget(int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne)
	{
		tdbDeplaceWidget(pcoAjoutNTailleLigne, pcoAjoutNTailleColonne, 0);
	}

	public static final void tdbConfigurationInitiale(WDObjet pco, WDObjet pcoAjoutWDObjet)
	{
		// Passes -1 for both sizes, which the main overload still runs through toZeroBased.
		tdbConfigurationInitiale(pco, pcoAjoutWDObjet, -1, -1, 0, 0);
	}

	public static final void tdbDeplaceWidget(WDObjet pco, int pcoAjoutNTailleLigne, int pcoAjoutNTailleColonne, int pcoAjoutNPosObjetLigne)
	{
		tdbDeplaceWidget(pco, pcoAjoutNTailleLigne, pcoAjoutNTailleColonne, pcoAjoutNPosObjetLigne, 0);
	}

	public static final void tdbConfigurationInitiale(WDObjet pco, WDObjet pcoAjoutWDObjet, int pcoAjoutNTailleLigne)
	{
		// Passes -1 for the column size and 0 for both positions.
		tdbConfigurationInitiale(pco, pcoAjoutWDObjet, pcoAjoutNTailleLigne, -1, 0, 0);
	}

	/**
	 * XORs each character in place with one of five values chosen by its position modulo 5; for
	 * example, position 7 gives 7 % 5 = 2 and uses MAGIC_3 (56), and positions 0 and 5 both use
	 * MAGIC_1.
	 */
	private static String decode(char[] myBytes)
	{
		final int MAGIC_1 = 87;
		final int MAGIC_2 = 54;
		final int MAGIC_3 = 56;
		final int MAGIC_4 = 106;
		final int MAGIC_5 = 109;
		final int SIZE = myBytes.length;
		for (int i = 0; SIZE > i; i++)
		{
			char c = myBytes[i];
			switch (i % 5)
			{
				case 0:
					myBytes[i] = (char) (c ^ MAGIC_1);
					break;
				case 1:
					myBytes[i] = (char) (c ^ MAGIC_2);
					break;
				case 2:
					myBytes[i] = (char) (c ^ MAGIC_3);
					break;
				case 3:
					myBytes[i] = (char) (c ^ MAGIC_4);
					break;
				default:
					myBytes[i] = (char) (c ^ MAGIC_5);
			}
		}

		// The array is changed in place, then copied into an interned String.
		return new String(myBytes).intern();
	}

	/**
	 * Converts the string to a char array; only a one-character input is XORed first, with
	 * MAGIC_6.
	 */
	private static char[] prepareChars( String c)
	{
		final int MAGIC_6 = 109;
		char[] cc = c.toCharArray();
		if (cc.length == 1)
		{
			cc[0] ^= MAGIC_6;
		}
		return cc;
	}

}
