package fr.pcsoft.wdjava.contact;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * <p>
 * Class used to perform contact action using intent.
 */
public class ContactIntents {
  private static final String intentAction = decode(toChars(""));

  static void launchIntent(Uri uri) throws ContactException {
    ActivityHelper.start(new Intent(intentAction, uri), null);
  }

  /**
   * <p>
   * This method opens the edition screen of the given contact.
   * 
   * @param contact The contact to edit.
   * @param cContact The callback used to get the result of the operation.
   * @throws ContactException in case of problem with the android contact API.
   */
  static public void editContact(WDContact contact, Marker2 cContact) throws ContactException {
    WDCallback wdCallback = null;
    if (cContact != null && !StringUtils.isEmpty(cContact.toString())) {
      wdCallback = WDCallback.getCallbackFor(cContact, -1, true);
    }
    long id = contact.getId();
    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
    ContactIntentLauncher contactLauncher = new ContactIntentLauncher(ActivityHelper.getActivity(), ContactAction.EDIT, contactUri);
    if (wdCallback != null) {
      contactLauncher.startWithCallback(wdCallback);
    } else {
      try {
        contactLauncher.execute2();
      } catch (Exception e) {
        throw e instanceof ContactException
            ? (ContactException) e
            : new ContactException(e.getMessage());
      }
    }
  }

  /**
   * <p>
   * This method display the list of Contact application.
   * 
   * @param cContact The callback used to get the result of the operation.
   * @throws ContactException in case of problem with the android contact API.
   */
  static public void selectContact(Marker2 cContact) throws ContactException {
    // on a besoin d'un callback
    WDCallback wdCallback = WDCallback.getCallbackFor(cContact, -1, true);
    ContactIntentLauncher contactIntentLauncher = new ContactIntentLauncher(ActivityHelper.getActivity(), ContactAction.SELECT, ContactsContract.Contacts.CONTENT_URI);
    contactIntentLauncher.startWithCallback(wdCallback);
  }

  /**
   * <p>
   * Method used to get a contact Id from the list of available contacts.</br>
   * This is the "SYNC" version of {@link ContactIntents#selectContact(Marker2)}.
   * 
   * @param contact The contact to fill with the resulting id.
   * @return The selected contacts id.
   * @throws ContactException in case of problem with the contact API.
   */
  static public long pickContactId(WDContact contact) throws ContactException {
    ContactIntentLauncher contactIntentLauncher = new ContactIntentLauncher(ActivityHelper.getActivity(), ContactAction.SELECT, ContactsContract.Contacts.CONTENT_URI);
    long l;
    try {
      contactIntentLauncher.execute2();
      // Le lanceur d'intention stocke le résultat de l'opération
      l = contactIntentLauncher.getResult().longValue();
      if (l >= 0 && contact != null) {
        contact.updateId(l, true);
      }
    } catch (Exception e) {
      throw e instanceof ContactException
          ? (ContactException) e
          : new ContactException(e.getMessage());
    }
    return l;
  }

  /**
   * <p>
   * Method used to create a contact using the interface provided by the contact application.
   * </br>This method use intent to display the contact ui for adding a user.
   * 
   * @param contactToFill Contact to fill with the inserted entry.
   * @param callback The callback used to get the result of the operation.
   * @return The contact id, or <code>-1</code> when a callback is used.
   * @throws ContactException in case of problem with the contact API.
   */
  static public long createContact(WDContact contactToFill, Marker2 callback) throws ContactException {
    WDCallback wdCallback = null;
    if (callback != null && !StringUtils.isEmpty(callback.toString())) {
      wdCallback = WDCallback.getCallbackFor(callback, -1, true);
    }
    ContactIntentLauncher contactIntentLauncher = new ContactDetailsIntentLauncher(ActivityHelper.getActivity(), ContactAction.CREATE, ContactsContract.Contacts.CONTENT_URI, contactToFill);
    if (wdCallback != null) {
      contactIntentLauncher.startWithCallback(wdCallback);
      return -1;
    }
    long l;
    try {
      contactIntentLauncher.execute2();
      // Le lanceur d'intention stocke le résultat de l'opération
      l = contactIntentLauncher.getResult().longValue();
      if (l >= 0 && contactToFill != null) {
        contactToFill.updateId(l, true);
      }
    } catch (Exception e) {
      throw e instanceof ContactException
          ? (ContactException) e
          : new ContactException(e.getMessage());
    }
    return l;
  }

  private static char[] toChars(String s) {
    char[] datab = s.toCharArray();
    if (datab.length == 1) {
      datab[0] ^= '\\';
    }
    return datab;
  }

  private static String decode(char[] datab) {
    int iLg_mdp = datab.length;
    for (int j = 0; iLg_mdp > j; j++) {
      int iRot = j % 5;
      datab[j] = (char) (datab[j] ^ (iRot == 0
          ? 'k'
          : iRot == 1
              ? ')'
              : iRot == 2
                  ? '}'
                  : iRot == 3
                      ? '8'
                      : '\\'));
    }
    return new String(datab).intern();
  }
}
