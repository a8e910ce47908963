/*
 * Non-cancellable dialog without a title that shows an indeterminate spinner beside an optional
 * message, built in code in onCreate. setMessage hides the text view when the message is empty and
 * shows it otherwise.
 */
package fr.pcsoft.wdjava.ui.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.utils.StringUtils;

final class ProgressDialog extends Dialog
{
  private ProgressBar	progressBar = null;
  private TextView		messageView = null;

  /**
   * Call only after onCreate has run, since both views are created there and are null before.
   */
  public final void setMessage(String message)
  {
    if(StringUtils.isEmpty(message))
    {
      this.messageView.setVisibility(View.GONE);
      this.messageView.setText("");
      // The spinner is made visible again on empty text; the non-empty branch leaves its
      // visibility as it is.
      this.progressBar.setVisibility(View.VISIBLE);
    }
    else
    {
      this.messageView.setText(message);
      this.messageView.setVisibility(View.VISIBLE);
    }
  }

  public final String getMessage()
  {
    return this.messageView.getText().toString();
  }

  ProgressDialog(Context context)
  {
    super(context);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    // On demande de supprimer le titre :
    getWindow().requestFeature(Window.FEATURE_NO_TITLE);

    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.HORIZONTAL);
    LinearLayout.LayoutParams params;

    this.progressBar = new ProgressBar(getContext());
    this.progressBar.setIndeterminate(true);
    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layout.addView(progressBar, params);

    this.messageView = new TextView(getContext());

    // System density sets 10 dp before the message and 15 dp around the layout, floored; at
    // density 2 that is 20 and 30 pixels.
    final float density = Resources.getSystem().getDisplayMetrics().density;

    this.messageView.setPadding((int)Math.floor(10 * density), 0, 0, 0);
    this.messageView.setGravity(Gravity.CENTER);
    // MATCH_PARENT height with centre gravity keeps the text vertically aligned with the spinner.
    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    layout.addView(this.messageView, params);

    int padding = (int)Math.floor(density * 15.f);

    layout.setPadding(padding, padding, padding, padding);

    // L'utilisateur ne peut pas fermer la boîte de dialogue :
    setCancelable(false);

    setContentView(layout);
  }
}
