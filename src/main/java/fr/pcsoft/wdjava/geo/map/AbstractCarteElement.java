/*
 * Base class for map elements that holds a name, a label, an active flag, a procedure callback and
 * an integer progress value. It exposes these through the generic property accessors and passes
 * any other property on to PooBase. The constructor and razVariable both call init, which builds a
 * default name from a prefix chosen by the type id plus a counter shared by all elements.
 * setValeur copies another element of the same class field by field through copyFrom, which
 * subclasses extend.
 */
package fr.pcsoft.wdjava.geo.map;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDProcedure;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.ui.champs.carte.WDChampCarteV2;

import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractCarteElement extends PooBase {
   /**
    * Chaînes de caractères obfusquées
    */
   private static final String[] lookupChars;
   
   static {
     // The order of entries matters: init picks a name prefix by index, and index 0 is the
     // fallback for unknown type ids.
     lookupChars = new String[] {
       decodeChars(toChars("")),
       decodeChars(toChars("")),
       decodeChars(toChars("")),
       decodeChars(toChars("")),
       decodeChars(toChars("")),
       decodeChars(toChars("")),
       decodeChars(toChars("")),
    };
   }
           
	/**
	 * Générateur d'identité unique des objets de la carte
	 */
	private static AtomicInteger idGen = new AtomicInteger(0);

	/**
	 * Holds the PROP_ETATAVANCEMENT value; it is written by setProp and setPropInt and reset to 0
	 * by init.
	 */
	protected int intValue;
	protected String name;
	protected String description;
	protected boolean actif;
	/**
	 * Stays null until a procedure is assigned; getProp then reports an empty WDChaine instead of
	 * a WDProcedure.
	 */
	protected WDCallback callback;

	/**
	 * Each new instance takes the next counter value, so creating an element always advances the
	 * shared generator.
	 */
	public AbstractCarteElement() {
		init();
	}

	@SuppressWarnings("incomplete-switch")
  @Override
	public void setProp(EWDPropriete _propriete, WDObjet _valeur) {
		switch (_propriete) {
		case PROP_NOM:
			setName(_valeur.getString());
			break;
		case PROP_LIBELLE:
			setDescription(_valeur.getString());
			break;
		case PROP_ACTIF:
			setActif(_valeur.getBoolean());
			break;
		case PROP_PROCEDURE:
			setProcedure(_valeur);
			break;
		case PROP_ETATAVANCEMENT:
			setIntValue(_valeur.getInt());
			break;
		default:
			// Properties not handled here, and by subclasses that call up to this method, fall
			// through to PooBase.
			super.setProp(_propriete, _valeur);
			break;
		}
	}

	@SuppressWarnings("incomplete-switch")
  @Override
	public WDObjet getProp(EWDPropriete _propriete) {
		switch (_propriete) {
		case PROP_NOM:
			return new WDChaine(getName2());
		case PROP_LIBELLE:
			return new WDChaine(description);
		case PROP_ACTIF:
			return new WDBooleen(actif);
		case PROP_PROCEDURE:
			return callback != null ? new WDProcedure(callback)
					: new WDChaine();
		case PROP_ETATAVANCEMENT:
			return new WDEntier4(intValue);
		}
		return super.getProp(_propriete);
	}

	protected void init() {
		String rawKey;
		// The type id comes from getTypeObjet, so a subclass must report one of the listed ids to
		// get its own prefix.
		switch (getTypeId()) {
		case 2082:
			rawKey = lookupChars[1];
			break;
		case 2083:
			rawKey = lookupChars[5];
			break;
		case 2084:
			rawKey = lookupChars[6];
			break;
		case 2085:
			rawKey = lookupChars[4];
			break;
		case 2011:
			rawKey = lookupChars[3];
			break;
		default:
		  // The failure is only reported; execution continues with the fallback prefix.
		  DebugAsserts.fail(lookupChars[2]);
			rawKey = lookupChars[0];
			break;
		}
		// The counter is shared by all element types, so if a first element gets suffix 1, the
		// next element of any type gets suffix 2.
		name = rawKey + idGen.incrementAndGet();
		description = "";
		actif = true;
		callback = null;
		intValue = 0;
	}

	@Override
  public void razVariable() {
        // Resetting also takes a new counter value, so the element's name changes after a reset.
        init();
    }

	/**
	 * Indique si l'élément est actif.
	 * <p>
	 *
	 * @param _actif
	 *            <code>True</code> si l'élément est actif, <code>False</code>
	 *            sinon
	 */
	private void setActif(boolean _actif) {
		this.actif = _actif;
	}

	public final WDCallback getCallback() {
		return callback;
	}

  private void setIntValue(int _etatAvancement) {
    this.intValue = _etatAvancement;
  }

  private void setDescription(String description) {
    this.description = description;
	}

	@Override
  public boolean isEvaluable() {
		return false;
	}

  private void setName(String name) {
    this.name = name;
	}

  @Override
  public WDObjet getValeur() {
    // The element's value, as seen by generic code, is its current name wrapped as a string.
    return getProp(EWDPropriete.PROP_NOM);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void setValeur(WDObjet _value) {
    // A value accepted as this element's runtime class is copied; anything else goes to the
    // default PooBase handling.
    final AbstractCarteElement other = _value.checkType(getClass());
    if (other != null) {
      copyFrom(other);
    } else {
      super.setValeur(_value);
    }
  }

  protected <T extends AbstractCarteElement> void copyFrom(T _other) {
    name = _other.name;
    description = _other.description;
    actif = _other.actif;
    // The callback reference is shared with the source, not duplicated.
    callback = _other.callback;
    intValue = _other.intValue;
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void setPropInt(EWDPropriete _propriete,int _valeur) {
    switch( _propriete ) {
      case PROP_ETATAVANCEMENT:
        setIntValue(_valeur);
        break;
      default:
        super.setPropInt(_propriete,_valeur);
    }
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void setPropBooleen(EWDPropriete _propriete,boolean _valeur) {
    switch( _propriete ) {
      case PROP_ACTIF:
        setActif(_valeur);
        break;
      default:
        super.setPropBooleen(_propriete,_valeur);
    }
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void setPropString(EWDPropriete _propriete,String _valeur) {
    switch( _propriete ) {
      case PROP_LIBELLE:
        setDescription(_valeur);
        break;

      case PROP_NOM:
        setName(_valeur);
        break;

      default:
        super.setPropString(_propriete,_valeur);
    }
  }

  @Override
  public void release() {
    // Unlike init, this leaves the description null; the active flag and the progress value are
    // left as they were.
    name = "";
    description = null;
    callback = null;
  }

  private void setProcedure(WDObjet _procedure) {
    // Récupére la procédure
    WDProcedure procedure = _procedure.checkType(WDProcedure.class);
    // A non-empty string is resolved to a procedure by name; an empty string leaves procedure
    // null, which clears the callback.
    if(procedure == null && !StringUtils.isNullOrEmpty(_procedure.getString())) {
      procedure = _procedure.getProcedure();
    }
    // Set le callback correspondant
    callback = procedure != null ? procedure.getCallback(-1) : null;
  }

  public abstract String getUniqueKey();

  /**
   * Drives the prefix selection in init.
   */
  public final int getTypeId() {
    return getTypeObjet();
  }

  public abstract MapObjectBase createShape(WDChampCarteV2 _wdChampCarte);

  public final String getName2() {
    return name;
  }

  /**
   * Each character is XORed with a key that repeats every five positions, and the resulting string
   * is interned.
   */
  private static String decodeChars(final char[] data) {
    final int size = data.length;
    for(int k = 0;size > k;k++) {
      final int key;
      switch(k % 5) {
        case 0:
          key = 67;
          break;
        case 1:
          key = 127;
          break;
        case 2:
          key = 22;
          break;
        case 3:
          key = 51;
          break;
        default:
          key = 120;
          break;
      }
      data[k] ^= key;
    }

    return new String(data).intern();
  }

  private static char[] toChars(final String _value) {
    final char[] data = _value.toCharArray();
    // A one-character input is XORed once here, before decodeChars applies its own key.
    if(data.length == 1) {
      data[0] ^= 0x78;
    }
    return data;
  }
}
