/*
 * Both show methods hand their work to the UI thread. The WDToast path builds a horizontal bar
 * holding the text and one button per toast button. It overlays the bar at the bottom of the
 * current activity's decor view and posts its removal after the toast's duration. Nothing appears
 * when no activity is current.
 */
package fr.pcsoft.wdjava.toast;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Affichage des toasts : un texte à la façon des messages Android (ToastAffiche), ou un Toast WLangage (texte, couleur
 * de fond, opacité, durée et bouton) montré au bas de la fenêtre en cours le temps de sa durée.
 */
public class ToastManager
{
	/**
	 * @param duree 1 : durée longue, sinon courte
	 * @param position position verticale (0 : haut, 1 : milieu, 2 : bas)
	 * @param alignement position horizontale (0 : gauche, 1 : centre, 2 : droite)
	 */
	public static void show(String texte, int duree, int position, int alignement)
	{
		ThreadUtils.runOnUiThread(new ToastDisplayTask(texte, duree, position, alignement));
	}

	public static void show(final WDToast toast)
	{
		ThreadUtils.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				showView(toast);
			}
		});
	}

	private static void showView(WDToast toast)
	{
		final Activity activity = ActivityHelper.getCurrentActivity();
		if (activity == null)
		{
			return;
		}
		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(LinearLayout.HORIZONTAL);
		view.setGravity(Gravity.CENTER_VERTICAL);
		int couleur = toast.getBackgroundColor();
		// Opacity scales only the alpha channel: alpha 255 with opacity 50 gives 255*50/100 = 127
		// by integer division.
		view.setBackgroundColor(Color.argb(Color.alpha(couleur) * toast.getOpacity() / 100, Color.red(couleur), Color.green(couleur), Color.blue(couleur)));
		// 12 dp converted to pixels; for example, 24 px at density 2.0.
		int marge = (int) (12 * activity.getResources().getDisplayMetrics().density);
		view.setPadding(marge, marge, marge, marge);

		TextView texte = new TextView(activity);
		texte.setText(toast.getText());
		texte.setTextColor(Color.WHITE);
		// Zero width with weight 1 lets the text take whatever space the buttons leave.
		view.addView(texte, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		for (WDBoutonToast bouton : toast.getButtons())
		{
			Button button = new Button(activity);
			button.setText(bouton.getLabel());
			WDCallback callback = bouton.getCallback();
			// A button without a callback still gets a listener, one that does nothing.
			button.setOnClickListener(callback != null ? new CallbackClickListener(callback) : new NoOpClickListener());
			view.addView(button);
		}

		final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		decor.addView(view, params);
		final View shown = view;
		// The removal uses the decor and view captured here, so it targets this window even if
		// another activity becomes current before the delay ends.
		ThreadUtils.getMainHandler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				decor.removeView(shown);
			}
		}, toast.getDuration());
	}
}
