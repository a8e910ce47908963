/*
 * Break header layout that holds a list view of fields under its expand button, paints the break's
 * frame behind its children and a separator over them, and shifts its fields when the zone height
 * changes. The content list is built in setupButton, which the parent constructor calls, so it
 * exists before this class's own constructor body assigns zoneRenderer.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.RelativeLayout;

import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.champs.Champ2;

public abstract class AbstractRuptureLayout extends RuptureLayout
{
	/**
	 * Must stay without an initializer: setupButton assigns it while the parent constructor runs,
	 * and a field initializer would run afterwards and reset it to null.
	 */
	private ChampListView content;
	final ZoneRepeteeRenderer zoneRenderer;

	public AbstractRuptureLayout(ZoneRepeteeRenderer iRuptureLayoutRenderer,Context iContext,WDRuptureZR iRuptureZR)
	{
		super(iRuptureLayoutRenderer,iContext,iRuptureZR);
		zoneRenderer = iRuptureLayoutRenderer;
	}

	@Override
  protected void setupButton(Context iContext)
  {
		content = new RuptureContentListView(this,iContext);

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

	  // Added before the parent's expand button, so the button is drawn on top of the content.
	  addView(content,layoutParams);

	  super.setupButton(iContext);
  }

	@Override
  protected void dispatchDraw(Canvas canvas)
  {
		Cadre cadre = rupture.getCadre();
		if (cadre != null)
			cadre.fillInView(canvas,this,null);
		// Frame first, then children, then the separator, so the separator stays visible over the
		// fields.
		super.dispatchDraw(canvas);
		zoneRenderer.drawSeparator(canvas,getWidth(),getHeight());
  }

	public ChampListView getContent()
	{
		return content;
	}

	protected void updateHeight(int iNewHeight)
	{
		if (content == null)
			return;
		
		// Met à jour les champs
		int oldHeight = zoneRenderer.zoneRepetee._getHauteurInitiale();
		if (oldHeight!=iNewHeight)
		{
			// For example, an initial height of 100 and a new height of 140 give a shift of 40 for
			// each field.
			int diff = iNewHeight-oldHeight;
			for (Champ2 c:content.champs)
				c.ancrer(diff,0,0,0,15);
		}
	}
}
