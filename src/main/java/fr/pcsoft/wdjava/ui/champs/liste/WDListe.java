/*
 * Implements a list field on an Android ListView. It handles fast scroll, opaque and transparent
 * backgrounds, the selection highlight, partial row redraws and mapping between touch points and
 * one-based item indices. Fields bound to direct-access data hand scrolling, resizing and
 * positioning to their binding manager rather than the view. The selector is rebuilt after
 * initialisation and on each style change, and selection changes redraw only the affected attached
 * rows. Rows are drawn by a ListRenderer, and the view is a ListViewAdapter created for the
 * current activity.
 */
package fr.pcsoft.wdjava.ui.champs.liste;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.ui.champs.AbstractChampListe;
import fr.pcsoft.wdjava.ui.champs.FastScrollHandler;
import fr.pcsoft.wdjava.ui.champs.ItemRenderer;
import fr.pcsoft.wdjava.ui.champs.ListFieldAdapter;
import fr.pcsoft.wdjava.ui.champs.SelectionInterval;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.utils.FastScrollListView;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Serves as its own item click and long click listener, and as the adapter source the scroll
 * helpers query.
 */
public class WDListe extends AbstractChampListe implements ListeItemClickListener, ListFieldAdapter {
    /**
     * Message keys are decoded once at class load: index 0 names the type, and indices 1 to 3
     * build the position errors.
     */
    private static final String[] messages = new String[]{decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars("")), decrypt(toXorChars(""))};
    /**
     * Receives the selection fill when the selection mode is not 99, because the ListView selector
     * is then made transparent; it stays null until setupSelector runs.
     */
    Drawable selectorDrawable = null;

    /**
     * The custom fast scroll handler is installed only when both flags are set and the view
     * supports it, while the standard ListView flag follows isVisible alone.
     */
    protected void setScrollRapide(boolean isVisible, boolean isAffiche) {
        // Direct access lists manage their own scrolling
        if (this.bindingManager != null && this.bindingManager.getStorageType() == AccessMode.DIRECT_ACCESS) {
            return;
        }
        if (isVisible && isAffiche && (this.adapterView instanceof FastScrollListView)) {
            ((FastScrollListView) this.adapterView).enableFastScroll(new FastScrollHandler(this));
        }
        if (this.adapterView instanceof ListView) {
            ((ListView) this.adapterView).setFastScrollEnabled(isVisible);
        }
    }

    @Override
    protected void appliquerCouleurFondTransparent() {
        // The cache color hint is cleared along with the background, because ListView paints
        // scrolling rows with a non-zero hint color.
        super.appliquerCouleurFondTransparent();
        ((ListView) this.adapterView).setCacheColorHint(0);
        this.adapterView.setBackgroundDrawable(null);
        // Rows are rebound only once the window is open and shown.
        if (this.parentWindow != null && this.parentWindow.estOuverteEtAffichee()) {
            this.listeAdapter.notifyDataSetChanged();
        }
    }

    public WDListe() {
        // Listeners are installed only where none is set yet, so any set earlier are kept; the
        // default row divider is removed.
        if (this.adapterView.getOnItemClickListener() == null) {
            this.adapterView.setOnItemClickListener(this);
        }
        if (this.adapterView.getOnItemLongClickListener() == null) {
            this.adapterView.setOnItemLongClickListener(this);
        }
        ((ListView) this.adapterView).setDivider(null);
    }

    @Override
    protected void appliquerCouleurFond(int couleur) {
        super.appliquerCouleurFond(couleur);
        WDColor wdCouleur = ColorUtils2.fromWDColor(couleur);
        // A cache hint must be opaque, so a partly transparent background falls back to 0.
        if (Color.alpha(wdCouleur.getValue()) == 255) {
            ((ListView) this.adapterView).setCacheColorHint(wdCouleur.getValue());
        } else {
            ((ListView) this.adapterView).setCacheColorHint(0);
        }
        this.adapterView.setBackgroundColor(wdCouleur.getValue());
        if (this.parentWindow != null && this.parentWindow.estOuverteEtAffichee()) {
            this.listeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public AbsListView getListView() {
        return (AbsListView) this.adapterView;
    }

    @Override
    protected void setupSelector() {
        // Builds a filled rectangle in the color of selection style property 3.
        ShapeDrawable shapeDrawableSelected = new ShapeDrawable(new RectShape());
        Paint paint = shapeDrawableSelected.getPaint();
        paint.setColor(((WDColor) this.styleSelection.getProperty(3)).getValue());
        paint.setStyle(Paint.Style.FILL);
        // In mode 99 the fill becomes the ListView selector for the selected and pressed states.
        // In any other mode it is kept in selectorDrawable, and the built-in selector is made
        // fully transparent.
        if (this.modeSelection == 99) {
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_selected}, shapeDrawableSelected);
            stateDrawable.addState(new int[]{android.R.attr.state_pressed}, shapeDrawableSelected);
            ((ListView) this.adapterView).setSelector(stateDrawable);
            return;
        }
        this.selectorDrawable = shapeDrawableSelected;
        ((ListView) this.adapterView).setSelector(new ColorDrawable(0));
    }

    @Override
    public boolean isListe() {
        return true;
    }

    @Override
    public void onSelectionChanged(SelectionInterval selectionInterval) {
        super.onSelectionChanged(selectionInterval);
        // Before the first layout no rows are attached, so there is nothing to redraw.
        if (this.adapterView.getChildCount() > 0) {
            redessinerLignes(selectionInterval.getStart(), selectionInterval.getEnd());
        }
    }

    /**
     * Redraws the rows between two model indices, given in either order, limited to the rows
     * currently attached to the view.
     */
    public void redessinerLignes(int iIndiceDebut, int iIndiceFin) {
        if (iIndiceDebut > iIndiceFin) {
            int iTemp = iIndiceFin;
            iIndiceFin = iIndiceDebut;
            iIndiceDebut = iTemp;
        }
        // Converts to child positions. Example: with first visible position 10 and 6 children,
        // indices 8 to 12 become -2 to 2, which clamp to 0 to 2.
        int iIndiceDebutVue = iIndiceDebut - this.adapterView.getFirstVisiblePosition();
        int iIndiceFinVue = iIndiceFin - this.adapterView.getFirstVisiblePosition();
        int iNbBloc = this.adapterView.getChildCount();
        // A range lying wholly before or after the attached children is skipped.
        if (iNbBloc != 0 && iIndiceDebutVue <= iNbBloc - 1 && iIndiceFinVue >= 0) {
            iIndiceDebutVue = Math.min(iNbBloc - 1, Math.max(0, iIndiceDebutVue));
            iIndiceFinVue = Math.min(iNbBloc - 1, Math.max(0, iIndiceFinVue));
            // With hardware acceleration each child is invalidated on its own. Otherwise one dirty
            // rectangle spanning the first and last child covers every row between them.
            if (this.parentWindow != null && this.parentWindow.isHardwareAccelerated()) {
                while (iIndiceDebutVue <= iIndiceFinVue) {
                    this.adapterView.getChildAt(iIndiceDebutVue).invalidate();
                    iIndiceDebutVue++;
                }
                return;
            }
            Rect r = new Rect();
            this.adapterView.getChildAt(iIndiceDebutVue).getHitRect(r);
            if (iIndiceDebutVue != iIndiceFinVue) {
                Rect r1 = new Rect();
                this.adapterView.getChildAt(iIndiceFinVue).getHitRect(r1);
                r.union(r1);
            }
            this.adapterView.invalidate(r);
        }
    }

    @Override
    public void terminerInitialisation() {
        super.terminerInitialisation();
        // The selector reads styleSelection and modeSelection, so it is built after the base
        // initialisation.
        setupSelector();
    }

    @Override
    public String getNomType() {
        return Messages.getFormattedText(messages[0], new String[0]);
    }

    @Override
    public boolean setTailleChamp(int iLargeur, int iHauteur, int iUniteTaille) {
        // For direct-access data, the binding manager is refreshed when the base call reports a
        // change and the window already exists. The base result is returned in every case.
        if (this.bindingManager != null && this.bindingManager.getStorageType() == AccessMode.DIRECT_ACCESS) {
            boolean bHauteurChangee = super.setTailleChamp(iLargeur, iHauteur, iUniteTaille);
            if (!isFenetreCree() || !bHauteurChangee) {
                return bHauteurChangee;
            }
            this.bindingManager.refresh();
            return bHauteurChangee;
        }
        return super.setTailleChamp(iLargeur, iHauteur, iUniteTaille);
    }

    @Override
    public int getInfoXY(int x, int y, boolean modeECRAN) {
        ListView lv = (ListView) this.adapterView;
        if (modeECRAN) {
            int[] iLocation = new int[2];
            lv.getLocationOnScreen(iLocation);
            x -= iLocation[0];
            y -= iLocation[1];
        }
        int iIndice = lv.pointToPosition(x, y);
        return iIndice != -1 ? iIndice + 1 : -1;
    }

    @Override
    public void repeindreChamp() {
        if (isAffiche()) {
            ((ListView) this.adapterView).invalidateViews();
        }
    }

    @Override
    public void getPosition(int index) throws WDException {
        if (index == -1) {
            index = getIndiceElementCourant();
            if (index == -1) {
                return;
            }
        }
        if (isIndiceValide(index)) {
            int iIndiceElement = WDConversions.toZeroBased(index);
            // Direct-access lists move through the binding manager rather than scrolling the view.
            if (this.bindingManager == null || this.bindingManager.getStorageType() != AccessMode.DIRECT_ACCESS) {
                setFirstVisibleElement(iIndiceElement);
            } else {
                this.bindingManager.moveToPosition(iIndiceElement, false, true);
            }
        } else if (isVide()) {
            WDErreurManager.a(new String[]{Messages.getMessage(messages[1]), Messages.getMessage(messages[3], getName(), String.valueOf(index))});
        } else {
            WDErreurManager.a(Messages.getMessage(messages[2], String.valueOf(index), getName(), "", String.valueOf(getItemCount())));
        }
    }

    @Override
    public void onValueChanged() {
        super.onValueChanged();
        if (this.bindingManager != null && this.indiceSelection >= 0) {
            int index = convertirIndiceVueVersModele(this.indiceSelection);
            this.bindingManager.updateSelection(index, index, true);
        }
    }

    @Override
    protected void onStyleChange() {
        super.onStyleChange();
        setupSelector();
    }

    @Override
    public View getScrollableView() {
        return this.adapterView;
    }

    @Override
    protected boolean isInterceptTouchEventForScroll() {
        if (super.isInterceptTouchEventForScroll()) {
            return true;
        }
        if (_getEtat() == 4 || (!ViewUtils.canScrollListView((ListFieldAdapter) this, 1) && !ViewUtils.canScrollListView((ListFieldAdapter) this, -1))) {
            return false;
        }
        return true;
    }

    @Override
    protected AdapterView creerComposantPrincipal() {
        return new ListViewAdapter(this, ActivityHelper.getCurrentActivity());
    }

    @Override
    protected boolean canScroll(int deltaX, int deltaY) {
        if (super.canScroll(deltaX, deltaY)) {
            return true;
        }
        // Drags that are more horizontal than vertical are refused; vertical ones are accepted if
        // the list can still scroll that way.
        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            return false;
        }
        return ViewUtils.canScrollListView((ListFieldAdapter) this, deltaY);
    }

    @Override
    protected ItemRenderer creerRenderer(Context context) {
        return new ListRenderer(this, context);
    }

    /**
     * XORs each character with a value chosen by its position modulo 5, overwriting the given
     * array, and returns the interned string.
     */
    private static String decrypt(char[] encryptedChars) {
        int iModuloIndex;
        int iLength = encryptedChars.length;
        for (int i = 0; iLength > i; i++) {
            char c = encryptedChars[i];
            switch (i % 5) {
                case 0:
                    iModuloIndex = 124;
                    break;
                case 1:
                    iModuloIndex = 4;
                    break;
                case 2:
                    iModuloIndex = 52;
                    break;
                case 3:
                    iModuloIndex = 35;
                    break;
                default:
                    iModuloIndex = 93;
                    break;
            }
            encryptedChars[i] = (char) (iModuloIndex ^ c);
        }
        return new String(encryptedChars).intern();
    }

    /**
     * Returns the characters of s, XORing the character only when s has exactly one; longer
     * strings come back unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (0x5d ^ chars[0]);
        }
        return chars;
    }
}
