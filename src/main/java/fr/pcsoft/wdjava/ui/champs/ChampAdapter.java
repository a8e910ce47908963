/*
 * Adapter that supplies the rows of a list or combo field. For a combo, getView builds the closed
 * display from the field's styles. Lists and the combo's dropdown rows both go through
 * getDropDownView, which reuses or creates an ItemRenderer and binds text, colors and font taken
 * from the item or, failing that, the field's styles. In direct-access storage mode, getCount
 * reports the binding manager's count, getRealCount keeps the adapter's own size, and the
 * constructor installs a scroll listener. setClickHandler chooses which field receives dropdown
 * clicks.
 */
package fr.pcsoft.wdjava.ui.champs;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import fr.pcsoft.wdjava.core.data.AccessMode;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.color.WDColor;
import fr.pcsoft.wdjava.ui.font.FontInstance;
import fr.pcsoft.wdjava.ui.markup.MarkupTextView;
import fr.pcsoft.wdjava.ui.markup.TextMarkup;
import fr.pcsoft.wdjava.ui.utils.ViewUtils;

/**
 * Adaptateur pour un champ Liste.
 */
public class ChampAdapter extends ArrayAdapter<ElementListe>
{
	/**
	 * Tag passed to the assertion that checks getItem returned a row.
	 */
	private static final String logTag = decode(toKeyChars(""));
	/** Le champ lié à cet adpataeur. */
	final AbstractChampListe champ;

	/**
	 * Offset subtracted from the requested position in direct-access list mode to get the index
	 * within the adapter.
	 */
	private int           m_onceDefilementAdapter               = 0;
	public  AbstractChampListe m_onceDefilement                      = null;

	@Override
	public View getDropDownView(int pos,View view,ViewGroup parent)
	{
		int realPos;
		boolean estCombo = champ.isCombo();
		// Only a non-combo list in direct-access mode shifts the position, because its visible
		// count comes from the binding manager rather than the adapter.
		if(!estCombo && (champ.bindingManager != null) && (champ.bindingManager.getStorageType() == AccessMode.DIRECT_ACCESS))
			realPos = pos - m_onceDefilementAdapter;
		else
			realPos = pos;
		// For a combo, the dropdown ListView's listeners are pointed at the field, or at the
		// handler set by setClickHandler, each time a row is built. The previous click listener is
		// kept in m_autreClickListener before it is replaced. The identity checks stop the handler
		// from saving itself as that previous listener.
		if(champ.isCombo() && (parent != null) && (parent instanceof ListView))
		{
			ListView liste = (ListView)parent;
			AdapterView.OnItemClickListener click = liste.getOnItemClickListener();
			AdapterView.OnItemLongClickListener longClick = liste.getOnItemLongClickListener();
			AbstractChampListe cliqueEvt = champ;
			if(m_onceDefilement != null)
				cliqueEvt = m_onceDefilement;
			if(click != cliqueEvt) {
				cliqueEvt.m_autreClickListener = click;
				liste.setOnItemClickListener(cliqueEvt);
			}

			if(longClick != cliqueEvt)
				liste.setOnItemLongClickListener(cliqueEvt);
		}

		ItemRenderer renderer;
		if(view == null)
			renderer = champ.creerRenderer(getContext());
		else
			renderer = (ItemRenderer)view;

		// Out-of-range positions yield null through getItem, and the row is then returned without
		// being bound.
		ElementListe item = getItem(realPos);
		DebugAsserts.assertNotNull(item,logTag);
		if(item != null)
		{
			renderer.setItemIndex(realPos);
			TextView zoneTexte = renderer.asTextView();
			// For each of text color, background color, font and size, the item's own value wins,
			// then the field style. For size, a final default of 48 applies when both are null.
			WDColor couleurTxt = (WDColor)item.getValeur(2);
			if(couleurTxt == null)
				couleurTxt = (WDColor)champ.styles.getProperty(2);
			WDColor couleurFond = (WDColor)item.getValeur(3);
			if(couleurFond == null)
				couleurFond = (WDColor)champ.styles.getProperty(3);
			FontInstance fontInst = (FontInstance)item.getValeur(4);
			if(fontInst == null)
				fontInst = (FontInstance)champ.styles.getProperty(4);

			Integer fontSize = (Integer)item.getValeur(10);
			if((fontSize == null) && ((fontSize = (Integer)champ.styles.getProperty(10)) == null))
				fontSize = 48;

			int colorFont = couleurTxt.getValue();
			final int fondCourant = couleurFond.getValue();

			// The hover color comes from the selection style and falls back to the normal text
			// color.
			couleurTxt = (WDColor)champ.styleSelection.getProperty(2);
			final int colorOver = couleurTxt != null ?couleurTxt.getValue():colorFont;

			//Dans une combo vide le texte doit avoir des la couleur opposée au fond afin d'être visible
			if(estCombo && (ColorUtils2.alpha(fondCourant) == 0) && (champ.parentWindow != null) && (((WDFenetre)champ.parentWindow).isDark() == ColorUtils2.isDark(colorFont)))
				colorFont = ColorUtils2.invert(colorFont);

			renderer.bindItem(item.getTexte(false),colorFont,colorOver,fondCourant,fontInst,fontSize);
			ViewUtils.setIdentifiant(zoneTexte,champ.id);
		}

		return renderer.asTextView();
	}

	@Override
	public ElementListe getItem(int position)
	{
		// Bounds are checked against the adapter's own size, not getCount. For example, with 5
		// stored items, position 5 returns null even when the binding manager reports more.
		return ((position >= 0) && (position < getRealCount()) ? super.getItem(position) : null);
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		// A combo styles its closed text view only when it is first created. Recycled views are
		// returned as they are.
		if(champ.isCombo()) {
			//Première création de la vue : application du style du champ
			if(convertView == null) {
				View view = super.getView(position,convertView,parent);
				if(view instanceof TextView) {
					TextView txt = (TextView)view;
					WDColor couleur = (WDColor)champ.styles.getProperty(2);
					if(couleur != null)
						txt.setTextColor(couleur.getValue());

					ViewUtils.setIdentifiant(txt,champ.id);

					ViewUtils.setEnabledWithShadow(txt,champ._getEtat() != 4);

					FontInstance fontInst = (FontInstance)champ.styles.getProperty(4);
					if(fontInst != null)
						fontInst.applyTo(txt);
					//Gestion du texte "codé".
					final String texte = txt.getText().toString();
					if(TextMarkup.hasMarkup(texte))
						MarkupTextView.setMarkupText(txt,texte);
				}
				return view;
			} else
				return super.getView(position,convertView,parent);
		}else//Liste : même rendu que la liste déroulante
			return getDropDownView(position,convertView,parent);
	}

	@Override
	public int getCount()
	{
		// In direct-access mode the row count comes from the binding manager, whatever the adapter
		// holds.
		if((champ.bindingManager != null) && (champ.bindingManager.getStorageType() == AccessMode.DIRECT_ACCESS))
			return champ.bindingManager.getNbElements();

		return super.getCount();
	}

	/**
	 * Retourne le vrai nombre d'élément contenu dans l'adaptateur.
	 *
	 * @return La vraie taille de l'adaptateur.
	 */
	public final int getRealCount()
	{
		// Bypasses the getCount override, so the result is always the number of items actually
		// added to the adapter.
		return super.getCount();
	}

	/**
	 * Constructeur.
	 *
	 * @param c Le contexte d'affchage
	 * @param textViewResourceId l'id de la resource de du type de vue utilisée.
	 */
	public ChampAdapter(AbstractChampListe p_listChamp,Context c,int textViewResourceId) {
		super(c,textViewResourceId);
		champ = p_listChamp;
		// The scroll listener is installed only for a direct-access list, and it assumes
		// adapterView is a ListView.
		if(!champ.isCombo() && (champ.bindingManager != null) && (champ.bindingManager.getStorageType() == AccessMode.DIRECT_ACCESS))
			((ListView)champ.adapterView).setOnScrollListener(new ChampScrollListener(this,p_listChamp));
	}

	/**
	 * A non-null handler replaces the field as the target of dropdown clicks in getDropDownView.
	 */
	public final void setClickHandler(final AbstractChampListe p_handler) {
		m_onceDefilement = p_handler;
	}

	/**
	 * XORs each character in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String decode(final char[] p_chars) {
		for (int index = 0,_nbChar = p_chars.length; _nbChar>index; index++)
		{
			switch(index%5) {
				case 0: p_chars[index] ^= 0x74; break;
				case 1: p_chars[index] ^= 0x75; break;
				case 2: p_chars[index] ^= 0x60; break;
				case 3: p_chars[index] ^= 0x1a; break;
				default: p_chars[index] ^= 0x4d; break;
			}
		}

		return new String(p_chars).intern();
	}

	/**
	 * Only a one-character input gets an extra XOR before decoding.
	 */
	private static char[] toKeyChars(final String p_keystr) {
		final char[] chars = p_keystr.toCharArray();
		if(chars.length == 1)
			chars[0] = (char)(chars[0] ^ 77);

		return chars;
	}
}
