/*
 * Describes the drawn icon of a marker: its shape, text, size, stroke colour and fill colour.
 * These are scriptable properties handled by getProp and the setProp overloads. Colours are stored
 * as ARGB. A setter accepts either a WDCouleurWL or an int, which it converts with
 * ColorUtils2.toArgb. The colour getters return objects tied back to this instance through the
 * static notify methods. createIcon passes the current values to the map field's icon generator.
 * The object has no value of its own, so getValeur raises an error.
 */
package fr.pcsoft.wdjava.geo.map;

import android.graphics.Bitmap;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;
import fr.pcsoft.wdjava.ui.color.ColorUtils2;
import fr.pcsoft.wdjava.ui.dessin.WDCouleurWL;
import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

@NamedAnnotation(name = "MarqueurImage")
public class WDMarqueurImage extends PooBase {
	/**
	 * Index 0 is the message for the getValeur error, and index 1 is the type name.
	 */
	private static final String[] STRINGS = {fromCharArray(toCharArray("")),
			fromCharArray(toCharArray(""))};

	public static final EWDPropriete[] PROPRIETES = { EWDPropriete.PROP_FORME, EWDPropriete.PROP_TAILLE, EWDPropriete.PROP_TEXTE, EWDPropriete.PROP_COULEUR, EWDPropriete.PROP_COULEURFOND };

	private MarkerShape forme;

	private String texte;

	private int couleur;

	private int taille;

	private int couleurFond;

	public WDMarqueurImage() {
		reset();
	}

	/**
	 * Defaults are empty text, a round shape, FORTY_DIP size, an opaque stroke colour and an
	 * opaque white fill. razVariable reuses this method.
	 */
	protected void reset() {
		texte="";
		forme=MarkerShape.ROUND;
		taille = DisplayUtils.FORTY_DIP;
		couleur = 0xff1a73e8;
		couleurFond = 0xffffffff;
	}

	/**
	 * Copies all five fields from another image marker. Any other value is passed to the base
	 * class.
	 */
	@Override
	public void setValeur(final WDObjet unWDObjet) {
		final WDMarqueurImage valeur = unWDObjet.checkType(WDMarqueurImage.class);
		if (valeur != null) {
			texte = valeur.texte;
			forme = valeur.forme;
			taille = valeur.taille;
			couleurFond = valeur.couleurFond;
			couleur = valeur.couleur;
		} else {
			super.setValeur(unWDObjet);
		}
	}

	@Override
	public void setProp(final EWDPropriete prop, int val) {
		switch (prop) {
			case PROP_COULEUR:
				setCouleur(ColorUtils2.toArgb(val));
				break;
			case PROP_COULEURFOND:
				setCouleurFond(ColorUtils2.toArgb(val));
				break;
			case PROP_FORME:
				forme = MarkerShape.fromWL(val);
				break;
			// Stored in pixels after conversion by DisplayUtils. getProp returns the stored value,
			// so the value read back can differ from the one written.
			case PROP_TAILLE:
				taille = DisplayUtils.toPixelsDefault(val, 2);
				break;
			default:
				super.setProp(prop, val);
		}
	}

	@Override
	public WDObjet getProp(final EWDPropriete prop) {
		switch (prop) {
			case PROP_COULEUR:
				return getCouleur();
			case PROP_COULEURFOND:
				return getCouleurFond();
			case PROP_FORME:
				return new WDEntier4(forme.toWL());
			case PROP_TAILLE:
				return new WDEntier4(taille);
			case PROP_TEXTE:
				return new WDChaine(texte);
			default:
				return super.getProp(prop);
		}
	}

	@Override
	public void setProp(final EWDPropriete prop, final String pszValeur) {
		switch (prop) {
			case PROP_TEXTE:
				texte = pszValeur;
				break;
			default:
				super.setProp(prop, pszValeur);
		}
	}

	/**
	 * Size and shape reuse the int overload, and text reuses the String overload, so each property
	 * has a single conversion path.
	 */
	@Override
	public void setProp(final EWDPropriete prop, final WDObjet unWDObjet) {
		switch (prop) {
			case PROP_TAILLE:
			case PROP_FORME:
				setProp(prop, unWDObjet.getInt());
				break;
			case PROP_COULEUR:
				setCouleur(unWDObjet);
				break;
			case PROP_COULEURFOND:
				setCouleurFond(unWDObjet);
				break;
			case PROP_TEXTE:
				setProp(prop, unWDObjet.getString());
				break;
			default:
				super.setProp(prop, unWDObjet);
		}
	}

	/**
	 * A WDCouleurWL supplies its normalized colour. Any other value is read as an int and
	 * converted to ARGB.
	 */
	private void setCouleurFond(final WDObjet unWDObjet) {
		WDCouleurWL test = unWDObjet.checkType(WDCouleurWL.class);
		setCouleurFond(test != null ? test.getNormalizedColor() : ColorUtils2.toArgb(unWDObjet.getInt()));
	}

	private void setCouleurFond(final int _couleurFond) {
		couleurFond = _couleurFond;
	}

	private void setCouleur(final WDObjet unWDObjet) {
		WDCouleurWL test = unWDObjet.checkType(WDCouleurWL.class);
		setCouleur(test !=null?test.getNormalizedColor():ColorUtils2.toArgb(unWDObjet.getInt()));
	}

	/**
	 * Renders a new bitmap on each call from the current values.
	 */
	public final Bitmap createIcon(WDChampCarteV2 wdChampCarte) {
		final Bitmap icon = wdChampCarte.getMarkerIconGenerator().renderIcon(forme, texte, taille, couleur, couleurFond);
		return icon;
	}

	private void setCouleur(final int _couleur) {
		couleur = _couleur;
	}

	/**
	 * Lets a fill colour object returned by getProp write a change back into its owner, using the
	 * same WDCouleurWL handling as setProp.
	 */
	static void notifyFillColorChanged(final WDMarqueurImage owner, final ImageMarkerFillColor couleurWL) {
		owner.setCouleurFond(couleurWL);
	}

	static void notifyStrokeColorChanged(final WDMarqueurImage owner, final ImageMarkerStrokeColor couleurWL) {
		owner.setCouleur(couleurWL);
	}

	/**
	 * Raises an error naming this type and returns null.
	 */
	@Override
	public WDObjet getValeur() {
		WDErreurManager.declencherErreur(Messages.getMessage(STRINGS[0],getNomType()));
		return null;
	}

	/**
	 * Returns a new object on each call, holding this owner and the fill colour converted from
	 * ARGB to BGR.
	 */
	private WDCouleurWL getCouleurFond() {		
		return new ImageMarkerFillColor(this,ColorUtils2.argbToBgr(couleurFond));
	}

	@Override
	public void razVariable() {
		reset();
	}

	@Override
	public EWDPropriete[] getProprietes() {
		return PROPRIETES;
	}

	/**
	 * Reports that the object cannot be evaluated as a value.
	 */
	@Override
	public boolean isEvaluable() {
		return false;
	}

	private WDCouleurWL getCouleur() {
		return new ImageMarkerStrokeColor(this,ColorUtils2.argbToBgr(couleur));
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(STRINGS[1], new String[0]);
	}

	/**
	 * XORs each character in place with a key that repeats every five positions, then interns the
	 * result.
	 */
	private static String fromCharArray(final char[] value) {
		for (int i = 0, length = value.length; length > i; i++) {
			int key;
			switch (i % 5) {
				case 0: key = 48; break;
				case 1: key = 64; break;
				case 2: key = 97; break;
				case 3: key = 64; break;
				default: key = 47;
			}
			value[i] ^= key;
		}
		return new String(value).intern();
	}

	/**
	 * Flips a one-character input with a mask. Other lengths are returned unchanged.
	 */
	private static char[] toCharArray(final String value) {
		char[] data = value.toCharArray();
		if (data.length == 1) {
			data[0] ^= 0x2f;
		}
		return data;
	}

	@Override
	protected int getTypeCode() {
		return 2011;
	}

	@Override
	public void release() {
	}

	public static final ObjetSupplier<WDMarqueurImage> CREATOR=new MarqueurImageAllocator();
}
