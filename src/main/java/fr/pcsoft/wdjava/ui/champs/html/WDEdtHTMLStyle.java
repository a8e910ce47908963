/*
 * Read-only named style with an optional WDEdtHTMLStylePolice, filled from JSON by fromJson or
 * copied from another style by setValeur. Setting NOM or POLICE raises an error, and getValeur
 * does too. Reading POLICE when none was loaded returns a fresh empty police instead of null.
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

import org.json.JSONException;
import org.json.JSONObject;

@NamedAnnotation(name = "_edtHTMLStyle")
public class WDEdtHTMLStyle extends PooBase {
    /**
     * JSON keys read by fromJson, decoded once when the class loads.
     */
    private static final String policeKey = decode(toChars(""));
    private static final String nomKey = decode(toChars(""));
    /**
     * Message identifiers by index: 0 is used by getValeur, 1 by setProp, 2 by getNomType.
     */
    private static final String[] messages = {decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    @Override
    public void setValeur(WDObjet objet) {
        WDEdtHTMLStyle style = objet.checkType(WDEdtHTMLStyle.class);
        if (style == null) {
            super.setValeur(objet);
        } else {
            this.nom = style.nom;
            // The police object is shared by reference, unlike the fragment class, which clones
            // its node.
            this.police = style.police;
        }
    }

    @Override
    public void release() {
        this.nom = null;
        this.police = null;
    }

    @Override
    public void setProp(EWDPropriete propriete, WDObjet objet) {
        switch (propriete) {
            case PROP_NOM:
            case PROP_POLICE:
                // Both exposed properties are read-only; the error names the property, and nothing
                // is stored.
                WDErreurManager.raiseError(Messages.getMessage(messages[1], propriete.getNom()));
                break;
            default:
                super.setProp(propriete, objet);
                break;
        }
    }

    static WDEdtHTMLStyle fromJson(JSONObject object) throws JSONException {
        WDEdtHTMLStyle style = new WDEdtHTMLStyle();
        // A null object yields the reset state: an empty name and no police.
        if (object == null) {
            return style;
        }
        style.nom = object.optString(nomKey);
        // A missing police key passes null to WDEdtHTMLStylePolice.fromJson, which decides the
        // result.
        style.police = WDEdtHTMLStylePolice.fromJson(object.optJSONObject(policeKey));
        return style;
    }

    private String nom;
    private WDEdtHTMLStylePolice police;

    private void reset() {
        // The name starts empty rather than null, so PROP_NOM right after construction or
        // razVariable wraps an empty string.
        this.nom = "";
        this.police = null;
    }

    @Override
    public void razVariable() {
        reset();
    }

    @Override
    public WDObjet getProp(EWDPropriete propriete) {
        switch (propriete) {
            case PROP_NOM:
                return new WDChaine(this.nom);
            case PROP_POLICE:
                WDEdtHTMLStylePolice police = this.police;
                // The fallback object is not stored, so each read with no police returns a new,
                // separate instance.
                return police == null ? new WDEdtHTMLStylePolice() : police;
            default:
                return super.getProp(propriete);
        }
    }

    @Override
    protected int getTypeId() {
        return 2101;
    }

    @Override
    public boolean isEvaluable() {
        return false;
    }

    @Override
    public WDObjet getValeur() {
        WDErreurManager.raiseError(Messages.getMessage(messages[0], getNomType()));
        return null;
    }

    @Override
    public String getNomType() {
        return Messages.getFormattedText(messages[2], new String[0]);
    }

    public WDEdtHTMLStyle() {
        reset();
    }

    public static final ObjetSupplier<WDEdtHTMLStyle> CREATOR = new StyleCreator();
    public static final EWDPropriete[] properties = {EWDPropriete.PROP_POLICE, EWDPropriete.PROP_NOM};

    @Override
    public EWDPropriete[] getProperties() {
        return properties;
    }

    // Decodes an encoded string constant with a rotating XOR key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            // Indexes 0, 1 and 2 of each five-character group get their own mask, while indexes 3
            // and 4 share the last one.
            chars[i] = (char) ((i % 5) != 0 ? (i % 5) != 1 ? (i % 5) != 2 ? c ^ '0' : c ^ '-' : c ^ '3' : c ^ 'B');
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character input is masked here first, and decode then masks it again at index 0.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ '0');
        }
        return chars;
    }
}
