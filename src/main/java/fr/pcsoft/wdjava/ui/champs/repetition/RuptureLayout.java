/*
 * Base layout for a break header of a repeated zone, with an optional expand button whose drawable
 * follows the expanded state. The constructor calls setupButton, so subclass overrides run before
 * the subclass constructor body. Clicks on the layout or the button toggle the break through the
 * zone, using the index given by getRuptureIndex, and the height is always forced to the break
 * height.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

public abstract class RuptureLayout extends RelativeLayout implements View.OnClickListener
{
	protected WDRuptureZR rupture = null;
	final WDAbstractZRRenderer renderer;
	private ImageButton expandButton = null;
	/**
	 * Par défaut, la rupture n'est pas développée.
	 */
	private boolean expanded = false;
	/**
	 * Drawable resource name used when the zone gives no image, or its image cannot be loaded.
	 */
	private static final String defaultIcon = decrypt(toChars(""));

	public RuptureLayout(WDAbstractZRRenderer iRenderer,Context iContext,WDRuptureZR iRuptureZR)
	{
		super(iContext);
		renderer = iRenderer;
		rupture = iRuptureZR;

		// Overridable call from the constructor: subclass fields set in their own constructor
		// bodies are not yet assigned here.
		setupButton(iContext);
	}

	protected void setupButton(Context iContext)
	{
		// Si la rupture affiche un bouton de dépliage/enroulement, on l'ajoute
		if (renderer.zoneRepetee.getLiaisonRupture(rupture)
								.getRuptureStart()==rupture && renderer.zoneRepetee.isAvecBtnEnrouleDeroule())
		{
			expandButton = new ExpandButton(this,iContext);
			expandButton.setOnClickListener(this);
			setOnClickListener(this);
			expandButton.setBackgroundDrawable(null);
			expandButton.setPadding(DisplayUtils.DEFAULT_PADDING,0,0,0);
			expandButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			Drawable image = null;
			String nomImage = renderer.zoneRepetee.getImageEnrouleDeroule();
			if (!StringUtils.isEmpty(nomImage))
				image = BitmapLoader.loadDrawable(nomImage);
			if (image == null)
				image = ResourceManager.loadDrawable(defaultIcon);
			// mutate keeps the button's state changes from affecting other users of the same
			// drawable.
			expandButton.setImageDrawable(image != null ? image.mutate() : null);

			LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(expandButton,layoutParams);
		}
	}

	@Override
	public void onClick(View iView)
	{
		// Negative indexes mean there is no cell to toggle, so the click is ignored.
		int indexCellule = getRuptureIndex();
		if (rupture != null && indexCellule >= 0)
		{
			WDZoneRepetee zr = rupture.getZoneRepetee();
			int indexRupture = zr.getIndiceLiaisonRupture(rupture);
			// On bascule l'état
			zr.basculerEnroulementRupture(indexRupture,indexCellule,false);

		}
	}

	abstract protected int getRuptureIndex();

	final void setExpanded(boolean iExpanded)
	{
		// Only a real change refreshes the button, which makes ExpandButton recompute its drawable
		// state from isExpanded.
		if (iExpanded != expanded)
		{
			expanded = iExpanded;
			if (expandButton != null)
				expandButton.refreshDrawableState();
		}
	}

	void updateVisibility(boolean iVisibility)
	{
		// The layout is shown only when the caller asks for it and the break itself is visible;
		// otherwise GONE also removes it from layout.
		iVisibility &= rupture.isRuptureVisible();
		setVisibility(iVisibility ? View.VISIBLE : View.GONE);
	}

	public final boolean isExpanded()
	{
		return expanded;
	}

	@Override
  protected void onMeasure(int iWidthMeasureSpec,int iHeightMeasureSpec)
  {
	  super.onMeasure(iWidthMeasureSpec,iHeightMeasureSpec);
	  final int proposedWidth = getMeasuredWidth();
	  // The measured height is replaced by the break height, whatever the parent allowed.
	  final int newHeight = rupture.getHauteurRupture();
	  setMeasuredDimension(proposedWidth,newHeight);
  }

	private static String decrypt(final char[] chars)
  {
		char[] keys = {0x0038,0x001C,0x0032,0x0067,0x0004};
		int len = chars.length;
		for (int i = 0; len>i;)
		{
			chars[i] ^= keys[i++%5];
		}
		return new String(chars).intern();
  }

  private static char[] toChars(final String iValeur)
  {
		char[] chars = iValeur.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x0004;
		return chars;
  }
}
