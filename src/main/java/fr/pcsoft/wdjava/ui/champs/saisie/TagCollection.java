/*
 * Exposes the tags of a ChampSaisie's tagModel as a collection of WDJeton objects and keeps no
 * elements of its own. Reads wrap each Tag2 in a new WDJeton. Positions given by callers are
 * converted to zero-based before they reach tagModel, and add returns a one-based position.
 * Several structural operations, and reading or assigning the whole value, raise an error using
 * messages taken from encodedNames.
 */
package fr.pcsoft.wdjava.ui.champs.saisie;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.core.types.collection.WDCollectionBase;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.Tag2;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.TagException;
import fr.pcsoft.wdjava.ui.champs.saisie.taginput.WDJeton;

public final class TagCollection extends WDCollectionBase {

	/**
	 * L'instance mère
	 */
	final ChampSaisie owner;

	/**
	 * Constructeur
	 *
	 * @param owner
	 *            le champ de saisie propriétaire
	 */
	public TagCollection(ChampSaisie owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void replaceElement(WDObjet wdIndice, WDObjet wdValeur, int traiteAvance) {
		// A WDJeton's tag is used as is when bit 0x1 of traiteAvance is set, so traiteAvance 3
		// reuses it and 2 copies it. Any other value becomes a new Tag2 built from its string, and
		// a TagException from insert is ignored.
		WDJeton wdJeton = wdIndice.checkType(WDJeton.class);

		Tag2 val;
		if (wdJeton != null) {
			Tag2 tag = wdJeton.getTag();

			if ((traiteAvance & 0x1) == 0) {
				tag = new Tag2(tag);
			}
			val = tag;
		} else {
			val = new Tag2(wdIndice.getString(), false);
		}

		try {
			owner.tagModel.insert(wdValeur.getInt(), val);
		} catch (TagException e) {
			// rien
		}
	}

	@Override
	public WDObjet get(int indice) {
		// A negative index raises the error from encodedNames[0]. An index with no tag raises the
		// error from encodedNames[1], which includes that index.
		if (indice < 0)
			WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[0]));

		WDObjet elem = getElementByIndice(WDConversions.toZeroBased(indice));
		if (elem == null)
			WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[1], String.valueOf(indice)));
		return elem;
	}

	@Override
	public WDObjet createElement() {
		return new WDJeton();
	}

	@Override
	public WDObjet getValeur() {
		// The collection can't be read or assigned as a single value, so after the error this
		// returns null.
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[3], getNomType()));
		return null;
	}

	@Override
	public void setValeur(WDObjet wdVal) {
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[3], getNomType()));
	}

	@Override
	public WDObjet getElementByIndice(long lIndice) {
		// Each call wraps the tag in a new WDJeton, and it returns null when tagModel has no tag
		// at that zero-based position.
		Tag2 tag = owner.tagModel.getTag((int) lIndice);
		WDJeton result = null;
		if (tag != null) {
			result = new WDJeton(tag);
		}
		return result;
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public Class getElementClass() {
		return WDJeton.class;
	}

	@Override
	public boolean isIterable() {
		return true;
	}

	@Override
	public int indexOfElement(WDObjet wdAAjouter, int traiteAvance) {
		Tag2 tag;

		WDJeton wdJeton = wdAAjouter.checkType(WDJeton.class);
		if (wdJeton != null) {
			tag = wdJeton.getTag();

			if ((traiteAvance & 0x1) == 0) {
				tag = new Tag2(tag);
			}
		} else {
			tag = new Tag2(wdAAjouter.getString(), false);
		}

		try {
			return WDConversions.toOneBased(owner.tagModel.add(tag));
		} catch (TagException e) {
			return 0;
		}
	}

	@Override
	public int indexOf(WDObjet wdAChercher) {
		Tag2 tag = owner.tagModel.getTag(WDConversions.toZeroBased(wdAChercher.getInt()));
		if (tag != null && owner.tagModel.remove(tag))
			return 1;

		return 0;
	}

	@Override
	public WDObjet getPropertyValue(String strTri, boolean bInverse) {
		// strTri is parsed as an int index and handed to get, so the same range errors apply.
		return get(WDConversions.parseInt(strTri));
	}

	@Override
	public int insertElements(int indice, WDObjet[] listeWDRefElements) {
		// This and moveElement, reset, insertFromIterator, removeRange, setIterator and clearAll
		// all raise the error from encodedNames[2] with the type name; removeAll is the one bulk
		// operation that clears tagModel.
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[2], getNomType()));
		return 0;
	}

	@Override
	public long getNbElementTotal() {
		return owner.tagModel.getTagCount();
	}

	@Override
	public void moveElement(int iRangDepart, int iRangArrivee) {
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[2], getNomType()));
	}

	@Override
	public void reset() {
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[2], getNomType()));
	}

	@Override
	public int insertFromIterator(Marker2 curseurMarque, int numeroColFiltrage, int valeurFiltrage, WDObjet[] wdElementRetour) {
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[2], getNomType()));
		return 0;
	}

	@Override
	public void removeRange(int rang, int valeur) {
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[2], getNomType()));
	}

	@Override
	public void setIterator(int nNumColonne, Marker2 orderDesc) {
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[2], getNomType()));
	}

	@Override
	public void clearAll() {
		WDErreurManager.declencherErreur(Messages.getMessage(encodedNames[2], getNomType()));
	}

	@Override
	public void removeAll() {
		owner.tagModel.removeAll();
	}

	@Override
	public void razVariable() {
		// rien
	}

	@Override
	public String getNomType() {
		// The type name is the formatted text of encodedNames[4], and it is also passed into the
		// error messages above.
		return Messages.getFormattedText(encodedNames[4]);
	}

	@Override
	public void release() {
	}


	@Override
	public IWDParcours createParcours(WDObjet filtreValeurMin, WDObjet filtreValeurMax, WDObjet filtreValeur, WDObjet wdIndiceDepart, boolean bReference, boolean bDichotomique)
	{
		// The traversal takes this collection in two argument slots and does not receive
		// wdIndiceDepart.
		return new TypeCheckTask(this,this,filtreValeurMin,filtreValeurMax,filtreValeur,bReference,bDichotomique);
	}

	// Methode de dichiffrement static
	private static String decode( char[] szEncoded )
	{
		int len = szEncoded.length;
		for( int i = 0; len > i; i++ )
		{
			// Each char is XORed with one of five constants chosen by its position modulo 5, and
			// the result is interned.
			szEncoded[ i ] = (char) ( szEncoded[ i ] ^ (char) ( ( i % 5 != 0 ) ? ( ( i % 5 != 1 )	? ( ( i % 5 != 2 ) ? ( ( i % 5 != 3 ) ? 124 : 88 ) : 78 )	: 114 ) : 127 ) );
		}
		return new String( szEncoded ).intern();
	}

	// La chaine de caractères encodée
	private static final String[] encodedNames = { decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
		decode(toChars("")),
	};

	// Méthode de transformation d'une chaine en un tableau de caractères
	private static char[] toChars( String str )
	{
		char[] szEncoded = str.toCharArray();
		// Only a one-char input is XORed with 0x7c here, before decode applies its own
		// per-position XOR.
		if( szEncoded.length == 1 )
			szEncoded[ 0 ] = (char) ( ( (char) ( szEncoded[ 0 ] ^ 0x7c ) ) & 0xffff );
		return szEncoded;
	}
}
