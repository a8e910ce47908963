/*
 * Shows a field's barcode in a white FrameLayout that holds a centered indeterminate ProgressBar
 * and a full-size ImageView, both hidden at first. BarcodeRenderTask moves it between three
 * states: showLoading while rendering, showBitmap with the result, and showEmpty on cancel or
 * failure. A one-shot LayoutListener asks the owner to render once the view has been laid out, and
 * clicks are passed on to the owner.
 */
package fr.pcsoft.wdjava.ui.champs.barcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import fr.pcsoft.wdjava.ui.activite.ActivityHelper;

/**
 * Class permettant l'affichage des code barres au sein d'un champ.
 * 
 */
class BarcodeImageView extends FrameLayout implements View.OnClickListener
{
	final WDChampCodeBarres owner;
	private ProgressBar progressBar = new ProgressBar(ActivityHelper.getContext(), null, android.R.attr.progressBarStyle);
	private ImageView imageView;

	/**
	 * Constructeur de BarcodeImageView.
	 * 
	 * @param p_chp
	 * @param p_c
	 */
	BarcodeImageView(WDChampCodeBarres p_chp, Context p_c)
	{
		super(p_c);

		this.owner = p_chp;

		// creation du progress bar
		progressBar.setIndeterminate(true);
		FrameLayout.LayoutParams l_params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		l_params.gravity = Gravity.CENTER;
		this.addView(this.progressBar, l_params);

		// cache la progress bar par defaut
		this.progressBar.setVisibility(View.GONE);

		// ajoute de l'image view
		this.imageView = new ImageView(p_c);
		// CENTER draws the bitmap at its own pixel size without scaling, which is why rendering
		// uses this view's width and height.
		this.imageView.setScaleType(ImageView.ScaleType.CENTER);
		this.addView(this.imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		// cache l'image view par defaut
		this.imageView.setVisibility(View.GONE);

		// relance le rendu du code barres apres le premier layout
		ViewTreeObserver l_obs = this.getViewTreeObserver();
		l_obs.addOnGlobalLayoutListener(new LayoutListener(this, p_chp));

		this.setBackgroundColor(0xFFFFFFFF);

		this.setOnClickListener(this);
	}

	public final void showEmpty()
	{
		// The bitmap is recycled before the drawable is cleared, since recycleImage finds it
		// through the ImageView's current drawable.
		this.recycleImage();
		this.imageView.setImageDrawable(null);
		this.imageView.setVisibility(View.GONE);
		this.progressBar.setVisibility(View.GONE);
	}

	public final void showBitmap(Bitmap p_bmp)
	{
		this.imageView.setImageBitmap(p_bmp);
		this.imageView.setVisibility(View.VISIBLE);
		this.progressBar.setVisibility(View.GONE);
	}

	private final void recycleImage()
	{
		Drawable l_drw = this.imageView.getDrawable();
		if (l_drw instanceof BitmapDrawable)
		{
			((BitmapDrawable) l_drw).getBitmap().recycle();
		}
	}

	public final void showLoading()
	{
		this.imageView.setVisibility(View.GONE);
		this.imageView.setImageDrawable(null);
		this.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View p_v)
	{
		// Clicks are dropped while the parent window blocks touch events, and only clickMode 0
		// triggers the owner's appelPCode(18).
		if(owner.isBloqueTouchEvent())
		{
			return;
		}
		if(owner.clickMode == 0)
		{
			owner.appelPCode(18);
		}
	}

	public final void releaseImage()
	{
		this.recycleImage();
	}
}
