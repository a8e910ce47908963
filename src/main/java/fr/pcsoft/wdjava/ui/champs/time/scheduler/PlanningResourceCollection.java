/*
 * Exposes a planning field's resources as a read-only collection. Reads go to the field's model,
 * and each hit is wrapped in a new WDRessourcePlanning. Any operation that would change the
 * collection, and reading or assigning its whole value, raises an error through WDErreurManager.
 * Elements are reached by position through get, by name through getPropertyValue and by iteration
 * through createParcours. Error texts come from MESSAGE_KEYS, one slot per kind of failure.
 */
package fr.pcsoft.wdjava.ui.champs.time.scheduler;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;

public final class PlanningResourceCollection extends WDCollectionBase {
	
	/**
	 * Champ Planning associé
	 */
	final WDChampPlanning									champ;

	public PlanningResourceCollection(WDChampPlanning champ) {
		this.champ=champ;
	}

	@Override
	public WDObjet get(int iIndice) {
		// Positions given to get are one-based. A negative value raises the negative-index error,
		// and the position is converted to zero-based before lookup. A position with no resource
		// raises the missing-element error quoting the caller's value.
		if (iIndice<0) {
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[3]));
		}
		WDObjet res=getElementByIndice(WDConversions.toZeroBased(iIndice));
		if (res==null)
			WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[4],String.valueOf(iIndice)));
		return res;
	}

	@Override
	public void replaceElement(WDObjet val,WDObjet idx2,int nOpcode) {
		// Every structural change raises the key-0 error with the type name.
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
	}

	@Override
	public int addElements(WDObjet... val) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
		return 0;
	}

	@Override
	public WDObjet newElement() {
		// Builds a fresh element of getTypeElement through the allocation factory, without an
		// allocator.
		return WDAllocationFactory.creerObjetSansAllocateur(getTypeElement());
	}

	@Override
	public void setValeur(WDObjet args) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[1],getNomType()));
	}

	@Override
	public WDObjet getValeur() {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[1],getNomType()));
		return null;
	}

	@Override
	public int getTypeElement() {
		return 0;
	}

	@Override
	public void release() {
	}

	@Override
	public WDObjet getElementByIndice(long indice) {
		// The long index is narrowed to int for the model, and a null resource gives null.
		PlanningResourceData data=champ.model.getResource((int)indice);
		return data==null?null:new WDRessourcePlanning(champ,data);		
	}

	@Override
	public String getNomType() {
		return Messages.getFormattedText(MESSAGE_KEYS[2]);
	}

	@Override
	public void moveElement(int from, int to) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
	}

	@Override
	public void removeRange(int topIndex,int offset) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
	}

	@Override
	public void clearAll() {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
	}

	@Override
	public void release2() {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
	}

	@Override
	public void reset() {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
	}

	@Override
	public int indexOfElement(WDObjet val,int second) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
		return 0;
	}

	@Override
	public int insertElements(int nPositionInitiale,WDObjet[] wdObjets) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
		return 0;
	}

	@Override
	public void razVariable() {
	}

	@Override
	public long getNbElementTotal() {
		return champ.model.getResourceCount();
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public Class getElementClass() {
		return WDRessourcePlanning.class;
	}

	@Override
	public IWDParcours createParcours(WDObjet wdobjetDebut,WDObjet wdobjetFin,WDObjet wdobjetPas,WDObjet wdobjetProjection,boolean bDesc,boolean bIndirect) {
		// The collection is passed as both of the first two arguments; the projection argument is
		// not passed on.
		return new ElementTypeChecker(this,this,wdobjetDebut,wdobjetFin,wdobjetPas,bDesc,bIndirect);
	}

	@Override
	public int insertFromIterator(Marker2 _aMarker,int _posInitiale,int _taille,WDObjet[] _wdObjects) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
		return 0;
	}

	@Override
	public void setIterator(int _iIndex,Marker2 _aMarker) {
		WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[0],getNomType()));
	}

	@Override
	public WDObjet getPropertyValue(String key,boolean bErreur) {
		// When no resource has this name, the error naming the key and the field is raised only if
		// bErreur is set, and null is returned.
		PlanningResourceData data=champ.model.getResourceByName(key);
		if (data!=null) {
			return new WDRessourcePlanning(champ,data);
		}else 
			if (bErreur) {
				WDErreurManager.raiseError(Messages.getMessage(MESSAGE_KEYS[5],key,champ.getName()));
			}
		return null;
	}

	/**
	 * Slots: 0 for changes, 1 for whole-value access, 2 for the type name, 3 for a negative index,
	 * 4 for a missing index and 5 for an unknown name.
	 */
	static private final String[] MESSAGE_KEYS = {decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
			decodeString(toCharArrayKey("")), decodeString(toCharArrayKey("")),
			decodeString(toCharArrayKey("")),
			decodeString(toCharArrayKey(""))};

	/**
	 * XORs each character in place with a mask picked by its index modulo 5 and returns the
	 * interned string; the array passed in is changed.
	 */
	static private String decodeString(char[] source) {
		int length=source.length;
		for (int nIndex=0;length>nIndex;nIndex++) {
			char character=source[nIndex];
			int mask;
			switch (nIndex%5) {
			case 0:
				mask=13;
				break;
			case 1:
				mask=13;
				break;
			case 2:
				mask=25;
				break;
			case 3:
				mask=51;
				break;
			default:
				mask=75;
				break;
			}
			source[nIndex]=(char) (character^mask);
		}
		return (new String(source)).intern();
	}


	/**
	 * A one-character string is XORed with 75 first; longer strings pass through unchanged.
	 */
	private static char[] toCharArrayKey(String string) {
		char[] cvalue=string.toCharArray();
		if (cvalue.length==1) {
			cvalue[0]=(char) (cvalue[0]^75);
		}
		return cvalue;
	}
	
}
