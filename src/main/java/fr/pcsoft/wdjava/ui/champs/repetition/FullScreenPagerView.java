/*
 * Builds the full-screen overlay of a repeated zone: a dimmed RelativeLayout that centres a
 * ViewPager fed by FullScreenPageAdapter, with exit, previous and next image buttons above it. The
 * arrow buttons set navigating before moving the pager one page with animation. transformPage
 * applies its slide-and-fade only while that flag is set, and onPageScrollStateChanged clears it
 * when scrolling goes idle, so plain swipes get no custom effect. onPageSelected hides an arrow
 * that has no page to go to. measurePage gives the zone page sizes bounded by the pager's space,
 * and release unregisters the window listener and drops all references, after which the view must
 * not be used.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.ui.activite.ActivityListener;
import fr.pcsoft.wdjava.ui.cache2.ImageSize;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

import java.lang.reflect.Field;

/**
 * <p>Vue encpsulant le pager permettant le défilement des éléments
 * en vue plein écran (deux boutons pour basculer d'une "page"
 * à une autre, et un bouton pour quitter le mode plein écran).</p>
 */
public final class FullScreenPagerView extends RelativeLayout implements View.OnClickListener, ViewPager.PageTransformer, ViewPager.OnPageChangeListener {
	private static final String STRINGS[]={decode(toKeyChars("")),decode(toKeyChars("")),
	decode(toKeyChars("")),
	decode(toKeyChars("")),decode(toKeyChars("")),decode(toKeyChars(""))};
	/**
	 * Set only by the arrow buttons and cleared when the pager becomes idle; transformPage reads
	 * it to decide whether to animate.
	 */
	boolean navigating=false;
	WDZoneRepeteeEx zoneRepetee;		

	private ActivityListener					activityListener	= null;
	
	private ViewPager pager;
	/**
	 * Boutons qui va permettre de quitter le mode "Plein écran" de la zone répétée.
	 */
	private ImageButton	exitButton,
						/**
						 * Boutons permettant de passer l'élément précédent
						 */
						prevButton,
						/**
						 * Boutons permttant de passer à l'élément suivant
						 */
						nextButton;
	
	public FullScreenPagerView(Context context, WDZoneRepeteeEx zr) {
		super(context);
		zoneRepetee = zr;
		
		// Alpha 200 of 255 over black dims what lies behind, and being clickable makes the overlay
		// consume touches so they don't reach the views underneath.
		setBackgroundColor(Color.argb(200, 0, 0, 0));
		setClickable(true);
		
		pager = new ViewPager(context);
		// Passing true draws pages in reverse order, and this view supplies the page
		// transformation.
		pager.setPageTransformer(true, this);
		// Keeps one page on each side of the current one alive, so the neighbour that fades in
		// during navigation already exists.
		pager.setOffscreenPageLimit(1);
		pager.addOnPageChangeListener(this);
		{
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_IN_PARENT);
			pager.setAdapter(new FullScreenPageAdapter(this));
			
			addView(pager, params);
		}
		
		// Le bouton "Exit" (en haut à droite)
		exitButton = new ImageButton(context);
		exitButton.setImageDrawable(ResourceManager.loadDrawable(STRINGS[5]));
		exitButton.setBackgroundDrawable(null);
		exitButton.setOnClickListener(this);
		{
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(ALIGN_PARENT_TOP);
			params.addRule(ALIGN_PARENT_RIGHT);
			
			addView(exitButton, params);
		}
		// Le bouton "Précédent" (à gauche)
		prevButton = new ImageButton(context);
		prevButton.setImageDrawable(ResourceManager.loadDrawable(STRINGS[2]));
		prevButton.setBackgroundDrawable(null);
		prevButton.setOnClickListener(this);
		{
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_VERTICAL);
			params.addRule(ALIGN_PARENT_LEFT);
			
			addView(prevButton, params);
		}
		// Le bouton "Suivant" (à droite)
		nextButton = new ImageButton(context);
		nextButton.setImageDrawable(ResourceManager.loadDrawable(STRINGS[1]));
		nextButton.setBackgroundDrawable(null);
		nextButton.setOnClickListener(this);
		{
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(CENTER_VERTICAL);
			params.addRule(ALIGN_PARENT_RIGHT);
			
			addView(nextButton, params);
		}
		// Remplacer par réflexion un champ privé du ViewPager
		try {
			// Replaces a private ViewPager field named by STRINGS[3] with a ZoneScroller. If
			// reflection fails, the error is logged, the pager keeps its own value and
			// construction goes on.
			Field declaredField = ViewPager.class.getDeclaredField(STRINGS[3]);
			declaredField.setAccessible(true);
			declaredField.set(pager, new ZoneScroller(this, pager.getContext()));
		} catch (Exception e) {
			DebugAsserts.logError(STRINGS[4], e);
		}
		// L'écouteur d'activité de la fenêtre mère
		{
			// The back handler is registered only when the zone has a parent window; release
			// removes it from the same window.
			WDFenetre fenetreMere=(WDFenetre)zr.getFenetreMere();
			if(fenetreMere!=null)
			{
				try
				{
					activityListener=new FullScreenBackHandler(this);
					fenetreMere.ajouterEcouteurActivite(activityListener);
				}
				catch(Exception e)
				{
					throw e;
				}				
			}
		}
	}	
	
	public final void measurePage(Bounds b,CellColorProvider attr)
	{
		int defaultWidth = zoneRepetee.getDefaultCellWidth();
		int defaultHeight = zoneRepetee.getDefaultCellHeight();
		
		int maxWidth, maxHeight;
		
		// On screens whose diagonal is at most 7.0 the buttons overlap the page. On larger ones
		// their sizes are subtracted, and the exit button's height is taken twice, once for the
		// top and once for the bottom. The maximum never drops below the default cell size.
		if (DisplayUtils.getScreenDiagonal() <= 7.0) {
			// Sur petit écran, la taille des boutons n'est pas déduite de la place disponible
			maxWidth = Math.max(defaultWidth, pager.getWidth());
			maxHeight = Math.max(defaultHeight, pager.getHeight());
		} else {			
			maxWidth = Math.max(defaultWidth, pager.getWidth() - (prevButton.getWidth() + nextButton.getWidth()));
			maxHeight = Math.max(defaultHeight, pager.getHeight() - 2*exitButton.getHeight());
		}
		
		int prefWidth = defaultWidth;
		int prefHeight = defaultHeight;
		
		ImageSize imageSize=(ImageSize)attr.getExtra(STRINGS[0]);
		
		if(imageSize!=null)
		{
			int imgWidth=imageSize.getWidth();
			int imgHeight=imageSize.getHeight();
			// Without a usable image size the page keeps the default cell size.
			if(imgWidth>0 && imgHeight>0)
			{
				double ratio = 1;
				int contentWidth = zoneRepetee.getCellWidthForContent(imgWidth);
				int contentHeight = zoneRepetee.getCellHeightForContent(imgHeight);
				
				// Each dimension is clamped between the default and the maximum. For example, with
				// a default of 200x150, a maximum of 600x400 and a content size of 1040x540, the
				// preferred size becomes 600x400.
				prefWidth=Math.max(defaultWidth, Math.min(maxWidth, contentWidth));
				prefHeight=Math.max(defaultHeight, Math.min(maxHeight, contentHeight));
				// Clamping changed the size, so the image is scaled to fit instead of being
				// cropped. In the example, a main field of initial size 160x110 leaves margins of
				// 40x40, giving deltas of 560x360 and ratio = min(560/1000, 360/500) = 0.56 for a
				// 1000x500 image, so the cell is recomputed for a 560x280 image.
				if(prefWidth!=contentWidth || prefHeight!=contentHeight)
				{
					// On va essayer de réduire l'image au maximum possible
					Champ2 champPrincipal=zoneRepetee.getChampPrincipal();
					if(champPrincipal!=null)
					{
						// Calcul de la différent entre la largeur et la hauteur du champ principal par rapport à
						// la largeur et la hauteur de cellule 
						int deltaWidth=prefWidth-(zoneRepetee.getDefaultCellWidth()-champPrincipal._getLargeurInitiale());
						int deltaHeight=prefHeight-(zoneRepetee.getDefaultCellHeight()-champPrincipal._getHauteurInitiale());
						ratio=Math.min((double)deltaWidth/(double)imgWidth, (double)deltaHeight/(double)imgHeight);
						// A ratio of 1 or more means the image already fits in the clamped size,
						// which is then kept.
						if(ratio<1)
						{
							prefWidth=zoneRepetee.getCellWidthForContent((int)((double)imgWidth*ratio));
							prefHeight=zoneRepetee.getCellHeightForContent((int)((double)imgHeight*ratio));
						}  												
					}
				}
			}			
		}
		
		b.setBounds(prefWidth, prefHeight, defaultWidth, defaultHeight, maxWidth, maxHeight);
	}

	@Override
	public void onClick(View v) {
		// The arrows move only when a neighbouring page exists. navigating is set before
		// setCurrentItem so transformPage animates during the smooth scroll.
		if (v == exitButton) {
			zoneRepetee.exitFullScreenMode();
		} else if (v==prevButton) {
			int position = pager.getCurrentItem();
			if (position > 0) {
				navigating = true;
				pager.setCurrentItem(position - 1, true);
			}
		}
		
		if (v==nextButton) {
			int position = pager.getCurrentItem();
			if (position < pager.getAdapter().getCount() - 1) {
				navigating = true;
				pager.setCurrentItem(position + 1, true);
			}
		}
	}
	
	/**
	 * <p>Libère la vue de manière homogéne. La vue ne doit plus être manipulable à partir de ce point.</p>
	 */
	public final void release(){
		// The listener is removed only while the zone is still known, since the parent window is
		// reached through it.
		if(activityListener!=null){
			if(zoneRepetee!=null){
				WDFenetre fenetreMere=(WDFenetre)zoneRepetee.getFenetreMere();
				if(fenetreMere!=null)
					fenetreMere.supprimerEcouteurActivite(activityListener);
				activityListener=null;
			}
		}
		zoneRepetee=null;
		exitButton=null;
		prevButton=null;
		nextButton=null;
		pager=null;
	}

	@Override
	public void transformPage(View page, float position) {
		// During swipes and goToPage jumps, pages are reset to no offset and full opacity, giving
		// the pager's plain sliding.
		if(!navigating){
			page.setTranslationX(0);
			page.setAlpha(1);
			return;
		}
		
		if (position <= -1 || position >= 1) {
			page.setTranslationX(page.getWidth() * position);
			page.setAlpha(0);
		} else if (position == 0) {
			page.setTranslationX(page.getWidth() * position);
			page.setAlpha(1);
		} else { // position is in (-1,1)
			page.setTranslationX(page.getWidth() * -position);
			page.setAlpha(1-Math.abs(position));
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// INVISIBLE keeps the buttons' layout space. For an adapter of 5 pages, position 0 hides
		// the previous arrow and position 4 hides the next arrow.
		prevButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
		nextButton.setVisibility(position < pager.getAdapter().getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * <p>Force la page sélectionnée du pager, <b>sans animation</b>.</p>
	 * @param position un <code>int</code> indiquant la position.
	 */
	public final void goToPage(int position){
		// Leaves navigating unchanged, so unless an arrow animation is running, the jump uses the
		// plain transformation.
		pager.setCurrentItem(position, false);		
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		if(state==ViewPager.SCROLL_STATE_IDLE)
			navigating=false;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// measurePage depends on the pager and button sizes, so any change of bounds makes the
		// adapter relayout its pages.
		if (changed) {
			FullScreenPageAdapter adapter = (FullScreenPageAdapter)pager.getAdapter();
			adapter.refreshLayout();
		}
	}

	private static String decode(char[] value) {
        int size = value.length;
        for (int index = 0; size > index; index++) {
            char theChar=value[index];
            switch (index % 5) {
                case 0:
                    theChar ^= 43;
                    break;
                case 1:
                    theChar ^= 53;
                    break;
                case 2:
                    theChar ^= 96;
                    break;
                case 3:theChar ^= 112;
                    break;

                default:theChar ^= 74;
                    break;
            }
            value[index] = theChar;
        }
        return new String(value).intern();
    }

    private static char[] toKeyChars(String str) {
        char[] result = str.toCharArray();
        if (result.length == 1) {
            result[0] ^= 74;
        }
        return result;
    }
}
