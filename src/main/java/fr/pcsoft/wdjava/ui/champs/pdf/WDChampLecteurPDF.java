/*
 * A PDF reader control around a PdfReaderView. A value becomes a PdfContent holding bytes for
 * binary memos and a string label otherwise; it is opened in the view, and getValeur returns it in
 * the same form. Text search keeps one PageIterator across searchFirst, searchNext and
 * searchPrevious, and drops it when the view's document changes. highlightText runs a separate
 * iterator over the whole document. Properties map through PropertyOrdinals to label, current
 * page, page count and zoom; only page and zoom can be written.
 */
package fr.pcsoft.wdjava.ui.champs.pdf;

import android.view.View;

import fr.pcsoft.wdjava.api.WDAPILecteurPDF;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.pdf.PdfDocumentHandle;
import fr.pcsoft.wdjava.pdf.PdfContent;
import fr.pcsoft.wdjava.pdf.PageIterator;
import fr.pcsoft.wdjava.pdf.SearchResult;
import fr.pcsoft.wdjava.ui.actionbar.ActionBarVisibilityController;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.cadre.Cadre;
import fr.pcsoft.wdjava.ui.cadre.CadreDrawable;
import fr.pcsoft.wdjava.ui.champs.EnableStateChamp;
import fr.pcsoft.wdjava.ui.champs.fenetre.WDFenetre;
import fr.pcsoft.wdjava.ui.gesture.ScrollGestureDetector;

@ClassAnnotation(classes = WDAPILecteurPDF.class)
public class WDChampLecteurPDF
		extends EnableStateChamp implements ActionBarVisibilityController {
	
	/**
	 * Uses by index: 0 for setting the initial value after window creation, 1 for the logged open
	 * failure, 2 for writing a read-only property, 3 for the type name.
	 */
	private static final String[] messages = new String[]{
			decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),
			decodeChars(toKeyChars("")),
			decodeChars(toKeyChars(""))
	};
	/**
	 * Only getString's result is kept, so getValeurInitiale returns a string even for binary
	 * values.
	 */
	private String initialValue = null;
	private int styleFond = 0;
	/**
	 * Created by searchFirst when the text is non-empty and a document is open. Released before it
	 * is replaced, on document change, and in release.
	 */
	private PageIterator searcher = null;
	PdfContent document = null;
	/**
	 * Built from the activity that is current when the control is constructed.
	 */
	private PdfReaderView view = new PdfReaderView(ActivityHelper.getCurrentActivity());
	
	@Override
	public final void setStyleFond(int style) {
		this.styleFond = style;
	}
	
	public WDChampLecteurPDF() {
		this.view.setFitWidth(true);
	}
	
	public final boolean searchNext() {
		if (this.searcher == null) {
			return false;
		}
		// Comparing handles by identity catches a document reopened or closed since searchFirst.
		// The iterator is then dropped, and every call returns false until searchFirst runs again.
		if (this.view.getDocument() != this.searcher.getDocument()) {
			this.searcher.release();
			this.searcher = null;
			return false;
		}
		SearchResult localSearchResult = this.searcher.next();
		// A match becomes the view's selection. When no match is left, false is returned and the
		// selection is not changed.
		if (localSearchResult != null) {
			this.view.selectText(localSearchResult.getPageIndex(), localSearchResult.getStartIndex(), localSearchResult.getEndIndex());
		}
		return localSearchResult != null;
	}

	@Override
	public View getCompPrincipal() {
		return this.getView();
	}

	public final void openDocument(WDObjet wdObjet, String f, boolean embedded)
			throws PDFException {
		// isMemoBinaire decides the form: raw bytes are stored, otherwise the string goes into
		// label.
		PdfContent content = new PdfContent();
		if (wdObjet.isMemoBinaire()) {
			content.bytes = wdObjet.getDonneeBinaire();
		} else {
			content.label = wdObjet.getString();
		}
		content.fileName = f;
		content.embedded = embedded;
		// document is assigned only after view.openDocument returns, so a PDFException leaves the
		// previous content in place.
		this.view.openDocument(content);
		this.document = content;
	}

	public final boolean searchPrevious() {
		if (this.searcher == null) {
			return false;
		}
		if (this.view.getDocument() != this.searcher.getDocument()) {
			this.searcher.release();
			this.searcher = null;
			return false;
		}
		SearchResult localSearchResult = this.searcher.previous();
		if (localSearchResult != null) {
			this.view.selectText(localSearchResult.getPageIndex(), localSearchResult.getStartIndex(), localSearchResult.getEndIndex());
		}
		return localSearchResult != null;
	}

	@Override
	public WDObjet getProp(EWDPropriete wdpropriete) {
		// PropertyOrdinals maps the enum ordinal to a local case: 1 label, 2 current page, 3 page
		// count, 4 zoom.
		switch (PropertyOrdinals.ordinals[wdpropriete.ordinal()]) {
			default:
				return super.getProp(wdpropriete);
			case 1:
				return new WDChaine(this.document != null ? this.document.label : "");
			case 2:
				// The view counts pages from zero and the property from one, so view page 0 reads
				// as 1.
				return new WDEntier4(WDConversions.toOneBased(this.view.getCurrentPage()));
			case 3:
				return new WDEntier4(this.view.getPageCount());
			// Case 4 falls out of the switch into the zoom return below.
			case 4:
		}
		return new WDEntier4(this.view.getZoom());
	}

	@Override
	protected void appliquerCadreExterieur(Cadre cadre) {
		this.cadreExterieur = cadre;
		if (this.cadreExterieur != null) {
			// A null frame is stored but leaves the current background as it is.
			this.view.setBackground(new CadreDrawable(this.cadreExterieur, true));
		}
	}

	@Override
	protected void setPropInt(EWDPropriete wdpropriete, int valeur) {
		switch (PropertyOrdinals.ordinals[wdpropriete.ordinal()]) {
			default:
				super.setProp(wdpropriete, valeur);
				break;
			case 2:
				// The inverse of the getter: a property value of 1 selects view page 0.
				this.view.setCurrentPage(WDConversions.toZeroBased(valeur));
				break;
			case 4:
				this.view.setZoom(valeur);
		}

	}

	protected void trtApresChargementDocument() {
	}

	protected WDObjet trtAvantFermetureDocument() {
		return null;
	}

	@Override
	protected void appliquerCouleur(int nouvelleCouleur) {
	}

	@Override
	protected void appliquerTransparent() {
	}

	@Override
	public void setValeurInitiale(WDObjet wdObjet) {
		// The error is reported, but the value is still stored and applied.
		if (this.isFenetreCree()) {
			WDErreurManager.reportError(Messages.getMessage(messages[0], EWDPropriete.PROP_VALEURINITIALE.getNom()));
		}
		this.initialValue = wdObjet.getString();
		// setValeur opens the document; open failures are only logged.
		this.setValeur(wdObjet);
	}

	public final boolean searchFirst(String texte, int options) {
		if (this.searcher != null) {
			this.searcher.release();
			this.searcher = null;
		}
		// The old search is dropped first, so empty text or no document also ends any search in
		// progress.
		if (StringUtils.isEmpty(texte)) {
			return false;
		}
		PdfDocumentHandle localPdfDocumentHandle = this.view.getDocument();
		if (localPdfDocumentHandle == null) {
			return false;
		}
		// The search starts on the current page at the selection start, or at 0 when there is no
		// selection.
		int i = this.view.getSelectionStart();
		if (i < 0) {
			i = 0;
		}
		this.searcher = new PageIterator(localPdfDocumentHandle, texte, options, this.view.getCurrentPage(), i);
		SearchResult localSearchResult = this.searcher.first();
		if (localSearchResult != null) {
			this.view.selectText(localSearchResult.getPageIndex(), localSearchResult.getStartIndex(), localSearchResult.getEndIndex());
		} else if (!StringUtils.isEmpty(texte)) {
			this.view.clearSelection();
		}
		return localSearchResult != null;
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(messages[3], new String[0]);
	}

	@Override
	public boolean isChampFocusable() {
		return false;
	}

	/**
	 * Returns the number of matches highlighted. For example, three matches give three
	 * addHighlight calls and a result of 3. Empty text clears all highlights and returns 0; with
	 * no document it returns 0 and keeps existing highlights.
	 */
	public final int highlightText(String texte, int options, int couleurSurlignage) {
		PdfDocumentHandle localPdfDocumentHandle = this.view.getDocument();
		int i = 0;
		if (localPdfDocumentHandle == null) {
			return 0;
		}
		if (!StringUtils.isEmpty(texte)) {
			// A fresh iterator from page 0, char 0, separate from searcher, so the search position
			// used by searchNext is not disturbed.
			PageIterator localPageIterator = new PageIterator(localPdfDocumentHandle, texte, options, 0, 0);
			SearchResult localSearchResult = localPageIterator.first();
			while (localSearchResult != null) {
				i++;
				this.view.addHighlight(localSearchResult.getPageIndex(), localSearchResult.getStartIndex(), localSearchResult.getEndIndex(), couleurSurlignage);
				localSearchResult = localPageIterator.next();
			}
		} else {
			this.view.clearHighlights();
		}
		return i;
	}

	@Override
	public void setValeur(WDObjet wdObjet) {
		try {
			// Loaded with an empty file name and not embedded.
			this.openDocument(wdObjet, "", false);
		} catch (PDFException err) {
			DebugAsserts.logError(messages[1], err);
		}
	}

	public final void closeDocument() {
		// Cleared before the view closes, so getValeur then returns an empty string.
		this.document = null;
		this.view.closeDocument();
		this.view.invalidate();
	}

	@Override
	public WDObjet getValeur() {
		// Bytes take priority over the label. With no document, or a null label, an empty WDChaine
		// is returned.
		if ((this.document == null) || (this.document.bytes == null)) {
			if ((this.document == null) || (this.document.label == null)) {
				return new WDChaine();
			}
			return new WDChaine(this.document.label);
		}
		return new WDBuffer(this.document.bytes);
	}

	@Override
	public void terminerInitialisation() {
		// Base initialization runs first. The parent window, cast to WDFenetre, then registers
		// this control for action-bar hiding on scroll.
		super.terminerInitialisation();
		((WDFenetre) this.getFenetreMere()).requestActionBarVisibilityControlOnScroll(this);
		// setStyleFond only records the style; it is applied here as the background color.
		this.setCouleurFond(this.styleFond);
	}

	@Override
	public void release() {
		super.release();
		// Both view and searcher are released and set to null, so a second release skips them.
		if (this.view != null) {
			this.view.release();
			this.view = null;
		}
		if (this.searcher != null) {
			this.searcher.release();
			this.searcher = null;
		}
		this.initialValue = null;
		this.document = null;
	}

	@Override
	public void setProp(EWDPropriete wdpropriete, WDObjet wdObjet) {
		switch (PropertyOrdinals.ordinals[wdpropriete.ordinal()]) {
			default:
				super.setProp(wdpropriete, wdObjet);
				break;
			// Page and zoom are written as ints through setPropInt. Label and page count are
			// read-only and report an error.
			case 2:
			case 4:
				this.setPropInt(wdpropriete, wdObjet.getInt());
				break;
			case 1:
			case 3:
				WDErreurManager.reportError(Messages.getMessage(messages[2], wdpropriete.getNom()));
		}

	}

	@Override
	public WDObjet getValeurInitiale() {
		return new WDChaine(this.initialValue);
	}

	@Override
	protected WDObjet executerTraitement(int code) {
		switch (code) {
			default:
				return super.executerTraitement(code);
			// Code 273 returns trtAvantFermetureDocument's result. Code 272 falls out of the
			// switch into trtApresChargementDocument and returns null.
			case 273:
				return this.trtAvantFermetureDocument();
			case 272:
		}
		this.trtApresChargementDocument();
		return null;
	}
	
	@Override
	public void setHideActionBarOnScrollGestureDetector(ScrollGestureDetector detecteur) {
		this.view.setScrollGestureDetector(detecteur);
	}

	public final PdfReaderView getView() {
		return this.view;
	}

	@Override
	public View getCompConteneur() {
		return this.getView();
	}

	// XORs each character with a five-character rotating key
	private static String decodeChars(char[] xorCodes) {
		int len = xorCodes.length;
		for (int i = 0; len > i; i++) {
			char keyChar = '?';
			switch (i % 5) {
				default:
					keyChar = '\005';
					break;
				case 0:
					keyChar = '\016';
					break;
				case 1:
					keyChar = '?';
					break;
				case 2:
					keyChar = 'g';
					break;
				case 3:
					keyChar = 'z';
			}
			xorCodes[i] = (char) (keyChar ^ xorCodes[i]);
		}
		return new String(xorCodes).intern();
	}

	private static char[] toKeyChars(String input) {
		char[] chars = input.toCharArray();
		// A one-character input gets an extra XOR with 5 before decodeChars; longer input passes
		// through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x5;
		}
		return chars;
	}
}
