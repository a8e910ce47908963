/*
 * Stands for one element, identified by name, of a JniCollectionBase, and converts values in both
 * directions according to the parent's kind code. Each write passes the parent owner's handle, the
 * parent's element index and by-reference flag, the name and the value to a WDJNIHelper call
 * picked by the value's Java type; setValeur(WDObjet) converts its argument to the type matching
 * getKind first. getRefProxy reads into one reused cached object and raises an error if nothing
 * could be cached. getProp answers PROP_EXISTE and PROP_VIDE from a per-name helper call and
 * leaves other properties to the superclass.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

class JniNamedProxy extends WDAbstractObjet {

	/**
	 * Référence vers l'élément parent.
	 */
	final JniCollectionBase			parent;
	/**
	 * Nom de l'élément.
	 */
	final String					name;
	/**
	 * Valeur de la propriété si besoin en cache.
	 */
	private WDObjet					cachedValue;

	@Override
	public void setValeur(int p_iValue) {
		try {
			// The name takes the place of the integer position used by the indexed proxy; the
			// other three identifying arguments are the same in every call.
			WDJNIHelper.a(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name, p_iValue);
		} catch (WDJNIException e) {
			// WDJNIException is caught and handed to the error manager, so it never leaves the
			// setter as a checked exception.
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(double p_dValue) {
		try {
			WDJNIHelper.a(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name, p_dValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(long p_lValue) {
		try {
			WDJNIHelper.d(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name, p_lValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(boolean p_bValue) {
		try {
			WDJNIHelper.b(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name, p_bValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(String p_strValue) {
		try {
			WDJNIHelper.b(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name, p_strValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(byte[] p_value) {
		try {
			WDJNIHelper.b(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name, p_value);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	// Genre d'élément : 2 entier, 3 entier 8, 4 booléen, 5 réel, 6 buffer, 7 objet, 8 point, sinon chaîne.
	@Override
	public void setValeur(WDObjet p_valeur) {            
		// The kind code picks the conversion: for kind 3 the value is read through getLong and
		// sent by the long overload, for kind 4 through getBoolean.
		switch (parent.getKind()) {
		case 2 :
			setValeur(p_valeur.getInt());
			return;
		case 3 :
			setValeur(p_valeur.getLong());
			return;
		case 4 :
			setValeur(p_valeur.getBoolean());
			return;
		case 5 :
			setValeur(p_valeur.getDouble());
			return;
		case 6 :
			setValeur(p_valeur.getDonneeBinaire());
			return;
		case 7 : 
			// When the incoming value is a JniContainer, only its JNI identifier is passed, so the
			// named element ends up referring to that container.
			JniContainer l_object = p_valeur.checkType(JniContainer.class);
			if (l_object != null) {
				try {
					WDJNIHelper.c(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name, l_object.getIdentifiantJNI());
				} catch (WDJNIException e) {
					WDErreurManager.handleException(e);
					return;
				}
				return;
			}
			// Any other value is assigned into the container the element currently holds, as
			// returned by getRefProxy.
			getRefProxy().setValeur(p_valeur);					
			return;
		case 8 :
			setValeur(p_valeur);
			return;
		default :
			// Every kind other than 2 to 8 is written as the value's string form.
			setValeur(p_valeur.getString());
		}
	}

	@Override
	public WDObjet getRefProxy() {
		try {
			switch (parent.getKind()) {
				case 2: {
					int l_iValeur = WDJNIHelper.h(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					// The holder is created on the first read only and overwritten afterwards, so
					// the same object is returned on each successful read.
					if (cachedValue == null) {
						cachedValue = new WDEntier4();
					}
					cachedValue.setValeur(l_iValeur);
					break;
				}
				case 3: {
					long l_lValeur = WDJNIHelper.d(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					if (cachedValue == null) {
						cachedValue = new WDEntier8();
					}
					cachedValue.setValeur(l_lValeur);
					break;
				}
				case 4: {
					boolean l_bValeur = WDJNIHelper.k(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					if (cachedValue == null) {
						cachedValue = new WDBooleen();
					}
					cachedValue.setValeur(l_bValeur);
					break;
				}
				case 5: {
					double l_dValeur = WDJNIHelper.i(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					if (cachedValue == null) {
						cachedValue = new WDReel();
					}
					cachedValue.setValeur(l_dValeur);
					break;
				}
				case 6: {
					byte[] l_valeur = WDJNIHelper.f(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					if (cachedValue == null) {
						cachedValue = new WDBuffer();
					}
					cachedValue.setValeur(l_valeur);
					break;
				}
				case 7: {
					long identifiantJNI=WDJNIHelper.e(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					WDObjet object = cachedValue;
					// A new container is built through createValueAt only when nothing is cached
					// or the identifier read differs from the cached one; otherwise the existing
					// wrapper is kept.
					if ((object == null) || (((JniContainer)cachedValue).getIdentifiantJNI() != identifiantJNI)) {
						cachedValue = parent.createValueAt(identifiantJNI);					
					}
					break;
				}
				case 8: {
					WDObjet l_refObjet = WDJNIHelper.c(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					if (cachedValue == null) {
						// Unlike the indexed proxy, the cached point here is a plain WDPoint
						// filled from the object read.
						cachedValue = new WDPoint();
					}
					cachedValue.setValeur(l_refObjet);
					break;
				}
				default: {
					String l_strValeur = WDJNIHelper.a(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name);
					if (cachedValue == null) {
						cachedValue = new WDChaine();
					}
					cachedValue.setValeur(l_strValeur);
				}
			}
		} catch (WDJNIException e) {
			// The read failure does not return at once: control falls through to the check below,
			// so a value cached by an earlier read is returned unchanged.
			WDErreurManager.handleException(e);
		}
		// Nothing cached means the first read failed, so an error is raised through the error
		// manager before null is returned.
		if (cachedValue == null) {
			WDErreurManager.raiseError(Messages.getMessage(errorMessageKey));
		}
		return cachedValue;
	}

	private static final String decodeChars(char c[]) {
		int len = c.length;
		for (int i = 0;i<len; i++ ) {
			int key;
			switch (i % 5) {
				case 0: key = 39; break;
				case 1: key = 122; break;
				case 2: key = 65; break;
				case 3: key = 23; break;
				default: key = 37;
			}
			c[i] = (char)((int)c[i] ^ key);
		}
		return (new String(c)).intern();
	}
	private static final char[] prepareChars(String data) {
		char[] str = data.toCharArray();
		if (str.length==1) {
			str[0] = (char) (((int)(str[0]))^37);
		}
		return str;
	}
	private static final String errorMessageKey=decodeChars(prepareChars(""));
	@Override
	public WDObjet getProp(EWDPropriete p_propriete) {
		try {
			switch (p_propriete) {
				case PROP_EXISTE:
					// PROP_EXISTE returns the helper result for the name as is, and PROP_VIDE
					// returns its negation, so for one element the two always answer opposite
					// values.
					return new WDBooleen(WDJNIHelper.l(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name));                
				case PROP_VIDE:
					return new WDBooleen(!WDJNIHelper.l(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),name));
				default:
					// Every other property is resolved by WDAbstractObjet, not per name.
					return super.getProp(p_propriete);
			}
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
			// On a failed existence check the caller receives null instead of a boolean.
			return null;
		}
	}

	@Override
	public void release() {
		// The cache is released and cleared, so the next getRefProxy creates a fresh holder.
		if (cachedValue != null) {
			cachedValue.release();
			cachedValue = null;
		}
	}

	/**
	 * The parameter called p_index holds the element name, which stays fixed for the life of the
	 * proxy.
	 */
	JniNamedProxy(JniCollectionBase p_parent, String p_index) {
		super();
		parent = p_parent;
		name = p_index;
	}

}
