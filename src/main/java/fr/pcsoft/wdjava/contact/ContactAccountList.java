/*
 * Collects the accounts that own a contact's raw entries and exposes them as a collection of
 * WDContactSource elements. The constructor queries the Android raw-contacts provider once and
 * builds one Account per returned row from two columns. The row filter depends on whether the
 * contact carries a raw id. Indexed reads wrap the stored account in a new WDContactSource each
 * time. Inserting, moving, replacing, removing and searching all raise an error instead of
 * touching the list. After release the list is null and the collection reports zero elements.
 */
package fr.pcsoft.wdjava.contact;

import android.accounts.Account;
import android.database.Cursor;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.core.utils.RandomUtils;
import fr.pcsoft.wdjava.database.cursor.CursorUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ContactAccountList
		extends WDCollectionBase
{
	/**
	 * Null after release; size checks go through getNbElementTotal, which treats null as zero
	 * elements.
	 */
	private ArrayList<Account> accounts = null;

	/**
	 * From their use: [0] is the error message key, [1] and [3] are selection clauses, [4] is the
	 * account name column and [2] the account type column, matching the Account(name, type)
	 * argument order.
	 */
	private final static String[] lk = {decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

	protected ContactAccountList(WDContact pContact)
	{
		// lk[3] filters by raw contact id and lk[1] by contact id; both take the contact's id as
		// their single selection argument.
		final Cursor cursor = WDContact.getContentResolver()
				.query(ContactsContract.RawContacts.CONTENT_URI,
							 new String[]{lk[4], lk[2]},
							 pContact.isRawId() ? lk[3] : lk[1],
							 new String[]{String.valueOf(pContact.getId())},
							 null);
		try
		{
			// With zero rows a Cursor reports isAfterLast as true, so the loop body never runs and
			// the list stays empty.
			accounts = new ArrayList<>(cursor.getCount());
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				accounts.add(new Account(CursorUtils.getString(cursor, lk[4]), CursorUtils.getString(cursor, lk[2])));
			}
		}
		finally
		{
			// Closing in finally releases the cursor even when reading a row throws.
			CursorUtils.closeCursor(cursor);
		}
	}

	@Override
	public void release()
	{
		// The null check lets release be called more than once.
		if (accounts != null)
		{
			accounts.clear();
			accounts = null;
		}
	}

	@Override
	public boolean isEmpty()
	{
		return getNbElementTotal() == 0;
	}

	@Override
	public WDObjet getElementByIndice(long pnIndice)
	{
		WDObjet r = null;
		// Out-of-range indexes, negatives included, return null rather than raising; with two
		// accounts, index 2 gives null.
		if (pnIndice >= 0 && pnIndice < getNbElementTotal())
		{
			// Each call builds a new wrapper, so two reads of the same index return distinct
			// objects.
			r = new WDContactSource(accounts.get((int)pnIndice));
		}
		return r;
	}

	@Override
	public WDObjet createElement()
	{
		return new WDContactSource();
	}

	@Override
	public long getNbElementTotal()
	{
		return accounts != null ? accounts.size() : 0;
	}

	@Override
	public Class getElementClass()
	{
		return WDContactSource.class;
	}

	@Override
	public int getTypeElement()
	{
		return 111;
	}

	@Override
	public void reset()
	{
		Collections.reverse(accounts);
	}

	@Override
	public void clearAll()
	{
		Collections.shuffle(accounts, RandomUtils.random);
	}

	@Override
	public void release2()
	{
		// The error text comes from message key lk[0] plus this type's name; the same message is
		// raised by each mutating or searching method below.
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
	}

	@Override
	public int indexOf(WDObjet pObjet)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
		return 0;
	}

	@Override
	public int indexOfElement(WDObjet pobjetARechercher,
														int pnStart)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
		return 0;
	}

	@Override
	public void removeRange(int pnFrom,
													int pnTo)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
	}

	@Override
	public void setIterator(int pnIndice,
													Marker2 pItere)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
	}

	@Override
	public int insertFromIterator(Marker2 pIterer,
																int pnBeforePosition,
																int pnCount,
																WDObjet[] pSubArray)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
		return 0;
	}

	@Override
	public int insertElements(int pnBeforePosition,
														WDObjet[] pElements)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
		return 0;
	}

	@Override
	public void replaceElement(WDObjet pValue,
														 WDObjet pFallback,
														 int pnpos)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
	}

	@Override
	public void moveElement(int from,
													int to)
	{
		WDErreurManager.raiseError(Messages.getMessage(lk[0], getNomType()));
	}

	@Override
	public IWDParcours createParcours(WDObjet pExpression1,
											 WDObjet pBeginExpr,
											 WDObjet pEndExpr,
											 WDObjet pAscendingExpr,
											 boolean pbSensParcours,
											 boolean pbCaseSensitive)
	{
		// Iteration is delegated to ContactTypeCheck, with this collection passed as both of its
		// first two arguments.
		return new ContactTypeCheck(this, this, pExpression1, pBeginExpr, pEndExpr, pbSensParcours, pbCaseSensitive);
	}

	@Override
	public void razVariable()
	{

	}

	@Override
	public WDObjet getPropertyValue(String pszPropName,
																	boolean pbForceModification)
	{
		// The property name is parsed as an integer index, so property "0" reads the element at
		// index 0 through get.
		return get(WDConversions.parseInt(pszPropName));
	}

	// Deobfuscates a constant string with a rolling XOR key.
	private static String decode(char[] pChars)
	{
		// The key depends on the position modulo 5, so it repeats every five characters: index 5
		// uses key 3, the same as index 0.
		for (int i = 0; i < pChars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 3;
					break;
				case 1:
					key = 23;
					break;
				case 2:
					key = 12;
					break;
				case 3:
					key = 84;
					break;
				default:
					key = 53;
					break;
			}
			pChars[i] = (char) (pChars[i] ^ key);
		}
		// Interning makes equal decoded strings share one instance.
		return new String(pChars).intern();
	}

	private static char[] toChars(String pString)
	{
		char[] chars = pString.toCharArray();
		// Only a one-character string gets this extra XOR with 0x35 before decode; longer strings
		// pass through unchanged.
		if (chars.length == 1)
		{
			chars[0] ^= 0x35;
		}
		return chars;
	}
}
