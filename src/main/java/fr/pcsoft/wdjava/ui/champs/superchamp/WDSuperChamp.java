/*
 * Concrete super field: child fields' views live in a content layout held by a scroll container,
 * and the useful pixel size decides how large that content is. When the useful size differs from
 * the initial size, content is arranged in the scroll container and sized to the larger of useful
 * and field size; otherwise it matches the field. It listens to its scroll container and to every
 * added child, re-wrapping its size when a child's preferred size changes, and routes scroll
 * changes to parallax and to call 238.
 */
package fr.pcsoft.wdjava.ui.champs.superchamp;

import android.view.View;
import android.widget.HorizontalScrollView;

import fr.pcsoft.wdjava.core.BitUtils;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarVisibilityController;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.champs.Champ;
import fr.pcsoft.wdjava.ui.champs.ChampEvent;
import fr.pcsoft.wdjava.ui.champs.ChampListener2;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampContainer3;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.champs.zml.PanelChamp;
import fr.pcsoft.wdjava.ui.gesture.ScrollGestureDetector;
import fr.pcsoft.wdjava.ui.scroll.HorizontallyScrollable;
import fr.pcsoft.wdjava.ui.scroll.ScrollContainer;
import fr.pcsoft.wdjava.ui.scroll.ScrollChangeListener;
import fr.pcsoft.wdjava.ui.scroll.ScrollSource;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.thread.ThreadUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/*
fr.pcsoft.wdjava.ui.champs.superchamp

  Description   : Super Champ.
 */
public class WDSuperChamp extends SuperChampBase implements ScrollChangeListener,  ActionBarVisibilityController,ChampListener2
{

	/**
	 * Outer view, returned by getCompConteneur and getScrollableView; null after release.
	 */
	ScrollContainer scrollView;

	private ChampContainer3 contentLayout = null;

	@Override
	public void adapterHauteurPourZML(PanelChamp zml, int hauteur) {
		// A request at or below the current useful height is raised to at least the field height;
		// e.g. useful 400, field 300 and request 250 give 300. Content is resized only if the
		// height changed.
		if( hauteur <= hauteurPixels ) {
			hauteur = Math.max(hauteur, _getHauteur());
		}
		if( hauteur != hauteurPixels ) {
			hauteurPixels = hauteur;
			updateContentSize();
		}
	}

	@Override
	public void onScrollChanged( ScrollSource source, int l, int t, boolean _a) {
		// Parallax is applied on every change; call 238 runs only when _a is false.
		conteneurManager.applyParallax(l,t);
		if (!_a) {
			appelPCode(238);
		}
	}


	@Override
	public boolean onPreferredSizeChanged(ChampEvent event, int width, int height) {
		// After release this returns false without touching the released manager.
		if( isReleased() ) {
			return false;
		}
		wrapSizeToContent();
		return true;
	}

	@Override
	public void setTailleUtile(int p_largeur, int p_hauteur) {
		super.setTailleUtile(p_largeur, p_hauteur);
		// Only when the useful size differs from the initial one: content is arranged, a
		// main-thread task scrolls back to the top-left, and content is resized once the window
		// exists.
		if(isResized()) {
			ViewUtils.arrangeInScrollContainer(scrollView, contentLayout, largeurPixels, _getLargeur(), true);
			ThreadUtils.postToMainThread(new ScrollToEndTask(this));
			if( isFenetreCree() ) {
				updateContentSize();
			}
		}
	}

	@Override
	protected int computePreferredWidth() {
		// Reference width plus the largest child preferred width, clamped to the maximum and then
		// the minimum, so the minimum wins if it exceeds the maximum; e.g. 200 + 150 with maximum
		// 300 gives 300.
		int pmw = largeurReference + ViewUtils.getMaxPreferredWidth( conteneurManager.getElements(), true);
		int m;
		if( pmw > (m=_getLargeurMax()) ){
			pmw = m;
		}
		if( pmw < (m=_getLargeurMin())){
			pmw = m;
		}
		return pmw;
	}

	@Override
	public boolean setTailleChamp(int _L, int _H, int _etat) {
		boolean ret = super.setTailleChamp(_L, _H, _etat);
		// Content follows only sizes the inherited setTailleChamp accepted.
		if( ret ){
			updateContentSize();
		}
		return ret;
	}

	@Override
	public int _getLargeurUtile() {
		return largeurPixels;
	}

	@Override
	public int _getHauteurUtile() {
		return hauteurPixels;
	}

	@Override
	public void ajouter(String _sNom, UIComponent _objet) {
		super.ajouter(_sNom, _objet);
		// Registering as listener lets a child's preferred-size change reach
		// onPreferredSizeChanged.
		if( _objet instanceof Champ2){
			((Champ2) _objet).addChampListener( this);
		}
	}

	@Override
	protected int computePreferredHeight() {
		int pmh = hauteurReference + ViewUtils.getMaxPreferredHeight( conteneurManager.getElements(), true);
		int m;
		if( pmh > (m=_getHauteurMax()) ){
			pmh = m;
		}
		if( pmh < (m=_getHauteurMin())){
			pmh =m;
		}
		return pmh;
	}

	@Override
	public boolean canHandleHeightAnchoredToContentChildren() {
		return BitUtils.isBitSet(options,7);
	}

	@Override
	public boolean canHandleWidthAnchoredToContentChildren() {
		return BitUtils.isBitSet(options,8);
	}

	private final boolean isResized() {
		// Compares the useful pixel size with the initial size, not the current one.
		return _getLargeurInitiale()!=largeurPixels || _getHauteurInitiale()!=hauteurPixels ;
	}

	private final void updateContentSize() {
		int  cWidth, cHeight;
		// E.g. useful 800x600 and field 400x700 give content 800x700.
		if(isResized()) {
			ViewUtils.arrangeInScrollContainer(scrollView, contentLayout, largeurPixels, _getLargeur(), true);
			cWidth = Math.max(largeurPixels, _getLargeur());
			cHeight = Math.max(hauteurPixels, _getHauteur());
		}else{
			cWidth = _getLargeur();
			cHeight = _getHauteur();
		}
		ViewUtils.setLayoutSizeIfChanged((View) contentLayout, cWidth,cHeight);
	}



	@Override
	public boolean isChampFocusable() {
		return false;
	}

	protected void modifPositionAscenseur() {
		// NOTE : methode que l'utilisateur désire surdefinir
	}




	@Override
	public void onVisibilityChanged(ChampEvent event, boolean visible) {
	}

	@Override
	public void onSizeChanged(ChampEvent event, int oldWidth, int oldHeight, int _wh) {
	}

	@Override
	public void onPositionChanged(ChampEvent event, int field, int oldV, int newV) {
	}

	@Override
	public void onModification(ChampEvent event) {

	}

	@Override
	protected boolean canScroll( int dx, int dy) {
		// When the inherited check refuses, a mostly horizontal move (ties count as vertical) goes
		// to a horizontally scrollable first child, whose parent is told to stop intercepting
		// touches so the child keeps the gesture; a mostly vertical move asks the scroll
		// container.
		if( !super.canScroll(dx, dy)){
			if( Math.abs(dx)> Math.abs(dy)){
				if( scrollView.getChildAt(0) instanceof HorizontallyScrollable && ((HorizontallyScrollable)scrollView.getChildAt(0)).canScrollHorizontally(dx)){
					scrollView.getChildAt(0).getParent().requestDisallowInterceptTouchEvent(true);
					return true;
				}
				return false;
			}
			return  scrollView.canScrollVertically(dy);
		}else{
			return true;
		}
	}



	public  WDSuperChamp(){
		super();
		// Both views are created after super(), so they are still null while the base constructor
		// and initConteneurManager run.
		contentLayout = new SuperChampContentLayout(this, ActivityHelper.getCurrentActivity());
		scrollView = new ScrollContainer( ActivityHelper.getCurrentActivity());
		scrollView.setScrollChangeListener((ScrollChangeListener) this);
	}

	public boolean isScrollable() {
		// If the first child is a HorizontalScrollView, its own child is checked for width
		// overflow and then reused for the height test against the scroll container.
		View child = this.scrollView.getChildAt(0);
		if (child instanceof HorizontalScrollView) {
			HorizontalScrollView chParent = (HorizontalScrollView) child;
			child = chParent.getChildAt( 0);
			if (child != null && child.getWidth() > chParent.getWidth()) {
				return true;
			}
		}

		return child != null && child.getHeight() > this.scrollView.getHeight();
	}

	@Override
	public View getCompPrincipal(){
		return this.contentLayout;
	}

	@Override
	public View getCompConteneur(){
		return this.scrollView;
	}

	@Override
	public View getScrollableView() {
		return this.scrollView;
	}

	@Override
	protected boolean isInterceptTouchEventForScroll(){
		// Touches are intercepted for scrolling when the inherited rule says so, or when the state
		// is 0 and content overflows.
		return super.isInterceptTouchEventForScroll() || (_getEtat()==0 && isScrollable());
	}



	@Override
	public void setHideActionBarOnScrollGestureDetector(ScrollGestureDetector scrollGesture) {
		if(this.scrollView!=null)this.scrollView.setGestureDetector( scrollGesture);
	}

	@Override
	public void installerChamp(Champ _champ) {
		this.contentLayout.addView(((Champ2) _champ).getCompConteneur());
	}

	@Override
	protected void initConteneurManager() {
		conteneurManager = new SuperChampConteneurManager(this);
	}

	@Override
	protected void appliquerCouleur(int plan) {
		//NOTE: super champ n'applique pas de couleur
	}

	@Override
	protected void appliquerTransparent() {
		//NOTE: super champ n'applique pas de transparence
	}

	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		// Content is sized once initialization ends; parentWindow must be a WDFenetre for the cast
		// below.
		updateContentSize();
		((WDFenetre)parentWindow).requestActionBarVisibilityControlOnScroll(this);

	}

	@Override
	protected void adaptSizeFromChildSizeChange(int dLargeur, int dHauteur) {
		// Grows the useful size by the child's deltas, then re-anchors children with the same
		// deltas and zero flags.
		setTailleUtile(_getLargeurUtile()+dLargeur,_getHauteurUtile()+dHauteur);
		appliquerAncrage(dLargeur,dHauteur,0,0,0);
	}

	@Override
	public void release() {
		super.release();
		// Views are cleared after the inherited release; methods that null-check scrollView still
		// run afterwards.
		this.contentLayout = null;
		this.scrollView = null;
	}

	@Override
	public void setNestedScrollingEnabled(boolean _b) {
		if(this.scrollView!=null)this.scrollView.setNestedScrollingEnabled(_b);
	}

	@Override
	protected WDObjet executerTraitement(int p_indiceAppel) {
		// Index 238, fired by onScrollChanged, runs modifPositionAscenseur and returns null; any
		// other index goes to the inherited handler.
		switch (p_indiceAppel) {
			// Modification de la position de l'ascenseur
			case 238:
				modifPositionAscenseur();
				return null;
		}
		return super.executerTraitement(p_indiceAppel);
	}


}
