/*
 * A JSON-typed variable that holds a format name in name and its content in valeur, which may be a
 * JsonObject, a JsonArray or another WDObjet. Assignment goes through assignFrom, which copies
 * from another WDJSON, stores JsonElements directly, re-parses serializable values, parses strings
 * when allowed, and otherwise stores the value or a clone. Reads such as getElement, get(int),
 * checkType and getProp create an empty JsonObject or JsonArray and store it when valeur is null.
 * Property reads and writes are routed through JsonPropertyIndex.propertyOrdinals to numbered
 * switch cases.
 */
package fr.pcsoft.wdjava.json;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDChaineA;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDKeyValueCollection;
import fr.pcsoft.wdjava.core.types.WDNull;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.types.WDFlags;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.poo.PooObject;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.encoder.BinaryReader;
import fr.pcsoft.wdjava.core.resources.messages.Messages;

import org.json.JSONException;

/**
 * Définition du type WD JSON
 *
 */
public class WDJSON extends PooObject<String> implements JsonAccessor {

    /**
     * Filled once in the static block below. Each entry is produced by decrypt(prepare(...)).
     */
    private static final String[] STRINGS;

    static {
        STRINGS = new String[]{
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				decrypt(prepare("")),
				};
    }


    /**
     * Returned by both getSupportedPropertiesList and getSupportedProperties.
     */
    public final static EWDPropriete[] SUPPORTED_PROPERTIES = {
            EWDPropriete.PROP_EXISTE,
            EWDPropriete.PROP_FORMATJSON,
            EWDPropriete.PROP_NOM,
            EWDPropriete.PROP_OCCURRENCE,
            EWDPropriete.PROP_TYPE,
            EWDPropriete.PROP_VALEUR,
            EWDPropriete.PROP_VALEURAUTOMATIQUE
    };

    /**
     * Construit un object WDJSON
     */
    public WDJSON(boolean pParseOnStringAffectation) {
        // When true, setValeur parses a string value as JSON text. The no-argument constructor
        // passes true.
        parsing = pParseOnStringAffectation;
    }

    public WDJSON() {
        this(true);
    }

    /**
     * This constructor leaves parsing at false, so a clone made by getClone stores strings given
     * to setValeur without parsing them.
     */
    public WDJSON(String pFormat, WDObjet pElement) {
        super(pFormat, pElement);
    }

    protected void setFormatName(String pFormat) {
        name = pFormat;
    }

    @Override
    protected int getClassId() {
        return 2066;
    }

    /**
     * Field initializers run before a constructor body, so this default does not override the
     * value set by the boolean constructor.
     */
    private boolean parsing = false;

    /**
     * {@inheritDoc}
     */
    @Override
    public void setValeur(WDObjet pValeur) {
        assignFrom(pValeur,parsing);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public WDObjet getValeur() {
        return super.getValeur();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EWDPropriete[] getSupportedPropertiesList() {
        return SUPPORTED_PROPERTIES;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WDObjet getElement(String pNomPropriete, boolean pThrowOnFailed) {
        // A null value is replaced by an empty JsonObject that is kept, so the lookup always has
        // an object to search. Any other non-object value, such as a JsonArray, is resolved as a
        // property accessor. An error is raised only when nothing is found and pThrowOnFailed is
        // set.
        if (valeur == null) {
            valeur = new JsonObject(null);
        } else if (! (valeur instanceof JsonObject)) {
            WDObjet lReturn = getPropertyAccessor(pNomPropriete);
            if (lReturn == null && pThrowOnFailed) {
                WDErreurManager.raiseError(Messages.getMessage(STRINGS[4]));
            }
            return lReturn;
        }
        return valeur.getElement(pNomPropriete);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public WDObjet getElement(String pNomPropriete) {
        return getElement(pNomPropriete, true);
    }

    /**
     * Modifie la propriété d'un élément de la collection.
     *
     * @param pNomPropriete Nom de la propriété à modifier.
     * @param pValeur       Valeur à affecter à la propriété à modifier.
     */
    @Override
    public void setProp(EWDPropriete pNomPropriete, WDObjet pValeur) {
        // Case 1 always raises an error. Case 2 hands the string to the String overload, which
        // renames the format. Cases 3 and 4 assign with and without string parsing. Case 5 uses
        // setValeur and the current parsing flag. Other properties go to PooObject.
        switch (JsonPropertyIndex.propertyOrdinals[pNomPropriete.ordinal()]) {
            case 1 : {
                WDErreurManager.raiseError(Messages.getMessage(STRINGS[2], pNomPropriete.getNom()));
                return;
            }

            case 2 : {
                setProp(pNomPropriete, pValeur.getString());
                return;
            }

            case 3 : {
                assignFrom(pValeur, true);
                return;
            }

            case 4 : {
                assignFrom(pValeur, false);
                return;
            }

            case 5 : {
                setValeur(pValeur);
                return;
            }

            default : {
                super.setProp(pNomPropriete, pValeur);
                return;
            }

        }
    }

    /**
     * Modifie la valeur d'une propriété de l'élément.
     *
     * @param pPropriete Propriété à modifier
     * @param pValeur    Nouvelle valeur de la propriété.
     */
    @Override
    public void setProp(EWDPropriete pPropriete, String pValeur) {
        // Only case 2 is handled here. It stores the string as the name.
        switch (JsonPropertyIndex.propertyOrdinals[pPropriete.ordinal()]) {
            case 2 : {
                setFormatName(pValeur);
                return;
            }

            default : {
                super.setProp(pPropriete, pValeur);
                return;
            }

        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EWDPropriete[] getSupportedProperties() {
        return SUPPORTED_PROPERTIES;
    }


    /**
     * Retourne la valeur d'une propriété
     *
     * @param pPropriete Propriété à récupérer
     */
    @Override
    public WDObjet getProp(EWDPropriete pPropriete) {
        WDObjet r;

        switch (JsonPropertyIndex.propertyOrdinals[pPropriete.ordinal()]) {
            case 1 : {
                // An existing collection is returned only if its element class is WDJSON.
                // Otherwise a new JsonObject is returned. That object is stored only when valeur
                // is null, so when another value exists, changes made to the returned object are
                // not kept.
                IWDCollection lCollection = (valeur != null) ? valeur.checkType(IWDCollection.class) : null;
                if (lCollection != null && lCollection.getElementClass() == (Class<?>) WDJSON.class)
                    r = (WDObjet) lCollection;
                else {
                    JsonObject lObject = new JsonObject(null);
                    // Le nouvel objet ne devient la valeur que si aucune valeur n'existe
                    if (valeur == null)
                        valeur = lObject;
                    r = lObject;
                }
                break;
            }

            case 2 : {
                r = new WDChaine(getStringValue());
                break;
            }

            case 3 : {
                // The serialized text from getString is wrapped in a WDChaineA with STRINGS[0] as
                // its second argument.
                r = new WDChaineA(getString(), STRINGS[0]);
                break;
            }

            case 5 : {
                r = getValeur();
                break;
            }

            case 6 : {
                // Case 6 always yields 0 for this type.
                r = new WDEntier4(0);
                break;
            }

            default : {
                r = super.getProp(pPropriete);
                break;
            }

        }
        return r;
    }

    @Override
    public String getNomType() {
        return Messages.getFormattedText(STRINGS[1], new String[]{});
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getString() {
        // A null or null-valued content renders as the JSON null text. A Serializer is rendered
        // through a BinaryReader. Otherwise getJSONValue is used: a null result gives the WDNull
        // text, a WDJSON or JsonElement is quoted, and anything else uses toString. A
        // SerialException yields an empty string.
        if (valeur == null || valeur.isValeurNull())
            return JsonValues.jsonNull.toString();

        try {
            Serializer lSerializer = valeur.checkType(Serializer.class);
            if (lSerializer != null) {
                BinaryReader lEncoder = new BinaryReader();
                lSerializer.serialize(lEncoder);
                return lEncoder.toString();
            }
            Object o = valeur.getJSONValue();
            if (o == null) {
                return WDNull.getInstance().toString();
            }
            if (o instanceof WDJSON || o instanceof JsonElement)
                return JsonValues.quote(o.toString());
            return o.toString();
        }
        catch (SerialException e) {
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEvaluable() {
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isNull() {
        return valeur == null || valeur.isValeurNull();
    }

    /**
     * Renvoi le contenu de la variable sous forme de données binaires.
     *
     * @return Le contenu de la variable encodé
     */
    @Override
    public byte[] getDonneeBinaire() {
        // Encodes the same text as getString, using the charset named by STRINGS[3].
        return WDConversions.toBytesCharset(getString(), STRINGS[3]);
    }

    private String getStringValue() {
        String s = getNom();
        // A null name is reported as an empty string.
        return (s == null) ? "" : s;
    }

    /**
     * <b>Implémentation</b> : permet de générer une copie de l'objet courant.
     *
     * @return Une copie de l'objet courant
     */
    @Override
    public WDObjet getClone() {
        // The content is deep-copied through getClone, but the parsing flag is not carried over
        // because the two-argument constructor is used.
        return new WDJSON(name, valeur != null ? valeur.getClone() : null);
    }

    public void assignFrom(WDObjet pValue, boolean pAlloweParsing) {
        // The checks run in a fixed order: another WDJSON, then a JsonElement, then a Serializer,
        // then a string if parsing is allowed, and finally a plain store.
        WDJSON j = pValue.checkType(WDJSON.class);
        if (j != null) {
            // Internal variables are shared by reference, other contents are cloned, and a null
            // source content stays null.
            valeur = j.valeur != null ? j.valeur.isVariableInterne() ? j.valeur : j.valeur.getClone() : null;
            return;
        } else if (pValue instanceof JsonElement) {
            // A JsonElement is stored as is, without a clone.
            valeur = pValue;
            return;
        }
        Serializer ser = pValue.checkType(Serializer.class);
        // The value is serialized and the text parsed into this object. If this fails, the error
        // is logged and the later branches still run.
        if (ser != null) {
            try {
                BinaryReader lEncoder = new BinaryReader();
                ser.serialize(lEncoder);
                new JsonParser(lEncoder.toString()).readInto(this);
                return;
            } catch (Exception e) {
                DebugAsserts.logError(STRINGS[5], e);
            }
        }
        if (pAlloweParsing) {
            WDChaine lJSon = pValue.checkType(WDChaine.class);
            if (lJSon != null) {
                // Parsing is turned off while readInto runs, so a setValeur call on this object
                // during the read stores a string instead of parsing it again. The finally block
                // sets it back to true.
                parsing = false;
                try {
                    new JsonParser(JsonValues.toText(lJSon)).readInto(this);
                    return;
                } catch (JSONException e) {
                    DebugAsserts.logError(STRINGS[5], e);
                }
                finally {
                    parsing = true;
                }
            }
        }
        // This is the fallback when every earlier branch has missed or failed. Internal variables
        // are kept by reference, and anything else is cloned.
        valeur = pValue.isVariableInterne() ? pValue : pValue.getClone();
    }

    @Override
    public void opPriseReference(WDObjet pValue) {
        // A WDJSON source shares its name and valeur by reference, with no clone. Any other value
        // goes through setValeur.
        WDJSON lJSON = pValue.checkType(WDJSON.class);
        if (lJSON != null) {
            name = lJSON.name;
            valeur = lJSON.valeur;
        }
        else {
            setValeur(pValue);
        }
    }

    @Override
    public WDKeyValueCollection<String, WDObjet, ?> getCollection() {
        // Each call returns a new empty JsonObject that is not stored in valeur.
        return new JsonObject(null);
    }

    @Override
    public WDObjet getValue(int pIndice) {
        // Builds a JsonArray with pIndice as its constructor argument. get(int) and checkType call
        // it with 0.
        return new JsonArray(pIndice);
    }

    @Override
    public WDObjet get(int pIndice) {
        // A null value becomes a JsonArray so that indexed access has a target, and that array is
        // kept.
        if (valeur == null) {
            valeur = getValue(0);
        }
        return valeur.get(pIndice);
    }

    @Override
    public <T> T checkType(Class<T> pClass) {
        // Requesting IWDCollection on an empty variable creates a JsonArray, stores it and returns
        // it, so the caller works on the live content.
        if (valeur == null && pClass == IWDCollection.class) {
            valeur = getValue(0);
            return (T) valeur;
        }
        return super.checkType(pClass);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public WDObjet get(WDObjet pElement) {
        // A WDFlags argument is used as an integer index. Any other argument is used as a key
        // through its string.
        WDFlags lFlags = pElement.checkType(WDFlags.class);
        if (lFlags != null) {
            return get(lFlags.getInt());
        }
        return getElement(pElement.getString());
    }

    @Override
    public void razVariable() {
        // Only the content is cleared. The name is kept.
        valeur = null;
    }

    // Créateur des instances de WDJSON
    public final static ObjetSupplier<WDJSON> CREATOR = new JsonNodeFactory();

	/**
	 * Each char is XORed in place with a key chosen by its index mod 5, and the result is
	 * interned.
	 */
	private static String decrypt(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			final char tmp = chars[i];
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (tmp ^ 'y');
					break;
				}
				case 1: {
					chars[i] = (char) (tmp ^ 'J');
					break;
				}
				case 2: {
					chars[i] = (char) (tmp ^ 8);
					break;
				}
				case 3: {
					chars[i] = (char) (tmp ^ '*');
					break;
				}
				default: {
					chars[i] = (char) (tmp ^ ' ');
					break;
				}
			}
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ ' ');
		}
		return chars;
	}

} /* class */
