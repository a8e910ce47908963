/*
 * Stands for one element, at a fixed integer position, of a JniCollectionBase, and converts values
 * in both directions according to the parent's kind code. Each write passes the parent owner's
 * handle, the parent's element index and by-reference flag, this index and the value to a
 * WDJNIHelper call picked by the value's Java type; setValeur(WDObjet) first converts its argument
 * to the type matching getKind. getRefProxy reads the value back in the same way into one cached
 * WD object, which is reused across reads until release drops it.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.WDPoint;
import fr.pcsoft.wdjava.core.types.WDReel;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

class JniIndexedProxy extends WDAbstractObjet {

	/**
	 * Référence vers l'élément parent.
	 */
	final JniCollectionBase			parent;
	/**
	 * Indice de l'élément.
	 */
	final int						index;
	/**
	 * Valeur de la propriété si besoin en cache.
	 */
	private WDObjet					cachedValue;

	@Override
	public void setValeur(int p_iValue) {
		try {
			// The four identifying arguments are the same in every call of this class, so a proxy
			// is tied to one owner handle, one parent element and one position.
			WDJNIHelper.a(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, p_iValue);
		} catch (WDJNIException e) {
			// WDJNIException is caught and handed to the error manager, so it never leaves the
			// setter as a checked exception.
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(double p_dValue) {
		try {
			WDJNIHelper.a(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, p_dValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(long p_lValue) {
		try {
			WDJNIHelper.e(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, p_lValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(boolean p_bValue) {
		try {
			WDJNIHelper.a(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, p_bValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(String p_strValue) {
		try {
			WDJNIHelper.b(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, p_strValue);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	@Override
	public void setValeur(byte[] p_value) {
		try {
			WDJNIHelper.a(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, p_value);
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
		}
	}

	// Genre d'élément : 2 entier, 3 entier 8, 4 booléen, 5 réel, 6 buffer, 7 objet, 8 point, sinon chaîne.
	@Override
	public void setValeur(WDObjet p_valeur) {            
		// The kind code decides the conversion: for kind 5 the value is read through getDouble and
		// sent by the double overload, for kind 6 its binary data goes through the byte[]
		// overload.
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
			// When the incoming value is itself a JniContainer, only its JNI identifier is passed,
			// so the element ends up referring to that container.
			JniContainer l_object = p_valeur.checkType(JniContainer.class);
			if (l_object != null) {
				try {
					WDJNIHelper.d(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, l_object.getIdentifiantJNI());
				} catch (WDJNIException e) {
					WDErreurManager.handleException(e);
				}
				return;
			}
			// Otherwise the value is assigned into the container currently held by the element, as
			// returned by getRefProxy.
			getRefProxy().setValeur(p_valeur);					
			return;
		case 8 :
			try {
				// A value that is not already a WDPoint is copied into a new WDPoint, so the
				// helper always receives a point.
				WDPoint l_pt = p_valeur.checkType(WDPoint.class);
				if (l_pt == null) {
					l_pt = new WDPoint();
					l_pt.setValeur(p_valeur);
				}
				WDJNIHelper.b(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index, l_pt);
			} catch (WDJNIException e) {
				WDErreurManager.handleException(e);
			}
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
				case 2 : {
					int l_iValeur = WDJNIHelper.j(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					// The holder is created on the first read only and overwritten on later reads,
					// so a caller keeping an earlier result sees it change on the next read.
					if (cachedValue == null) {
						cachedValue = new WDEntier4();
					}
					cachedValue.setValeur(l_iValeur);
					break;
				}
				case 3 : {
					long l_lValeur = WDJNIHelper.k(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					if (cachedValue == null) {
						cachedValue = new WDEntier8();
					}
					cachedValue.setValeur(l_lValeur);
					break;
				}
				case 4 : {
					boolean l_bValeur = WDJNIHelper.i(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					if (cachedValue == null) {
						cachedValue = new WDBooleen();
					}
					cachedValue.setValeur(l_bValeur);
					break;
				}
				case 5 : {
					double l_dValeur = WDJNIHelper.g(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					if (cachedValue == null) {
						cachedValue = new WDReel();
					}
					cachedValue.setValeur(l_dValeur);
					break;
				}
				case 6 : {
					byte[] l_valeur = WDJNIHelper.f(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					if (cachedValue == null) {
						cachedValue = new WDBuffer();
					}
					cachedValue.setValeur(l_valeur);
					break;
				}
				case 7 : {
					long identifiantJNI = WDJNIHelper.d(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					WDObjet object = cachedValue;
					// A new container is built by createValueAt only when nothing is cached or the
					// identifier read differs from the cached one, so repeated reads of the same
					// object return the same wrapper.
					if ((object == null) || (((JniContainer)cachedValue).getIdentifiantJNI() != identifiantJNI)) {
						cachedValue = parent.createValueAt(identifiantJNI);					
					}
					break;
				}
				case 8 : {
					WDObjet l_refObjet = WDJNIHelper.b(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					if (cachedValue == null) {
						// The cached point is a JniPoint built around this proxy rather than a
						// plain WDPoint.
						cachedValue = new JniPoint(this);
					}
					cachedValue.setValeur(l_refObjet);
					break;
				}
				default: {
					String l_strValeur = WDJNIHelper.h(parent.owner.handle,parent.getElementIndex(),parent.isByReference(),index);
					if (cachedValue == null) {
						cachedValue = new WDChaine();
					}
					cachedValue.setValeur(l_strValeur);
				}
			}
		} catch (WDJNIException e) {
			WDErreurManager.handleException(e);
			// After a failed read the cache is not returned; the caller receives null.
			return null;
		}
		return cachedValue;
	}

	@Override
	public void release() {
		// The cache is released and cleared, so the next getRefProxy builds a fresh holder.
		if (cachedValue != null) {
			cachedValue.release();
			cachedValue = null;
		}
	}

	/**
	 * The parent and position are fixed here and never change for the life of the proxy.
	 */
	JniIndexedProxy(JniCollectionBase p_parent, int p_index) {
		super();
		parent = p_parent;
		index = p_index;
	}

}
