/*
 * Read-only value holding start and end integers, a text string and an HTML string, built from a
 * JSON object by fromJson and exposed through getProp. Every setProp on its five properties raises
 * an error, and so does getValeur, so the object is filled only by fromJson or by copying another
 * fragment with setValeur. The WDHTMLNoeud is built lazily from the html string on first read and
 * then cached. setValeur and getClone give the copy its own node through the node's getClone.
 */
package fr.pcsoft.wdjava.ui.champs.html;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.html.WDHTMLNoeud;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@NamedAnnotation(name = "")
public class WDEdtHTMLFragment extends PooBase {
    /**
     * JSON keys read by fromJson, decoded once when the class loads.
     */
    private static final String textKey = decode(toChars(""));
    private static final String htmlKey = decode(toChars(""));
    private static final String debutKey = decode(toChars(""));
    private static final String finKey = decode(toChars(""));
    /**
     * Message identifiers by index: 0 is used by getValeur, 1 by setProp, 2 by getNomType.
     */
    private static final String[] messages = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    @Override
    public WDObjet getProp(EWDPropriete propriete) {
        switch (propriete) {
            case PROP_DEBUT:
                return new WDEntier4(this.debut);
            case PROP_FIN:
                return new WDEntier4(this.fin);
            case PROP_TEXTE:
                return new WDChaine(this.texte);
            case PROP_HTML:
                // The HTML is wrapped as a WDChaineA with the UTF-8 charset name, unlike the text,
                // which uses WDChaine.
                return new WDChaineA(this.html, StandardCharsets.UTF_8.name());
            case PROP_HTMLNOEUD:
                // The node is built only on the first read; when html is null or empty it stays an
                // empty node, and later reads return the same cached instance.
                if (this.htmlNoeud == null) {
                    WDHTMLNoeud noeud = new WDHTMLNoeud();
                    this.htmlNoeud = noeud;
                    if (!StringUtils.isEmpty(this.html)) {
                        this.htmlNoeud.setProp(EWDPropriete.PROP_HTMLEXTERNE, this.html);
                    }
                }
                return this.htmlNoeud;
            default:
                return super.getProp(propriete);
        }
    }

    @Override
    public void setValeur(WDObjet objet) {
        WDEdtHTMLFragment fragment = objet.checkType(WDEdtHTMLFragment.class);
        if (fragment == null) {
            super.setValeur(objet);
            return;
        }
        this.debut = fragment.debut;
        this.fin = fragment.fin;
        this.texte = fragment.texte;
        this.html = fragment.html;
        WDHTMLNoeud noeud = fragment.htmlNoeud;
        // The source's node is copied rather than shared, and a fragment whose source had no node
        // gets null, so the node is rebuilt lazily on its next read.
        this.htmlNoeud = noeud != null ? (WDHTMLNoeud) noeud.getClone() : null;
    }

    static WDEdtHTMLFragment fromJson(JSONObject object) throws JSONException {
        WDEdtHTMLFragment fragment = new WDEdtHTMLFragment();
        // A null object yields a fragment in its reset state: zero offsets and null strings.
        if (object == null) {
            return fragment;
        }
        // optInt gives 0 and optString gives an empty string for missing keys, so absent fields do
        // not throw.
        fragment.debut = object.optInt(debutKey);
        fragment.fin = object.optInt(finKey);
        fragment.texte = object.optString(textKey);
        fragment.html = object.optString(htmlKey);
        return fragment;
    }

    @Override
    public void setProp(EWDPropriete propriete, WDObjet objet) {
        switch (propriete) {
            case PROP_DEBUT:
            case PROP_FIN:
            case PROP_TEXTE:
            case PROP_HTML:
            case PROP_HTMLNOEUD:
                // All five exposed properties are read-only; the error names the property, and
                // nothing is stored.
                WDErreurManager.raiseError(Messages.getMessage(messages[1], propriete.getNom()));
                return;
            default:
                super.setProp(propriete, objet);
                return;
        }
    }

    private int debut;
    private int fin;
    private String texte;
    private String html;
    private WDHTMLNoeud htmlNoeud;

    /**
     * Shared by the constructor and razVariable; unlike release, it also zeroes both offsets.
     */
    private void reset() {
        this.debut = 0;
        this.fin = 0;
        this.texte = null;
        this.html = null;
        this.htmlNoeud = null;
    }

    @Override
    public void release() {
        this.texte = null;
        this.html = null;
        this.htmlNoeud = null;
    }

    @Override
    public void razVariable() {
        reset();
    }

    public WDEdtHTMLFragment() {
        reset();
    }

    @Override
    protected int getTypeId() {
        return 2102;
    }

    @Override
    public boolean isEvaluable() {
        return false;
    }

    @Override
    public WDObjet getClone() {
        // The node is cloned again after the superclass copy so the clone gets its own node
        // instance.
        WDEdtHTMLFragment clone = (WDEdtHTMLFragment) super.getClone();
        WDHTMLNoeud noeud = this.htmlNoeud;
        clone.htmlNoeud = noeud != null ? (WDHTMLNoeud) noeud.getClone() : null;
        return clone;
    }

    @Override
    public WDObjet getValeur() {
        // A fragment has no single value, so reading it as a value raises an error naming the type
        // and returns null.
        WDErreurManager.raiseError(Messages.getMessage(messages[0], getNomType()));
        return null;
    }

    @Override
    public String getNomType() {
        return Messages.getFormattedText(messages[2], new String[0]);
    }

    public static final ObjetSupplier<WDEdtHTMLFragment> CREATOR = new FragmentCreator();
    /**
     * getProperties reports the properties in this order.
     */
    public static final EWDPropriete[] properties = {EWDPropriete.PROP_DEBUT, EWDPropriete.PROP_FIN, EWDPropriete.PROP_TEXTE, EWDPropriete.PROP_HTML, EWDPropriete.PROP_HTMLNOEUD};

    @Override
    public EWDPropriete[] getProperties() {
        return properties;
    }

    // Decodes an encoded string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        // The mask cycles every five characters, so indexes 0, 5, 10 and so on share the same
        // mask.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            chars[i] = (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? (i % 5) != 3 ? 21 ^ c : 125 ^ c : 33 ^ c : 6 ^ c : c ^ 2);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is masked here first, and decode then masks it again at index 0.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 21);
        }
        return chars;
    }
}
