package fr.pcsoft.wdjava.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.permission.PermissionException;
import fr.pcsoft.wdjava.core.application.permission.PermissionManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

import java.util.Arrays;

/**
 * Helper pour gérer les contacts du téléphone.
 */
public class ContactsHelper extends ContactIntents 
{

    private static final String[] STRINGS;
    static {
        String[] strings = new String[33];
        strings[0] = decode(de(""));
        strings[1] = decode(de(""));
        strings[2] = decode(de(""));
        strings[3] = decode(de(""));
        strings[4] = decode(de(""));
        strings[5] = decode(de(""));
        strings[6] = decode(de(""));
        strings[7] = decode(de(""));
        strings[8] = decode(de(""));
        strings[9] = decode(de(""));
        strings[10] = decode(de(""));
        strings[11] = decode(de(""));
        strings[12] = decode(de(""));
        strings[13] = decode(de(""));
        strings[14] = decode(de(""));
        strings[15] = decode(de(""));
        strings[16] = decode(de(""));
        strings[17] = decode(de(""));
        strings[18] = decode(de(""));
        strings[19] = decode(de(""));
        strings[20] = decode(de(""));
        strings[21] = decode(de(""));
        strings[22] = decode(de(""));
        strings[23] = decode(de(""));
        strings[24] = decode(de(""));
        strings[25] = decode(de(""));
        strings[26] = decode(de(""));
        strings[27] = decode(de(""));
        strings[28] = decode(de(""));
        strings[29] = decode(de(""));
        strings[30] = decode(de(""));
        strings[31] = decode(de(""));
        strings[32] = decode(de(""));
        STRINGS = strings;
    }

	/** @noinspection RedundantThrows*/
    static public final WDTableauSimple findContacts(WDContactSource source, int iType, String sCritere, String sValeur)
			throws ContactException
	{
		ApplicationManager app = ApplicationManager.getInstance();

		// Vérifie les permissions requises.
		try {
            PermissionManager.requestPermissionsDefault(new String[]{STRINGS[0]});
        }
		catch (PermissionException e)
		{
			throw new ContactException(101791,
					e.getMessage());
		}

        boolean bTouteSource = source==null || source.isValeurNull();

		Cursor cont = null;

		long[]           alClesContacts = null;
		WDContact[]      aWDContact     = null;
		WDTableauSimple  wdResult       = null;

		try {
			if(iType>0 && sCritere!=null) {
				// Construction de la requete.
				String sProjection = "";
				String sSelection  = "";
                switch (iType) {
					case MODE_NONE: {
						sProjection = STRINGS[23];
						sSelection = STRINGS[22];
						break;
					}
					case MODE_SHORT: {
						sProjection = STRINGS[19];
						sSelection = STRINGS[26];
						break;
					}
					case MODE_ACCOUNT: {
						sProjection = STRINGS[29];
						sSelection  = STRINGS[26];
						break;
					}
					case MODE_RAW: {
						sProjection = STRINGS[23];
						sSelection  = STRINGS[14];
						break;
					}
					case MODE_FULL: {
						sProjection = STRINGS[23];
						sSelection  = STRINGS[11];
						break;
					}
					default: {
                        DebugAsserts.fail(STRINGS[27]);
						break;
					}
				}
				// Mode de recherche inconnu : aucun filtre n'est appliqué.
				if(!sProjection.equals("")) {
					StringBuilder sbSel                = new StringBuilder();
					String[]      asSelectionArguments = null;
					if(sValeur!=null) {
						// Recherche sur le critère et la valeur
						sbSel.append(sProjection)
								.append(STRINGS[15])
								.append(STRINGS[10])
								.append(STRINGS[25])
								.append(sProjection)
								.append(STRINGS[32])
								.append(STRINGS[10]);
						asSelectionArguments = new String[]{sCritere, sValeur};
					}
					else {
						// Recherche sur le critère seul
						sbSel.append(sProjection)
								.append(STRINGS[12])
								.append(STRINGS[10]);
						asSelectionArguments = new String[]{sCritere};
					}
					sbSel.append(STRINGS[25])
							.append(STRINGS[24])
							.append(STRINGS[18])
							.append(sSelection);

					// Gestion des clés
					final String CONTACT_KEY  = STRINGS[17];
					final String RAWCONT_KEY = STRINGS[20];
					final String FILTER_BY_KEY = (bTouteSource ? CONTACT_KEY:RAWCONT_KEY);

					// Construction de la requête
					Uri    queryUri   = ContactsContract.Data.CONTENT_URI;
					String sOrdonnacement = FILTER_BY_KEY;

                    ContentResolver cr = app.getContentResolver();

					cont = cr.query(queryUri,
							new String[]{FILTER_BY_KEY},
							sbSel.toString(),
							asSelectionArguments, 
							sOrdonnacement);

					int iNbClesContacts = cont.getCount();
					alClesContacts = new long[iNbClesContacts];

					int iIdxKey = cont.getColumnIndex(FILTER_BY_KEY);
					// On se positionne sur le premier contact
					cont.moveToFirst();
					for(int i=0;!cont.isAfterLast(); cont.moveToNext(),i++) {
						// On récupère chaque clé dans un tableau trié
						alClesContacts[i] = cont.getLong(iIdxKey);
					}
					if (cont != null && !cont.isClosed())
					{
						cont.close();
					}
				}
			}

            if(bTouteSource) {
                cont = app.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{STRINGS[4], STRINGS[31], STRINGS[30]},
                        null, null, STRINGS[21]);
            }
            else {
                Uri queryUri = ContactsContract.RawContacts.CONTENT_URI.buildUpon()
                        .appendQueryParameter(STRINGS[28], source.accountName)
                        .appendQueryParameter(STRINGS[13], source.accountType)
                        .build();
                cont = app.getContentResolver().query(queryUri,
                        new String[]{STRINGS[4], STRINGS[17], STRINGS[30]},
                        STRINGS[16], null, null);
            }

            int iNbEntry = cont.getCount();
			aWDContact = new WDContact[iNbEntry];
			int iIdx = 0;
			int iIdxId = cont.getColumnIndex(STRINGS[4]);
			// On se positionne sur le premier contact
			for (cont.moveToFirst(); !cont.isAfterLast(); cont.moveToNext()) {
                // on crée les contacts à l'aide des données du cursor ...
                if(alClesContacts==null || Arrays.binarySearch(alClesContacts, cont.getLong(iIdxId))>=0) {
                    aWDContact[iIdx++] = (bTouteSource?WDContact.fromContactCursor(cont):WDContact.fromRawContactCursor(cont));
                }
                else {
                    // ... ou on l'ignore s'il ne correspond pas au filtre
                    iNbEntry--;
                }
			}

            if(!bTouteSource) {
                // Les contacts provenant du raw id ne sont pas triés.
                Arrays.sort(aWDContact, new ContactComparator());
            }
			wdResult = new WDTableauSimple(1, new int[]{iNbEntry}, 0, new ContactAllocator());
			for (int i=0; i<iNbEntry; i++) {
				wdResult.setElementAt((long) (i+1), aWDContact[i]);
			}
		}
		finally
		{
			if (cont != null && !cont.isClosed())
			{
				cont.close();
			}
		}
		return wdResult;
	}

    /** @noinspection RedundantThrows*/
    static public final WDTableauSimple getContactSources()
			throws ContactException
	{
		// Vérifie les permissions requises.
		try
		{
            PermissionManager.requestPermissionsDefault(new String[]{STRINGS[6]});
		}
		catch (PermissionException e)
		{
			throw new ContactException(101791,
					e.getMessage());
		}
		Account[] tabAccounts = getAccounts();
		Account[] tabAccountsLite = new Account[tabAccounts.length];
		String typeAccount;
		int iPos = 0;
		for(int i = 0; i<tabAccounts.length; i++)
		{
            typeAccount = (tabAccounts[i].type!=null)?tabAccounts[i].type.toLowerCase():"";
			if(!((typeAccount.equalsIgnoreCase(ACCOUNT_TYPE_FILTER))||
                    (typeAccount.indexOf(STRINGS[8])>=0) ||
					(typeAccount.indexOf(STRINGS[5])>=0))) {
				// Les autres comptes ne sont retenus que si au moins un contact y est lié.
				Cursor cont = null;
				try {
					cont = ApplicationManager.getInstance().getContentResolver().query(
							ContactsContract.RawContacts.CONTENT_URI,
							new String[] { STRINGS[4] },
							STRINGS[7],
							new String[] { tabAccounts[i].name, tabAccounts[i].type },
							null);
					if(cont==null || cont.getCount()<=0)
						continue;
				}
				finally
				{
					if (cont != null && !cont.isClosed())
					{
						cont.close();
					}
				}
            }
			tabAccountsLite[iPos++] = tabAccounts[i];
		}
		WDTableauSimple wdTableauSimple = new WDTableauSimple(1, new int[]{iPos}, 0, new AccountSourceDefaults());
		if(iPos>0) {
			for (int i=0; i<iPos; i++) {
				wdTableauSimple.setElementAt((long) (i+1), new WDContactSource(tabAccountsLite[i]));
			}
		}
        return wdTableauSimple;
    }

	static public final void deleteContact(WDContact contact)
			throws ContactException
	{
		// Vérifie les permissions requises.
		try
		{
            PermissionManager.requestPermissionsDefault(new String[]{STRINGS[0]});
		}
		catch (PermissionException e)
		{
			throw new ContactException(101791,
					e.getMessage());
		}

		long id = contact.getId();
		if(id>=0)
		{
			// Lance l'interface Android sur le contact.
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
			launchIntent(contactUri);
		}
		else
		{
			throw new ContactException(Messages.getMessage(STRINGS[1]));
		}
	}

	static public final void detachContact(WDContact contact)
			throws ContactException
	{
		// Vérifie les permissions requises.
		try
		{
            PermissionManager.requestPermissionsDefault(STRINGS[0], STRINGS[2]);
		}
		catch (PermissionException e)
		{
			throw new ContactException(101791,
					e.getMessage());
		}

		contact.detach();
	}


    /**
     * Cette méthode permet de retourner la liste des comptes disponibles sur un téléphone.
     * @return Un tableau de comptes {@link Account}.
     */
    private static final Account[] getAccounts() {
        // Récupère la liste des comptes disponibles sur le téléphone.
        Account[] accounts = null;

        AccountManager accMgr = AccountManager.get(ActivityHelper.getCurrentContext());
        DebugAsserts.assertNotNull(accMgr, STRINGS[9]);

        if(accMgr!=null) {
            accounts = accMgr.getAccounts();
        } else {
            accounts = new Account[0];
        }
        return accounts;
    }

    static public final void assignAccount(WDContact contact, WDContactSource source)
    		throws ContactException
    {
    	// Vérifie les permissions requises.
    	try
        {
            PermissionManager.requestPermissionsDefault(STRINGS[0], STRINGS[2]);
        }
    	catch (PermissionException e)
		{
    		throw new ContactException(101791,
					e.getMessage());
		}

		// Vérifie s'il existe une source valide
		String sNameSource = null;
		String sTypeSource = null;
		if(source!=null && !(source.accountType.equals("") && source.accountName.equals("")))
		{
			Account[] tabAccounts = getAccounts();
			for(int i =0; i<tabAccounts.length; i++)
			{
				if(tabAccounts[i].type.equalsIgnoreCase(source.accountType)&&(tabAccounts[i].name.equalsIgnoreCase(source.accountName)))
				{
					sTypeSource = tabAccounts[i].type;
					sNameSource = tabAccounts[i].name;
					break;
				}
			}
			if(sTypeSource==null || (sTypeSource.equals("")&&sNameSource.equals("")))
			{
				throw new ContactException(Messages.getMessage(STRINGS[3]));
			}
		}
		contact.setAccount(sTypeSource, sNameSource);
	}

	/** @noinspection RedundantThrows*/
    static public final void refreshContact(WDContact contact)
			throws ContactException
	{
		// Vérifie les permissions requises.
		try
        {
            PermissionManager.requestPermissionsDefault(STRINGS[0], STRINGS[2]);
        }
		catch (PermissionException e)
		{
			throw new ContactException(101791,
					e.getMessage());
		}
		contact.refresh();
	}



    //---------------------------------------------------------------------//

    private static final int MODE_NONE    = 1;

    private static final int MODE_SHORT   = 2;

    private static final int MODE_ACCOUNT = 3;

    private static final int MODE_RAW     = 4;

    private static final int MODE_FULL    = 5;

    private static final String ACCOUNT_TYPE_FILTER = decode(de(""));

    // Décode une chaîne masquée par un XOR sur une clé de 5 caractères.
    private static String decode(char[] cs) {
        for (int i = 0, max = cs.length; max > i; i++) {
            int ci = cs[i];
            switch (i % 5) {
                case 0: {
                    ci ^= '\u0007';
                    break;
                }
                case 1: {
                    ci ^= 'b';
                    break;
                }
                case 2: {
                    ci ^= '\u001e';
                    break;
                }
                case 3: {
                    ci ^= '\'';
                    break;
                }
                default: {
                    ci ^= 'S';
                    break;
                }
            }
            cs[i] = (char) ci;
        }
        return new String(cs).intern();
    }

    private static char[] de(String encoded) {
        char[] cs = encoded.toCharArray();
        if (cs.length == 1) {
            cs[0] = (char) (cs[0] ^ 0x53);
        }
        return cs;
    }
}
