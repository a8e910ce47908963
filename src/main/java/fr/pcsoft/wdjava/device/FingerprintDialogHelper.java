/*
 * Runs one fingerprint check at a time behind an alert dialog and reports its outcome to a
 * callback. startAuthentication builds the dialog, starts the sensor with a fresh
 * CancellationSignal and shows the dialog. The platform then calls onAuthenticationSucceeded,
 * onAuthenticationFailed or onAuthenticationError on this same object. Success and error post a
 * status code to the stored callback and then call reset, which clears the callback, signal,
 * failure count and dialog so that a new session can start. A non-null cancellationSignal marks a
 * session in progress, and the shared instance comes from getInstance.
 */
package fr.pcsoft.wdjava.device;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.svg.SvgDocument;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public class FingerprintDialogHelper extends FingerprintManager.AuthenticationCallback {

	/**
	 * Status codes passed to the callback: 0 on a match, 1 on a sensor error and 2 when there is
	 * no sensor or no enrolled fingerprint.
	 */
	private final static int RESULT_SUCCESS = 0;
	private final static int RESULT_ERROR = 1;
	private final static int RESULT_NOT_DETECTED = 2;
	private final static int RESULT_LOCKED = 3;
	
	
	/**
	 * Callback of the session in progress; null when idle.
	 */
	private WDCallback callback = null;
	/**
	 * Non-null while the sensor is listening; startAuthentication ignores calls while it is set.
	 */
	private CancellationSignal cancellationSignal = null;
	/**
	 * Looked up once per instance from the application's system services; a null value is handled
	 * by startAuthentication as "no sensor".
	 */
	private FingerprintManager fingerprintManager = (FingerprintManager) ApplicationManager.getInstance().getSystemService(labels[5]);
	
	private AlertDialog dialog = null;
	/**
	 * Counts non-matching reads in the current session so that only the first one changes the
	 * dialog.
	 */
	private int failedAttempts = 0;
	
	private static final String ICON_PREFIX = decodeChars(toDecodeChars(""));
	
	private static final String labels[] = {
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
		decodeChars(toDecodeChars("")),
	};
	
	/**
	 * Reads the callback into a local once and posts the notifier to ThreadUtils' handler, so a
	 * reset that clears the field afterwards does not affect the posted notification; does nothing
	 * when no callback is set.
	 */
	final void notifyResult(int status,String message){
		WDCallback currentCallback = this.callback;
		if(currentCallback!=null){
			ThreadUtils.getHandler().post(new CallbackNotifier(currentCallback,status,message));
		}
	}
	
	/**
	 * Synchronized so that two calls cannot both see a null signal and start two sessions.
	 */
	public final synchronized void startAuthentication(Marker2 commandToExecute, String titleDialog, String cancelButtonTitle){
		if (cancellationSignal==null) {
			// The callback is stored before the sensor check so that the not-detected branch below
			// can notify it.
			callback = WDCallback.getCallbackFor(commandToExecute, -1, true);
			
			if (null != fingerprintManager && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints()) {
				// Création de la boite de dialogue
				ApplicationManager app = ApplicationManager.getInstance();
				app.prepareForDialog();
				Activity activity = ActivityHelper.getCurrentActivity();
				DebugAsserts.assertNotNull(activity, labels[2]);
				if(activity!=null){
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
					alertDialogBuilder.setCancelable(true);
					alertDialogBuilder.setOnCancelListener(new CancelListener(this));
					
					// The dialog title falls back to the application name when no dialog title is
					// set.
					String title = app.getDialogTitle();
					if(title==null){
						title = app.getAppName();
					}
					alertDialogBuilder.setTitle( title );
					
		            String packageName = app.getPackageName();
		            // The icon resource name is ICON_PREFIX plus a suffix chosen by whether the
		            // current window is dark.
		            String nomDrawable = ICON_PREFIX;
		            WDFenetre contexte = (WDFenetre) WDAppelContexte.getContexte().getFenetreCourante();
		            if ( contexte != null && contexte.isDark() ) {
		                nomDrawable = nomDrawable + labels[3];
		            } else {
		            	nomDrawable = nomDrawable + labels[1];
		            }
		            Resources resources = app.getResources();
					// getIdentifier returns 0 when no such resource exists, and in that case the
					// dialog has no icon.
					int idRes = resources.getIdentifier( nomDrawable, labels[0], packageName );
					if ( idRes > 0 ) {
						// Square icon 72 units wide, converted to pixels and rendered from the
						// resource; a null bitmap also leaves the dialog without an icon.
						int iSize = DisplayUtils.toPixelsDefault(72.0F, 2);
						Bitmap drawable = SvgDocument.renderResource( idRes, iSize, iSize );
						if( drawable != null ) {
							ImageView imageView = new ImageView( activity );
							imageView.setImageBitmap( drawable );
							alertDialogBuilder.setView( imageView );
						}
					}
					
					alertDialogBuilder.setMessage( titleDialog );

					// One listener instance handles both buttons, and it is given this helper.
					FingerprintButtonListener listener = new FingerprintButtonListener(this);
					
					alertDialogBuilder.setNegativeButton(Messages.getText(labels[4], new String[0]), listener);
					alertDialogBuilder.setNeutralButton(cancelButtonTitle, listener);
						
					dialog = alertDialogBuilder.create();
					
					// A fresh signal for each session; while it is set, new sessions are blocked
					// until reset runs.
					cancellationSignal = new CancellationSignal();
							
					// The sensor starts listening before the dialog appears; its results arrive on
					// the callback methods below.
					fingerprintManager.authenticate(null, cancellationSignal, 0, this, null);
					// The dialog is shown before the neutral button is looked up, because
					// AlertDialog creates its buttons only when shown; the neutral button starts
					// hidden and onAuthenticationFailed can reveal it.
					dialog.show();
					// The back key still cancels through the cancel listener, but a touch outside
					// the dialog no longer dismisses it.
					dialog.setCanceledOnTouchOutside(false);
					
					// On cache le bouton neutre !
					dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setVisibility(View.GONE);
				}
			} else{
				// No usable sensor or no enrolled fingerprint: no dialog is built, and the
				// callback gets status 2 with an empty message.
				notifyResult(RESULT_NOT_DETECTED, "");
			}
		}
	}
	
	/**
	 * Returns to idle, so that startAuthentication accepts a new session; dismisses the dialog if
	 * one is open.
	 */
	private final void reset(){
		this.callback = null;
		this.cancellationSignal = null;
		this.failedAttempts = 0;
		if(this.dialog != null){
			this.dialog.dismiss();
			this.dialog = null;
		}
	}
	
	@Override
	public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
		super.onAuthenticationSucceeded(result);
		
		// Notify before reset, because reset clears the callback that notifyResult reads.
		notifyResult(RESULT_SUCCESS, "");
	    
		reset();
	}
	
	private FingerprintDialogHelper(){}
	
	/**
	 * Stops the sensor if a session is running, then resets; the callback is not notified on this
	 * path.
	 */
	final void cancelAuthentication(){
		if(cancellationSignal!=null){
			cancellationSignal.cancel();
	    }
		reset();
	}
	
	/**
	 * Fingerprint not recognized: on the first failure, changes the dialog
	 * title and shows the neutral button if it has a text.
	 */
	@Override
	public void onAuthenticationFailed() {
		super.onAuthenticationFailed();
		
		// Only the first failure changes the title and may reveal the neutral button; later
		// failures only increase the count while the session stays open.
		this.failedAttempts++;
	    
		if(this.failedAttempts==1){
			dialog.setTitle(Messages.getText(labels[8], new String[0]));
			
			// On rend le bouton neutre visible !
			Button button = dialog.getButton(AlertDialog.BUTTON_NEUTRAL);
	    	if(button != null){
	    		String positiveBtnText = button.getText().toString();
	    		// The neutral button stays hidden when cancelButtonTitle was empty.
	    		if(!StringUtils.isEmpty(positiveBtnText)){
	    			button.setVisibility(View.VISIBLE);
	    		}
	    	}
		}
	}
	
	/**
	 * Sensor error: notifies the callback with the error text and resets the state.
	 */
	@Override
	public void onAuthenticationError(int errorCode, CharSequence errString) {
		super.onAuthenticationError(errorCode, errString);
		
		// The message joins a localized prefix, a separator label and the platform's error text.
		notifyResult(RESULT_ERROR, Messages.getMessage(labels[6]) + labels[7] + errString);
		
		reset();
	}
	
	// Singleton
    private static FingerprintDialogHelper INSTANCE = null;
    /**
     * Creates the instance lazily on the first call; the constructor is private.
     */
    public final static FingerprintDialogHelper getInstance() {
        if(INSTANCE==null){
        	INSTANCE = new FingerprintDialogHelper();
        }
        return INSTANCE;
    }

	// Décodage des libellés (clé XOR cyclique sur 5 caractères)
	private static String decodeChars(char[] chars){int max=chars.length;int part=0;while(max>part){chars[part]= (char) (chars[part]^((part%5==0)?76:((part%5==1)?89:((part%5==2)?114:((part%5==3)?63:35))))) ;part++;}return new String(chars).intern();}
private static char[] toDecodeChars(String a2){char[] a3=a2.toCharArray();if(a3.length==1)a3[0]^=35;return a3;}
}
