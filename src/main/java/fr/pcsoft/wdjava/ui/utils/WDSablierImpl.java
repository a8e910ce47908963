/*
 * Shows a progress dialog on the activity that is current at construction and tracks nested show
 * and hide calls. Each show pushes its message and increments a counter, each hide pops back to
 * the previous message, and the last hide destroys the indicator. Every public mutator returns at
 * once when called off the UI thread. Options from successive shows accumulate by bitwise OR.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Activity;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.utils.MessageDispatcher;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.activite.WDActivite;

import java.util.Stack;

/**
 * Implémentation d'un sablier affichant un message dans une boîte de dialogue.
 */
public class WDSablierImpl implements BusyIndicator
{
	
	private ProgressDialog dialog = null;
	private Stack<String> messageStack =  new Stack<String>();
	private int options=0;
	private int showCount = 0;
	Activity activity = null;

	
	private ActivityListener activityListener;
	
	public WDSablierImpl() {
		activity = ActivityHelper.getCurrentActivity();
			
		// instanceof also rejects null, so with no current activity the indicator starts out
		// destroyed. Only a WDActivite gets a listener, and destroy removes it later.
		if(activity instanceof Activity) {
			
			if(activity instanceof WDActivite) {
				activityListener = new SablierActivityListener(this);
				((WDActivite)activity).getListenerManager().ajouterEcouteurActivite(activityListener);
			}
		} else {
			activity = null;
		}
	}
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateUI() {	
		if(!ThreadUtils.isUIThread()) {
			return;
		}
		MessageDispatcher.postSync();
	}
	
	
	@Override
	public final boolean isShown()
	{
		return dialog != null && showCount > 0;
	}
	@Override
	public void destroy() {
		if(!ThreadUtils.isUIThread()) {
			return;
		}
		if(activityListener != null && activity instanceof WDActivite) {
			((WDActivite)activity).getListenerManager().supprimerEcouteurActivite(activityListener);
			activityListener = null;
		}
		
		activity = null;
		
		if (messageStack != null)
		{
			messageStack.clear();
		}
		if (dialog != null)
		{
			dialog.dismiss();
			dialog = null;
		}
	}
	@Override
	public boolean isDestroyed() {

		return activity == null;
	}


	@Override
	public void show( String message, int options)
	{
		if(!ThreadUtils.isUIThread()) {
			return;
		}
		
		// Options are only ever ORed in, so a bit set by one show stays set: show(m,1) followed by
		// show(m,0) leaves options at 1 and allowsInteraction false.
		this.options |= options;
			
		if (StringUtils.isEmpty(message)) {
			message = ApplicationManager.getInstance().getDefaultSablierMessage();
		}
		if (isShown() == false)
		{
			// A missing or finishing activity cannot host a dialog, so the indicator is destroyed
			// and the call is neither counted nor pushed.
			if (activity == null || activity.isFinishing())
			{
				destroy();
				return;
			}

			dialog = new ProgressDialog(activity);

			dialog.show();
		}
		showCount++;
		messageStack.push(message);
		updateMessage(message);

	}

	/**
	 * Affiche le sablier avec le message indiqué
	 * 
	 * @param message
	 *            Message à afficher
	 */
	@Override
	public void show(String message) {
		show(message, 0);
	}

	/**
	 * Méthode permettant d'enlever une progression indéterminée
	 */
	@Override
	public void hide()
	{
		if(!ThreadUtils.isUIThread()) {
			return;
		}
		if (!isShown()) {
			return;
		}

		showCount--;

		messageStack.pop();

		// Once the count reaches 0 the indicator is destroyed and drops its activity, so this
		// instance cannot show a dialog again.
		if (showCount > 0) {
			updateMessage(messageStack.isEmpty() ? "" : messageStack.peek());
		} else {
			destroy();
		}
	}
	

	
	@Override
	public void updateMessage(final String message) {
		if(!ThreadUtils.isUIThread()) {
			return;
		}
		if(isShown()) {
			String messageF = message == null ? "" : message;
			String currentMessage = dialog.getMessage();
			// An unchanged message returns early, skipping both the update and the pause.
			if(currentMessage.equals(messageF)){
				return;
			}
			this.dialog.setMessage(messageF);
			UiDelay.pause(ITERATION_DELAY);
		}
	}

	public final boolean allowsInteraction()
	{
		return (this.options & 1) == 0;
	}
	

	@Override
	public int getOptions()
	{
		return this.options;
	}
	
	private static final int ITERATION_DELAY = -50;
}// classe : WDSablierImpl
