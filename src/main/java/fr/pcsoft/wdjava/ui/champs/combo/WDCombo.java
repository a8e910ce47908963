/*
 * Single-selection combo field built on a ComboSpinner, with ComboItemView rows and a lazily
 * created ComboInputValidator for the mandatory-input properties. After the superclass creates the
 * spinner, terminerInitialisation takes the spinner's internal ListPopupWindow by reflection;
 * onTouch sizes that popup and setupSelector colours its selector, and both do nothing if it could
 * not be obtained. The border, button frame, button colour and arrow paint kept here are read by
 * ComboSpinner when drawing, and appliquerCadreInterne decides whether the background drawable or
 * the spinner paints the border. Properties mapped by PropertyIndexMap are answered through the
 * validator before the superclass is asked.
 */
package fr.pcsoft.wdjava.ui.champs.combo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.AndroidVersion;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cache2.BitmapLoader;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.DrawableCadre;
import fr.pcsoft.wdjava.ui.champs.AbstractChampListe;
import fr.pcsoft.wdjava.ui.champs.ChampState;
import fr.pcsoft.wdjava.ui.champs.ElementListe;
import fr.pcsoft.wdjava.ui.champs.ItemRenderer;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.theme.ThemeHelper;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

import java.lang.reflect.Field;

public class WDCombo 
		extends AbstractChampListe
		implements ComboContract
{
	private static final int NO_STATE = 0;

	private static final String[] stringTable = {
		 decodeChars(toXorChars(""))
		,decodeChars(toXorChars(""))
		,decodeChars(toXorChars(""))
		,decodeChars(toXorChars(""))
	};
	
	/**
	 * Width of the button area drawn at the right edge by ComboSpinner.
	 */
	public final static int ARROW_WIDTH = DisplayUtils.toPixelsDefault(22.0f, 2);
	final static int ARROW_THICKNESS = DisplayUtils.SEVEN_DIP;
	
	/**
	 * Border and button frames read by ComboSpinner.dispatchDraw; a null button frame means no
	 * button or arrow.
	 */
	Cadre borderFrame = null, buttonFrame = null;
	/**
	 * ARGB colour of the arrow; opaque black until setStyleBouton sets it.
	 */
	int buttonColor = 0xff000000;
	
	/**
	 * The spinner's own dropdown popup, obtained by reflection; null when that failed or after
	 * release.
	 */
	private ListPopupWindow popupWindow = null;
	Paint arrowPaint = null; 
	
	@Override
	public boolean restaurerValeur() {
		boolean b = super.restaurerValeur();
		if (b) {
			// The p-code handler runs only when the superclass actually restored a value.
			appelPCode(33);
		}
		return b;
	}
	
	@Override
	protected boolean isMultiselection() {
		return false;
	}
	
	@Override
	public boolean isCombo() {
		return true;
	}

	private ChampState inputValidator = null;

	@Override
	public ChampState getInputValidator() {
		if (inputValidator==null) {
			// Created on first use and kept until release resets it.
			inputValidator = new ComboInputValidator(this, this);
		}
		return inputValidator;
	}
	
	public WDCombo()
	{
		options.activer(3);
	}

	@Override
	public void release() {
		// Frames are released and references dropped so a released combo holds no drawing
		// resources; the arrow paint would be recreated on the next draw.
		super.release();
		if (borderFrame!=null) {
			borderFrame.release();
			borderFrame = null;
		}
		if (buttonFrame!=null) {
			buttonFrame.release();
			buttonFrame = null;
		}
		popupWindow = null;
		arrowPaint = null;
		if (inputValidator!=null) {
			inputValidator.reset();
			inputValidator = null;
		}
	}

	@Override
	public void terminerInitialisation() {
		super.terminerInitialisation();
		
		try {
			// Récupère par réflexion la popup interne du Spinner
			Field drop = Spinner.class.getDeclaredField(stringTable[3]);
			drop.setAccessible(true);
			// On failure popupWindow stays null, and the popup sizing and selector steps below are
			// skipped.
			popupWindow = (ListPopupWindow)drop.get(adapterView);
		}
		catch(Exception e) {
			DebugAsserts.logError(stringTable[2], e);
		}
		// Must follow the popup lookup, since the selector is applied to that popup.
		setupSelector();
	}


	protected void setStyleBouton(Cadre cadre, int color) {
		buttonFrame = cadre;
		// Stored as ARGB because ComboSpinner passes it directly to the hatch drawing.
		buttonColor = ColorUtils2.toArgb(color);
	}

	@Override
	public void setFirstVisibleElement(final int index) {
		// Sélectionne l'élément sans animation
		((Spinner)adapterView).setSelection(index,false);
	}

	@Override
	public void onValueChanged()
	{
		super.onValueChanged();
		// Only a mismatch between the spinner and the stored index moves the spinner, which avoids
		// a redundant selection.
		if (adapterView.getSelectedItemPosition()!=indiceSelection)
		{
			positionnerSurIndice(indiceSelection);

			// Maintiens également à jour la source de données
			if(bindingManager!=null && indiceSelection>=0) {
				// The data source works with model indices, so the view index is converted first;
				// nothing is sent when the selection is empty (-1).
				int n = convertirIndiceVueVersModele(indiceSelection);
				bindingManager.updateSelection(n,n,true);
			}
		}
		// Déclenche une revalidation du champ
		getInputValidator().revalidate();
	}

	@Override
	public WDObjet getProp(final EWDPropriete propId) {
		switch(PropertyIndexMap.propertyIndices[propId.ordinal()])
		{
			case 1:
			{
				// The display text of the mandatory-input message comes from the validator.
				return new WDChaine(getInputValidator().getDisplayText(false));
			}
			case 2:
			{
				// This property always reads false for a combo and cannot be set.
				return new WDBooleen(false);
			}
			case 3:
			{
				return new WDBooleen(getInputValidator().isActive());
			}
		}
		return super.getProp(propId);
	}

	@Override
	public void setPropString(final EWDPropriete propId, final String value) {
		switch(PropertyIndexMap.propertyIndices[propId.ordinal()])
		{
			case 1:
			{
				getInputValidator().setDisplayText(value);
				return;
			}
		}
		super.setPropString(propId, value);
	}

	@Override
	public void setPropBooleen(final EWDPropriete propId, final boolean value) {

		switch(PropertyIndexMap.propertyIndices[propId.ordinal()])
		{
			case 3:
			{
				getInputValidator().setActive(value);
				return;
			}
		}

		super.setPropBooleen(propId, value);
	}

	@Override
	public void setProp(EWDPropriete propId, WDObjet value) {
		switch(PropertyIndexMap.propertyIndices[propId.ordinal()])
		{
			case 1:
			{
				// Delegates to the typed setters so that string and boolean writes reach the
				// validator the same way.
				setPropString(propId,value.getString());
				break;
			}
			case 2:
			{
				// Writing this property raises an error naming it.
				WDErreurManager.declencherErreur(Messages.getMessage(stringTable[0],propId.getNom()));
				break;
			}
			case 3:
			{
				setPropBooleen(propId,value.getBoolean());
				break;
			}
			default:
				super.setProp(propId, value);
		}
	}

	@Override
	public void setLibelle(String s) {
		super.setLibelle(s);
		// Retire le dernier caractère du libellé
		s = s.trim();
		if (s.endsWith("")) {
			s = s.substring(0, s.length()-1);
		}
		// Utilise le libellé comme titre de la liste déroulante
		((Spinner)adapterView).setPrompt(s);
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(stringTable[1], new String[0]);
	}

	@Override
	public void enroule() {
		// Ne fait rien !
	}

	@Override
	public void deroule() {
		// Goes through ComboSpinner.performClick, which marks the popup as pending and notifies
		// its listener.
		adapterView.performClick();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Notifie d'abord l'écouteur externe
		if (itemClickListener!=null) {
			itemClickListener.onItemClick(parent,view,position,id);
		}
		super.onItemClick(parent, view, position, id);
	}

	@Override
	protected AdapterView creerComposantPrincipal() {
		// The current activity is the spinner's context; onTouch casts that context to Activity to
		// read the screen size.
		ComboSpinner sp = new ComboSpinner(this,ActivityHelper.getCurrentActivity());
		sp.setListener(new SpinnerPopupListener(this));
		return sp;
	}

	@Override
	protected ItemRenderer creerRenderer(final Context context) {
		return new ComboItemView(this,context);

	}

	@Override
	public Object creerItem(final String libelle, final String valeur) {
		return new ElementListe(this, libelle, valeur);
	}

	@Override
	public boolean setTailleChamp(final int largeur, final int hauteur, int hauteurItem)
	{
		boolean resized = super.setTailleChamp(largeur, hauteur, hauteurItem);
		// The dropdown offset depends on the field height, so it is recomputed only after an
		// actual resize, on JELLY_BEAN and later, in material design.
		if (resized && DeviceUtils.isVersionSupported(AndroidVersion.JELLY_BEAN) && isMaterialDesign()) {
			// Gère la position du dropdown en fonction de la hauteur du champ
			((Spinner)adapterView).setDropDownVerticalOffset(ViewUtils.getDropDownOffset(adapterView));
		}
		return resized;
	}

	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		// Sizing happens on touch down, before the superclass passes on the touch, so the height
		// is in place when the popup opens.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && popupWindow != null) {
			final int[] wLocation = new int[2];
			adapterView.getLocationOnScreen(wLocation);

			// Récupère les dimensions de l'écran
			final DisplayMetrics displayMetrics = new DisplayMetrics();
			((Activity)adapterView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			int popupHeight;
			int spaceUnderCombo =  displayMetrics.heightPixels - (wLocation[1] + adapterView.getHeight());
			int spaceAboveCombo = wLocation[1];

			// Choisit l'emplacement de la popup : au dessus ou en dessous du combo
			if (spaceUnderCombo > spaceAboveCombo / 2) {
				popupHeight = displayMetrics.heightPixels - (wLocation[1] + adapterView.getHeight());
			} else {
				popupHeight = wLocation[1];
			}

			// Garde une marge avec la limite de l'écran
			popupHeight -= DisplayUtils.FIVE_DIP;

			final int rowHeight = (Integer)styles.getProperty(10);
			// Tronque la hauteur pour le multiple le plus proche d'une ligne entière
			popupHeight = (int)Math.floor((double)popupHeight / rowHeight) * rowHeight;

			// Autorise une hauteur automatique si la liste est plus courte
			if (getItemCount() * rowHeight <= popupHeight) {
				popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			} else {
				popupWindow.setHeight(popupHeight);
			}
		}
		return super.onTouch(view, event);
	}

	@Override
	protected void onStyleChange()
	{
		super.onStyleChange();
		// A style change may change the selection colour, so the selector is reapplied.
		setupSelector();
	}

	@Override
	protected void setupSelector() {
		WDColor selection = (WDColor)styleSelection.getProperty(3);
		// Needs both a selection colour and the popup; otherwise the popup's selector is left as
		// it is.
		if (selection!=null && popupWindow!=null) {
			popupWindow.setListSelector(new ColorDrawable(selection.getValue()));
		}
	}

	@Override
	public void onNightModeChange()
	{
		super.onNightModeChange();
		// Rows are rebuilt so their colours follow the new mode.
		notifyDataSetChanged();
	}

	@Override
	public AbsListView getListView() {
		return null;
	}

	@Override
	public void getPosition(int position) throws WDException {
	}
	
	@Override
	protected void appliquerCadreInterne(final Cadre cadre)
	{
		if(cadre instanceof DrawableCadre) {
			DrawableCadre drawableCadre = (DrawableCadre)cadre;
			// Kept so ComboSpinner knows the border is a drawable and skips its own arrow.
			borderFrame = cadre;
			final String rid = drawableCadre.getResourceName();
			
			// Marge horizontale appliquée autour de l'image
			int pr = drawableCadre.getExtraSize();

			
			// When the resource name matches the window's theme prefix, the current background is
			// left untouched.
			if(!ThemeHelper.matchesPrefix(rid,getFenetreMere())) {
				Drawable d = !rid.equals("") ? BitmapLoader.loadDrawable(rid) : null;
				if(d!=null)
				{
					// The image becomes the background, with its extra size as left and right
					// padding so the text clears the image's edges.
					adapterView.setBackgroundDrawable(d);
					adapterView.setPadding(pr,0, pr,0);
				}
				else
				{
					// Sans image chargée, retire le fond
					adapterView.setBackgroundDrawable(null);
				}
			}
		} else {
			// Mémorise le cadre, dessiné par le composant lui-même
			borderFrame = cadre;
			// With no background, ComboSpinner.dispatchDraw paints this frame itself.
			adapterView.setBackgroundDrawable(null);
			adapterView.setPadding(0,0,0,0);
		}
	}

	private static String decodeChars(char[] c) {
		int i = 0, l = c.length;
		while(l>i) {
			c[i]^= i%5==0?'P': i%5==1?'0': i%5==2?'e': i%5==3?'W':'D';
			i++;
		}
		return new String(c).intern();
	}

	private static char[] toXorChars(String s) {
		char[] c = s.toCharArray();
		if (c.length==1) {
			c[0]^='D';
		}
		return c;
	}
}
