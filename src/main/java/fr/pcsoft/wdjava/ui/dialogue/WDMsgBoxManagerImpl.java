/*
 * Shows the runtime's dialogs on Android: message boxes, yes/no and two-button prompts, Google
 * Play services error dialogs, date and time pickers, selection lists and an error-report prompt.
 * Most of them are native AlertDialogs built by createDialog on the running activity, with a blank
 * activity used when no running activity is usable. When the application config flag
 * messageStrings[10] is set, message boxes can instead open a project window, modally or as a
 * child. The value 65536 tells the caller to fall back to a native box. Every native dialog passes
 * through the private showDialog, and click listeners write results into one-element arrays or
 * holder objects that blocking callers read after showDialog returns.
 */
package fr.pcsoft.wdjava.ui.dialogue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.GoogleApiAvailability;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.application.AppConfig;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.ConfigScope;
import fr.pcsoft.wdjava.core.application.WDProjet;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.report.JsonErrorReport;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDDate;
import fr.pcsoft.wdjava.core.types.DateConstants;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.types.WDHeure;
import fr.pcsoft.wdjava.core.types.WDVariant;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.json.JSONDeserialiseur;
import fr.pcsoft.wdjava.tlm.TimerGroup;
import fr.pcsoft.wdjava.tlm.WDTelemetrie;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.WDActivite;
import fr.pcsoft.wdjava.ui.champs.fenetre.TypeOuverture;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetreStatus;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.io.File;
import java.io.InputStream;

public class WDMsgBoxManagerImpl extends DialogueManager {
	/**
	 * Table of 36 strings filled once by the static initializer and read by index throughout:
	 * message keys passed to Messages.getText, the config key, the line-break token, window
	 * parameter names and a device brand.
	 */
	private static final String[] messageStrings;

/**
 * Preference key whose stored string showErrorReport compares with the project's current email
 * address.
 */
private static final String emailPrefKey =
	decrypt(toKeyChars(""));

/**
 * Preference key whose presence and boolean value showErrorReport reads to restore the checkbox
 * state.
 */
private static final String dontShowAgainPrefKey =
	decrypt(toKeyChars(""));	private static final String decrypt(char[] c) {
		// Works on the array in place: XORs each char with one of five keys picked by i % 5, then
		// returns the interned string. For example, index 7 gives 7 % 5 = 2, so that char is XORed
		// with 82.
		int j = c.length;

		for (int i = 0; j > i; i++) {
			int t = i % 5;
			int k = t == 0 ? 27 : t==1 ? 12 : t==2 ? 82 : t==3 ? 80 : 107;
			c[i] ^= k;
		}
		return new String(c).intern();
	}	private static final char[] toKeyChars(String s) {
		// Returns the chars unchanged, except that a one-char input has its single char XORed with
		// 107 before decrypt applies its own key for index 0.
		char[] c = s.toCharArray();
		if ( c.length == 1 ) for ( int i = 0 ; i < 1 ; i++ ) c[i] ^= 107;
		return c;
	}
	static {
		// Runs at class initialization, so every messageStrings index up to 35 is filled before
		// any method below can read it.
		String[] s = new String[36];
		s[ 0] = decrypt(toKeyChars(""));
		s[ 1] = decrypt(toKeyChars(""));
		s[ 2] = decrypt(toKeyChars(""));
		s[ 3] = decrypt(toKeyChars(""));		s[ 4] = decrypt(toKeyChars(""));
		s[ 5] = decrypt(toKeyChars(""));
		s[ 6] = decrypt(toKeyChars(""));
		s[ 7] = decrypt(toKeyChars(""));
		s[ 8] = decrypt(toKeyChars(""));		s[ 9] = decrypt(toKeyChars(""));
		s[10] = decrypt(toKeyChars(""));
		s[11] = decrypt(toKeyChars(""));
		s[12] = decrypt(toKeyChars(""));
		s[13] = decrypt(toKeyChars(""));		s[14] = decrypt(toKeyChars(""));		s[15] = decrypt(toKeyChars(""));
		s[16] = decrypt(toKeyChars(""));
		s[17] = decrypt(toKeyChars(""));
		s[18] = decrypt(toKeyChars(""));
		s[19] = decrypt(toKeyChars(""));
		s[20] = decrypt(toKeyChars(""));		s[21] = decrypt(toKeyChars(""));
		s[22] = decrypt(toKeyChars(""));
		s[23] = decrypt(toKeyChars(""));
		s[24] = decrypt(toKeyChars(""));
		s[25] = decrypt(toKeyChars(""));		s[26] = decrypt(toKeyChars(""));
		s[27] = decrypt(toKeyChars(""));
		s[28] = decrypt(toKeyChars(""));
		s[29] = decrypt(toKeyChars(""));
		s[30] = decrypt(toKeyChars(""));		s[31] = decrypt(toKeyChars(""));
		s[32] = decrypt(toKeyChars(""));
		s[33] = decrypt(toKeyChars(""));
		s[34] = decrypt(toKeyChars(""));
		s[35] = decrypt(toKeyChars(""));		messageStrings = s;
	}

	/**
	 * Package-private, so instances are created only from within this package.
	 */
	WDMsgBoxManagerImpl() {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDDate showDateDialog(WDDate pDate, final String pTextTitle) {
		// A null date is replaced by a fresh WDDate, so the picker always has a starting year,
		// month and day.
		WDDate dateToEdit = pDate;
		if ( dateToEdit == null ) {
			dateToEdit = new WDDate();
		}

		// One-element array shared with DateResultListener. The method returns its single entry,
		// which stays null unless the listener writes a date before the blocking showDialog
		// returns.
		final WDDate[] bloc = new WDDate[1];
		TitledDatePickerDialog uAlertDateDialog = new TitledDatePickerDialog(this,ActivityHelper.getTopActivity(),
				new DateResultListener(this,bloc),
    			dateToEdit.getAnnee(),
                dateToEdit.getMois() - 1,
                dateToEdit.getJour(), 
                pTextTitle
                );
        	showDialog(uAlertDateDialog, true);
		return bloc[0];
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showCustomDialog(String titre,
			String version, String url) {
		// Formats message key 34 with the title and version. Returns silently when no activity
		// could host the dialog.
		AlertDialog ad = createDialog(Messages.getText(messageStrings[34], titre, version));
		if ( ad==null ) return;

		ad.setIconAttribute(android.R.attr.alertDialogIcon);
		// Clears the title that createDialog may have copied from the top window.
		ad.setTitle("");
		ad.setButton(DialogInterface.BUTTON_NEGATIVE, Messages.getText(messageStrings[32]), 
				new DismissClickListener(this));
		ad.setButton(DialogInterface.BUTTON_POSITIVE, Messages.getText(messageStrings[33]), 
				new ExitOnClickListener(this));


		// Puts the URL under the message as plain text in a horizontal layout, indented by 25 dip
		// (twenty plus five), with messageStrings[31] as its prefix.
		LinearLayout ll = new LinearLayout(ad.getContext());
		ll.setPadding(DisplayUtils.TWENTY_DIP+DisplayUtils.FIVE_DIP, DisplayUtils.TEN_DIP, 0, 0);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv = new TextView(ad.getContext());
		tv.setText(messageStrings[31]+url);
		ll.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ad.setView(ll);

		showDialog(ad, true);
	}

	/**
	 * Every native dialog goes through this method. The dismiss listener is attached before show()
	 * so that no dismissal is missed.
	 */
	private void showDialog(final Dialog pDialogue,boolean pIsBlocking) {
		// The id is kept in a one-element array so that DismissListener and the postAndDrain call
		// below use the same dispatcher id.
		int[] uId=new int[1];
		uId[0]= MessageDispatcher.nextId();

		pDialogue.setOnDismissListener(new DismissListener(this,pDialogue,pIsBlocking,uId) );

		TimerGroup uEnr=null;
		// Telemetry timers of the top window are started only for blocking dialogs when telemetry
		// is enabled, and stopped once the blocking wait returns.
		if (pIsBlocking && WDTelemetrie.getInstance().isEnabled() ) {
			WDFenetre uFenetre = (WDFenetre) WDAppelContexte.getContexte().getTopWindow();
			if (uFenetre != null) {
				uEnr = uFenetre.getMonitor();
			}
			if ( uEnr!=null ) {
				uEnr.startAll();
			}
		}
		pDialogue.show();

		// A non-blocking call returns right after show(). A blocking call waits in
		// MessageDispatcher.postAndDrain with this dialog's id before returning, which is why
		// callers can read their result holders afterwards.
		if (pIsBlocking) {
			MessageDispatcher.postAndDrain(0L,uId[0], 3,null);
			if (uEnr!=null) {
				uEnr.stopAll();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDHeure showTimeDialog(WDHeure pHeure, final boolean pIsSecond, final String pTextTitle) {
		// Follows the same pattern as showDateDialog: a null time becomes a fresh WDHeure, and
		// TimeSetListener fills bloc, whose entry is returned (null if never written).
		WDHeure heureToEdit = pHeure;
		if ( heureToEdit == null ) {
			heureToEdit = new WDHeure();
		}
		final WDHeure[] bloc = new WDHeure[1];
		TitledTimePickerDialog uDialog = new TitledTimePickerDialog(this,ActivityHelper.getTopActivity(), new TimeSetListener(this,bloc),
    			heureToEdit.getHours(),
    			heureToEdit.getMinute(), 
     			pIsSecond, 
                pTextTitle
                );
		showDialog(uDialog, true);
        return bloc[0];
	}

	/**
	 * Permet de récupérer un Activity 
	 * @return une Activity 
	 */
	private final static Activity getCurrentActivity() {
		// The looper is prepared first because dialogs may be requested from a thread that has
		// none yet.
		MessageDispatcher.prepareLooper();
		Activity currentActivity = ActivityHelper.getRunningActivity(true);
		if ( currentActivity==null || currentActivity.isFinishing() ) {
			// Si c'est le cas on utilise une blankActivité
			currentActivity = WDActivite.BlankActivity.getInstance();
		}
		return currentActivity;
	}

	/**
	 * Permet de créer un {@link AlertDialog} à partir d'un message
	 * @param pText le message
	 * @return un {@link AlertDialog}
	 */
	private final AlertDialog createDialog(String pText) {
		// Each occurrence of the token messageStrings[30] in the text becomes a real line break.
		String uTexte = StringUtils.replace(pText, messageStrings[30], "\n");
		Activity currentActivity = getCurrentActivity(); 
		DebugAsserts.assertNotNull(currentActivity, messageStrings[ 7]);
		// With no host activity there is no dialog; every caller checks for this null and returns
		// a default value.
		if ( currentActivity == null) return null;

		AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());

		// Si l'appli à une barre de titre, on essaye de lui donner le même titre
		WDFenetre topWindow = (WDFenetre) WDAppelContexte.getContexte().getTopWindow();
		if (topWindow != null) {
			String uTexteFenetreCourante = getDefaultTitle(topWindow);
			CharSequence uTextSpanne = uTexteFenetreCourante;
			// An empty window title is replaced by a single space, so a title is still set on the
			// dialog.
			if (uTexteFenetreCourante.equals("")) {
				uTextSpanne = " "; //$NON-NLS-1$
				uTexteFenetreCourante = (String)uTextSpanne;
			}
			// Titles containing markup are converted to a Spanned so that they display styled
			// rather than as raw tags.
			builder.setTitle(TextMarkup.hasMarkup(uTexteFenetreCourante)?MarkupTextView.toSpanned(uTexteFenetreCourante):uTextSpanne);
		}
		// Texts shorter than 15 characters are passed through StringUtils.pad to length 15. For
		// example, a 2-character text gets padding; a 20-character text is used as is.
		builder.setMessage(uTexte.length()<15?StringUtils.pad(uTexte, 15, " "):uTexte); //$NON-NLS-1$
		builder.setCancelable(true);
		return builder.create();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected int showMessageBoxWithCallback(	String pText, int pNbBoutons, WDCallback pCallback, boolean pIsBlocking) {
		// Starts at 0, which is what the caller gets when no dialog can be created.
		WDEntier4 pResultat=new WDEntier4(0);

		AlertDialog ad = createDialog(pText);
		if ( ad == null ) return pResultat.getInt();

		// One listener is shared by all three buttons and writes the chosen value into pResultat
		// and/or passes it to pCallback.
		MessageBoxClickListener listener = new MessageBoxClickListener(this, pResultat, pCallback);

		ad.setButton(DialogInterface.BUTTON_POSITIVE, Messages.getText(messageStrings[2]), listener);
		ad.setButton(DialogInterface.BUTTON_NEGATIVE, Messages.getText(messageStrings[3]), listener);
		ad.setButton(DialogInterface.BUTTON_NEUTRAL, Messages.getText(messageStrings[1]), listener);

		showDialog(ad, pIsBlocking);
		// When the call is non-blocking, showDialog has already returned, so this reads whatever
		// the holder contains at that moment; the user's choice then arrives through the callback.
		return pResultat.getInt();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean showConfirm(int pCode, String pTexte) {
		Activity uActivite = getCurrentActivity();
		DebugAsserts.assertNotNull(uActivite,messageStrings[ 7]);
		if ( uActivite==null) return false;

		// Defaults to TRUE; only ErrorDialogCancelListener can change it while the blocking dialog
		// is shown.
		Holder<Boolean> uResultat = new Holder<Boolean>();
		uResultat.setValue(Boolean.TRUE);

		// Asks Google Play services for the dialog matching error code pCode, with request code 0.
		// It returns null when it has no dialog for that code, and the method then answers false.
		Dialog uDialogue = GoogleApiAvailability.getInstance().getErrorDialog(uActivite,pCode, 0,new ErrorDialogCancelListener(this,uResultat));
		if ( uDialogue==null ) return false;

		showDialog(uDialogue, true);

		return uResultat.getValue();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void showErrorReport(JsonErrorReport pRapportErreur) {
		Activity currentActivity = getCurrentActivity();
		DebugAsserts.assertNotNull(currentActivity, messageStrings[ 7]);
		if ( currentActivity == null) return;

		// The dialog is not cancelable, so it can only be left through its positive button.
		AlertDialog ad = new AlertDialog.Builder(currentActivity).create();

		Context dialogContext = ad.getContext();
		ApplicationManager appRuntime = ApplicationManager.getInstance();
		String appName = appRuntime.getAppName();

		ad.setMessage(Messages.getText(messageStrings[9], appName));
		ad.setCancelable(false);

		LinearLayout ll = new LinearLayout(dialogContext);
		ll.setPadding(DisplayUtils.TEN_DIP+DisplayUtils.FIVE_DIP, DisplayUtils.TEN_DIP, 0, 0);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		CheckBox cb = new CheckBox(dialogContext);
		ll.addView(cb, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		appRuntime = ApplicationManager.getInstance();
		SharedPreferences pref = appRuntime.getAppPreferences();
		String email = appRuntime.getMainProject().getAdresseEmail();
		// The saved checkbox state is reused only if a state was stored and the stored email still
		// equals the project's email. Otherwise the box starts checked exactly when the email is
		// not blank, so changing the project email resets it to that default.
		if ( pref.contains(dontShowAgainPrefKey) &&
			 email.equals(pref.getString(emailPrefKey, ""))) {
			cb.setChecked(pref.getBoolean(dontShowAgainPrefKey, false));
		} else {
			cb.setChecked(!StringUtils.isBlank(email));
		}

		// Message key 6 must contain the placeholder messageStrings[4], which is replaced by the
		// link text from key 5. For example, with a placeholder at position 4 and a link of 10
		// characters, the span covers 4 to 14.
		String message = Messages.getText(messageStrings[ 6]);
		String link = Messages.getText(messageStrings[ 5]);
		String placeHolder = messageStrings[ 4];
		int pos = message.indexOf(placeHolder);
		message = message.substring(0,pos)+link+message.substring(pos+placeHolder.length());
		SpannableString ss = new SpannableString(message);

		// We make that part clickable
		ErrorReportSpan clickableSpan = new ErrorReportSpan(this,pRapportErreur,dialogContext);
		ss.setSpan(clickableSpan, pos, pos+link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		TextView tv = new TextView(dialogContext);
		// LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the link
		// text would be inert.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(ss);

		ll.addView(tv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		ad.setView(ll);

		// The mail listener receives the checkbox, the report, the email, the app name and the
		// dialog, so it can act on the user's choice when the button is pressed.
		ad.setButton(DialogInterface.BUTTON_POSITIVE, Messages.getText(messageStrings[ 8]), 
				new ErrorReportMailListener(this,cb,pRapportErreur,email,appName,ad));
		showDialog(ad, true);
	}

	@Override
	public int showListDialog(String pMsg, WDObjet pValeur, String[] pLabels, int[] pValues, int pDefaultAndroidButton, int pDefaultButton, int pCadrageLibelle,
			String pLibelleCoche, int pFlag, int pLargeurPremColonne) {
		// Blocking variant with no callback, so the result value is returned directly.
		return showMessageBoxInternal(pMsg, pValeur, pLabels, pValues, pDefaultAndroidButton, pDefaultButton, pCadrageLibelle, pLibelleCoche, pFlag, pLargeurPremColonne, true, null);
	}	private int showMessageBoxInternal(String pMsg, WDObjet pResultat, String[] pLabels, int[] pValues, int pDefaultAndroidButton, int pDefaultButton, int pCadrageLibelle, String pLibelleCoche,
			int pFlag, int pLargeurPremColonne, boolean pIsBlocking, final WDCallback pCallback) {
		// Label alignments 1, 2 and 3 become dialog icon codes 32, 48 and 64; any other value is
		// passed through as the icon code.
		int uIcon = 0;

		// On transforme le cadrage libellé en Icône de boite de dialogue:
		switch (pCadrageLibelle) {
		case 1:
			uIcon=32;
			break;
		case 2:
			uIcon=48;
			break;
		case 3:
			uIcon=64;
			break;
		default:
			uIcon=pCadrageLibelle;
			break;
		}

		// pLargeurPremColonne is passed as the resource id of a JSON description. Blocking is
		// derived from pCallback being null, not from pIsBlocking, so a call with a callback opens
		// the project window as a child window.
		int pResultatBoutonHost = openMessageWindow(pLargeurPremColonne, pMsg, pLabels, pValues
				, pDefaultAndroidButton, pDefaultButton, uIcon , pLibelleCoche,  pResultat, pCallback, pCallback==null);
		// 65536 : la fenêtre de message n'a pas été utilisée, on affiche une boîte native
		if ( pResultatBoutonHost!=65536 ) {
			return pResultatBoutonHost;
		}		
		
		WDEntier4 uRes=new WDEntier4(0);
		AlertDialog uDialogue = createDialog(pMsg);
		if (uDialogue==null) return uRes.getInt();
		// Si on a une icone
		if (uIcon != 32 &&
			uIcon != 48 &&
			uIcon != 64) {
			if (pLibelleCoche != null && !pLibelleCoche.equals("")) {
				Drawable icon = BitmapLoader.loadDrawable(pLibelleCoche);
				if (icon != null) {
					uDialogue.setIcon(icon);
				}
			}
		}

		// Unescapes the labels in place, so the caller's array is modified.
		for (int i = 0; i < pLabels.length; i++) {
			StringBuffer sb = new StringBuffer();
			StringUtils.appendUnescaped(pLabels[i].toString(), sb);
			pLabels[i] = sb.toString();
		}
		
		boolean pAllowWrapping = false;
		// Bit 0 of pFlag selects placement by role: the index equal to pDefaultAndroidButton goes
		// to POSITIVE, the index equal to pDefaultButton to NEGATIVE, and others to NEUTRAL. For
		// example, with defaults 0 and 2 and three labels, you get positive, neutral, negative. If
		// both defaults are equal, that label goes to POSITIVE.
		if ((pFlag & 1) > 0) {
			pAllowWrapping = true;
		}

		// An AlertDialog has only three button slots, so any labels beyond the third are not
		// shown.
		int uNombreBoutons = Math.min(3, pLabels.length);
		for (int i=0; i<uNombreBoutons; i++) {
			int uPosition;
			if ( pAllowWrapping ) {
				if ( i == pDefaultAndroidButton ) {
					uPosition=DialogInterface.BUTTON_POSITIVE;
				}
				else {
					if ( i== pDefaultButton ) {
						uPosition=DialogInterface.BUTTON_NEGATIVE;
					}
					else {
						uPosition=DialogInterface.BUTTON_NEUTRAL;
					}
				}
			}
			else {
				// L'ordre des boutons dépend de la version d'Android et du thème de la fenêtre
				boolean uOrdreTheme = DeviceUtils.isVersionSupported(AndroidVersion.ICE_CREAM_SANDWICH);
				WDFenetre uFenetreCourante = (WDFenetre) WDAppelContexte.getContexte().getTopWindow();
				if ( uFenetreCourante == null || uFenetreCourante.getIdThemeActivity() <= 0 ) {
					uOrdreTheme = false;
				}
				if ( !DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN) && Build.BRAND.equalsIgnoreCase(messageStrings[35]) ) {
					uOrdreTheme = false;
				}
				if ( uOrdreTheme ) {
					// In theme order, two labels become negative then positive. Three labels
					// become negative, neutral, positive.
					switch (i) {
					case 0:
						uPosition=DialogInterface.BUTTON_NEGATIVE;
						break;
					case 1:
						uPosition=uNombreBoutons<=2 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEUTRAL;
						break;
					default:
						uPosition=DialogInterface.BUTTON_POSITIVE;
						break;
					}
				}
				else {
					// In default order, two labels become positive then negative. Three labels
					// become positive, neutral, negative.
					switch (i) {
					case 0:
						uPosition=DialogInterface.BUTTON_POSITIVE;
						break;
					case 1:
						uPosition=uNombreBoutons>2 ? DialogInterface.BUTTON_NEUTRAL : DialogInterface.BUTTON_NEGATIVE;
						break;
					default:
						uPosition=DialogInterface.BUTTON_NEGATIVE;
						break;
					}
				}
			}

			int uValeur;
			// Labels without a matching entry in pValues get the value 0.
			if ( i>=pValues.length ) {
				uValeur=0;
			}			
			else {
				uValeur=pValues[i];
			}
			
			// Pre-stores the default button's value, so that value is returned unless
			// ResultValueClickListener stores the one of the pressed button.
			if ( i==pDefaultButton ) {
				uRes.setValeur(uValeur);
			}
			uDialogue.setButton(uPosition, pLabels[i],
					new ResultValueClickListener(this, uRes, uValeur, pCallback));
		}

		boolean isMultiLine = false;
		String valueFromTextEdit = "";
		EditText editText = null;
		// An input field is added only when a result variable is given. It starts with that
		// variable's current text.
		if (pResultat != null) {
			LinearLayout layout = new LinearLayout(uDialogue.getContext());
			layout.setOrientation(LinearLayout.HORIZONTAL);

			editText = new EditText(uDialogue.getContext());
			editText.setSelectAllOnFocus(true);
			String libelle = pResultat.getString();
			// Text containing the line-break token messageStrings[30] keeps a multi-line field,
			// and the entered value is later parsed with StringUtils.parseValue.
			isMultiLine=libelle.contains(messageStrings[30]);
			if ( !isMultiLine ) {
				editText.setSingleLine();
			}
			editText.setText(libelle);
			// On cherche à savoir si l'objet dans lequel sera copié le libellé est un numérique ou une chaîne
			if (pResultat.checkType(WDFlags.class) != null) {
				editText.setRawInputType((pResultat.checkType(WDEntier4.class) == null ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0)
						| InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_SIGNED);
			}
			LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			viewParams.setMargins(DisplayUtils.TWENTY_DIP, DisplayUtils.TWO_DIP,
					DisplayUtils.EIGHT_DIP, DisplayUtils.TWENTY_DIP);

			layout.addView(editText, viewParams);
			uDialogue.setView(layout);
		}

		// A non-blocking call returns -1 at once. In that case the edited text is never copied
		// back into pResultat here.
		if (!pIsBlocking) {
			showDialog(uDialogue, false);
			return -1;
		}

		showDialog(uDialogue, pIsBlocking);
		
		int val = uRes.getInt();

		// The text is copied into pResultat only when the returned value equals the value of the
		// button at index pDefaultAndroidButton. For example, with values {1, 2} and default index
		// 0, returning 1 copies the text and returning 2 does not.
		if (pResultat != null) {
			for (int i = 0; i < uNombreBoutons; i++) {
				if (pValues[i] == val && i==pDefaultAndroidButton) {
					valueFromTextEdit = editText!=null ? editText.getText().toString() : "";
					pResultat.setValeur(isMultiLine?StringUtils.parseValue(valueFromTextEdit):valueFromTextEdit);
					break;
				}
			}
			// The focus check runs against the top activity after the dialog has closed.
			Activity uActivite = ActivityHelper.getTopActivity();
			if (uActivite != null) {
				View uVue = uActivite.getCurrentFocus();
				// On ne masque le clavier que si le focus n'est pas sur une saisie
				if ( uVue==null || !(uVue instanceof EditText) ) {
					ViewUtils.hideSoftKeyboard();
				}
			}
		}
		return val;
	}

	/**
	 * Ouvre la fenêtre de message du projet si elle est configurée.
	 * @return la valeur renvoyée, -1 en non bloquant, 65536 si une boîte native doit être affichée
	 */
	public int openMessageWindow(int pIdRessource, String pMsg, String[] pLabels, int[] pValues, int pDefaultAndroidButton,
			int pDefaultButton, int pIcon, String pLibelleCoche, WDObjet pResultat, WDCallback pCallback, boolean pIsBlocking) {
		// The project message window is used only when config flag messageStrings[10] is true.
		// Each early exit returns 65536 so the caller falls back to a native box.
		if ( AppConfig.getBoolean(ConfigScope.APP, messageStrings[10], false) ) {
			ApplicationManager appRuntime = ApplicationManager.getInstance();
			// While the app is in the background, the window is opened only when isLegacyStorage
			// is true.
			if ( appRuntime.isBackground() && !appRuntime.isLegacyStorage() ) {
				return 65536;
			}

			WDFenetreStatus topPS = WDAppelContexte.getContexte().getTopWindow();
			// Avoids opening the message window on top of itself.
			if ( topPS!=null && topPS.getNomFenetre().equals(DialogueManager.PLATFORM_TITLE_ALT) ) {
				return 65536;
			}
			WDProjet uProjet = WDAppelContexte.getContexte().getProjet();
			WDFenetre uFenetre = (WDFenetre) uProjet.getFenetre(DialogueManager.PLATFORM_TITLE_ALT);
			if ( uFenetre!=null ) {
				WDVariant uParametres = null;
				// A positive resource id loads the parameters from a JSON raw resource. Any
				// failure is logged and falls back to parameters built from the arguments.
				if (pIdRessource > 0) {
					// Description de la boîte lue depuis une ressource JSON
					try {
						WDVariant uDescription = new WDVariant();
						InputStream uFlux = ApplicationManager.getInstance().getResources().openRawResource(pIdRessource);
						new JSONDeserialiseur(WDConversions.decodeBytes(StreamUtils.readAllBytes(uFlux), messageStrings[27])).deserialiser(uDescription);
						uParametres = uDescription;
					} catch (Exception e) {
						DebugAsserts.logError(messageStrings[23], e);
					}
				}

				if (uParametres == null) {
					uParametres = new WDVariant();
					uParametres.get(messageStrings[11]).setValeur(pMsg);
					uParametres.get(messageStrings[15]).setValeur(WDConversions.toOneBased(pDefaultAndroidButton));
					uParametres.get(messageStrings[24]).setValeur(WDConversions.toOneBased(pDefaultButton));
					uParametres.get(messageStrings[29]).setValeur(pIcon);
					// Buttons are stored from index 1, so label 0 goes to entry 1. pValues needs
					// at least as many entries as pLabels here.
					for (int i = 0; i < pLabels.length; i++) {
						uParametres.get(messageStrings[14]).get(i + 1).get(messageStrings[19]).setValeur(pLabels[i]);
						uParametres.get(messageStrings[14]).get(i + 1).get(messageStrings[26]).setValeur(pValues[i]);
					}
					if (pResultat != null) {
						uParametres.get(messageStrings[21]).get(messageStrings[13]).setValeur(0);
						uParametres.get(messageStrings[21]).get(messageStrings[29]).setValeur(0);
						uParametres.get(messageStrings[21]).get(messageStrings[20]).setValeur(1);
						uParametres.get(messageStrings[21]).get(messageStrings[28]).setValeur(pResultat);
					}
				}
				else if (pResultat != null) {
					uParametres.get(messageStrings[21]).get(messageStrings[28]).setValeur(pResultat);
				}
				else {
					uParametres.get(messageStrings[21]).razVariable();
				}
				uParametres.get(messageStrings[25]).setValeur(getDefaultTitle(topPS));

				// Type de saisie selon le type de la variable résultat
				if (pResultat != null) {
					DebugAsserts.assertTrue(pIsBlocking, messageStrings[18]);
					if (pResultat.checkType(WDBooleen.class) != null) {
						uParametres.get(messageStrings[21]).get(messageStrings[29]).setValeur(5);
					}
					else if (pResultat.checkType(WDFlags.class) != null) {
						uParametres.get(messageStrings[21]).get(messageStrings[29]).setValeur(1);
					}
					else {
						DateConstants uDateHeure = pResultat.checkType(DateConstants.class);
						if (uDateHeure != null) {
							int typeVar = ((WDObjet) uDateHeure).getTypeVar();
							if (typeVar == 24) {
								uParametres.get(messageStrings[21]).get(messageStrings[29]).setValeur(2);
								uParametres.get(messageStrings[21]).get(messageStrings[17])
										.setValeur(uProjet.getOptionLinguistique(0, 0).toString());
								uParametres.get(messageStrings[21]).get(messageStrings[22]).setValeur(messageStrings[12]);
							}
							else if (typeVar == 25) {
								uParametres.get(messageStrings[21]).get(messageStrings[29]).setValeur(3);
								uParametres.get(messageStrings[21]).get(messageStrings[17])
										.setValeur(uProjet.getOptionLinguistique(1, 0).toString());
								uParametres.get(messageStrings[21]).get(messageStrings[22]).setValeur(messageStrings[16]);
							}
						}
					}
				}

				// The result listener is attached before opening, so the callback receives the
				// window's result.
				if (pCallback != null) {
					uFenetre.ajouterEcouteurFenetre(new WindowResultListener(this, pCallback));
				}

				if (!pIsBlocking) {
					uFenetre.ouvre(TypeOuverture.FILLE, new WDObjet[]{ uParametres });
					return -1;
				}

				// After the modal window closes, the edited value is read back from the input
				// sub-object into pResultat, and the window's returned value is the result.
				uFenetre.ouvre(TypeOuverture.MODALE, new WDObjet[]{ uParametres });
				if (pResultat != null) {
					pResultat.setValeur(uParametres.get(messageStrings[21]).get(messageStrings[28]));
				}
				return uFenetre.getValeurRenvoyee().getInt();
			}
		}

		return 65536;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void printOutput(String pText, WDCallback pCallback, boolean pIsBlocking) {
		// Plain output is shown exactly like an error line.
		printErrorLine(pText, pCallback, pIsBlocking);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void printErrorLine(String pText, WDCallback pCallback, boolean pIsBlocking) {
		// A single positive button labelled with message key 0, whose LineClickListener notifies
		// pCallback.
		AlertDialog ad = createDialog(pText);
		if ( ad == null ) return;
		ad.setButton(DialogInterface.BUTTON_POSITIVE, Messages.getText(messageStrings[0]), new LineClickListener(this,pCallback));

		showDialog(ad,pIsBlocking);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void printLine(String pText, WDCallback pCallback, boolean pIsBlocking) {
		// Same single-button dialog as printErrorLine.
		AlertDialog ad = createDialog(pText);
		if ( ad == null ) return;

		ad.setButton(DialogInterface.BUTTON_POSITIVE, Messages.getText(messageStrings[0]), new LineClickListener(this,pCallback));

		showDialog(ad,pIsBlocking);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int selectFile(DialogFactory pDialogFactory, File pRepertoireDepart, File pRepertoireTerminal) {
		return 1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected final int showDialog(int pStyle, String pText, int pIcon, WDFenetreStatus pFenetre, WDCallback pCallback, boolean pIsBlocking) {
		// Same config-flag and foreground rules as openMessageWindow, but uses the PLATFORM_TITLE
		// window and passes four positional arguments: title, text, style and icon.
		if ( (AppConfig.getBoolean(ConfigScope.APP, messageStrings[10], false)) ) {
			ApplicationManager appRuntime = ApplicationManager.getInstance();
			boolean isInBackground = appRuntime.isBackground();

			if ( !isInBackground || appRuntime.isLegacyStorage()  ) {
				// A null window defaults to the top window, which only serves to compute the
				// title.
				if (pFenetre == null) {
					pFenetre = WDAppelContexte.getContexte().getTopWindow();
				}

				WDFenetreStatus topPS = WDAppelContexte.getContexte().getTopWindow();
				if ( topPS!=null && topPS.getNomFenetre().equals(DialogueManager.PLATFORM_TITLE) ) {
					// Sinon ona une dialog de PS à l'intérieur d'une dialog de PS
					return 65536;
				}
				WDProjet uProjet= WDAppelContexte.getContexte().getProjet();

				WDFenetre uFenetre = (WDFenetre) uProjet.getFenetre(DialogueManager.PLATFORM_TITLE);
				if ( uFenetre!=null ) {
					String pTitleText =	DialogueManager.getInstance().getDefaultTitle(pFenetre);

					// Stays -1 for non-blocking calls. Blocking calls get the window's returned
					// value.
					int uId = -1;
					// The listener is added for both modes and receives the style so it can turn
					// the window's result into the callback's answer.
					WindowResultListener2 windowResultListener2 = new WindowResultListener2(this,pCallback, pStyle);
					uFenetre.ajouterEcouteurFenetre( windowResultListener2);

					if (pIsBlocking) {
						uFenetre.ouvre(TypeOuverture.MODALE, new WDObjet[]{ new WDChaine(pTitleText), new WDChaine(pText), new WDEntier4(pStyle), new WDEntier4(pIcon)});
						uId=uFenetre.getValeurRenvoyee().getInt();
					}
					else {
						uFenetre.ouvre(TypeOuverture.FILLE, new WDObjet[]{ new WDChaine(pTitleText), new WDChaine(pText), new WDEntier4(pStyle), new WDEntier4(pIcon)});
					}

					return uId;
				}
			}
		}

		return 65536;
	}

	/**
	 * Termine la BlankActivity si le contexte en est une.
	 */
	final void closeBlankActivity(Context pContext) {
		// Finishes the blank activity when the context is that activity itself or a ContextWrapper
		// whose base context is it; a null context is ignored.
		if ( pContext == null ) {
			return;
		}
		if ( pContext instanceof WDActivite.BlankActivity || pContext instanceof ContextWrapper
				&& ((ContextWrapper) pContext).getBaseContext() instanceof WDActivite.BlankActivity ) {
			WDActivite.BlankActivity.finishInstance();
		}
	}

	@Override
	public void showListDialogAsync(String pMsg,
			WDObjet pResultat, String[] pLabels, int[] pValues, int pDefaultAndroidButton,
			int pDefaultButton, int pCadrageLibelle, String pLibelleCoche,int pFlag, int pLargeurPremColonne, WDCallback pCallback) {
		// Non-blocking variant: the callback receives the answer, and the returned value is
		// discarded.
		showMessageBoxInternal(pMsg, pResultat, pLabels, pValues, pDefaultAndroidButton, pDefaultButton, pCadrageLibelle, pLibelleCoche, pFlag, pLargeurPremColonne, false, pCallback);
	}

	@Override
	public void showErrorText(String pMessage, int pQuestionsCount) {
		// Shown blocking and without a callback.
		printErrorLine(pMessage, null, true);
	}

	@Override
	public String showPromptDialog(final DialogFactory pMC,
			final String pPromptTitle, final String pPromptMessage,
			final String pPromptContent, final String pPromptEdit) {
		return null;
	}

	@Override
	public String showPromptDialogEx(DialogFactory pMC, String pPromptTitle,
			String pPromptMessage, String pPromptContent, String pPromptContentAfter,
			String pPromptEdit, int pFlags) {
		return null;
	}

	@Override
	public String showInputDialogEx(DialogFactory pMC, String pPromptTitle,
			String pPromptMessage, String pPromptContent,
			String pPromptIsCentered, String pPromptEdit, int pFlags) {
		return null;
	}

	@Override
	public int showMessageBoxResult(String pText, int pNbBoutons,
			WDCallback pCallback, boolean pIsBlocking) {
		// Returns 0 when no dialog can be created; otherwise returns what ButtonResultListener
		// stored once a blocking dialog closes.
		WDEntier4 pResultat= new WDEntier4(0);

		AlertDialog ad = createDialog(pText);
		if ( ad == null ) return pResultat.getInt();

		ButtonResultListener listener = new ButtonResultListener(this,pResultat,pCallback);

		ad.setButton(DialogInterface.BUTTON_POSITIVE, Messages.getText(messageStrings[2]), listener);
		ad.setButton(DialogInterface.BUTTON_NEGATIVE, Messages.getText(messageStrings[3]), listener);

		showDialog(ad, pIsBlocking);

		return pResultat.getInt();
	}

	@Override
	public boolean showYesNoDialog(String pText, int pNbBoutons,
			WDCallback pCallback, boolean pIsBlocking) {
		// Defaults to false, which is also the answer when no dialog can be created.
		WDBooleen pResultat= new WDBooleen(false);

		AlertDialog ad = createDialog(pText);
		if ( ad == null ) return pResultat.getBoolean();

		BooleanResultListener listener = new BooleanResultListener(this,pResultat,pCallback);

		// The positive and negative buttons use message keys 0 and 1. BooleanResultListener turns
		// the pressed button into the boolean.
		ad.setButton(DialogInterface.BUTTON_POSITIVE, Messages.getText(messageStrings[0]), listener);
		ad.setButton(DialogInterface.BUTTON_NEGATIVE, Messages.getText(messageStrings[1]), listener);

		showDialog(ad, pIsBlocking);

		return pResultat.getBoolean();
	}

	@Override
	public WDObjet showInputDialog(String pPromptMessage,
			WDObjet pReturns) {
		return null;
	}

	@Override
	public int showSelectionDialog(String[] pValues) {
		// -1 means no item was chosen; ResultClickListener replaces it with the picked index.
		int[] uResultat=new int []{-1};
		// Uses the top activity directly instead of getCurrentActivity, so the blank-activity
		// fallback does not apply here.
		Activity uActivite = ActivityHelper.getTopActivity();
		AlertDialog.Builder uBuilder = new AlertDialog.Builder(uActivite);
		uBuilder.setItems(pValues, new ResultClickListener(this, uResultat));
		showDialog(uBuilder.create(),true);
		return uResultat[0];
	}
}
