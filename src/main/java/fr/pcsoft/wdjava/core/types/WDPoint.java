/*
 * Represents a mutable integer 2D point as a WLangage value: two int fields are read and written
 * through property dispatch, assignment, reset and the add, subtract and equality operators, and
 * are serialized in binary and text form. Messages for errors, the type name and the debug text
 * come from a static string array built at class load by running each entry through prepareChars
 * and then decodeChars. Property get and set go through XYPropertyMap.ordinalMap, where case 1
 * selects x and case 2 selects y, and any other case is passed to WDType. Both serializers write x
 * before y, and the matching readers read them in that same order.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.allocation.WDAllocationFactory;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.binary.BinaryFormatError;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.serial.text.TextSerializer;
import fr.pcsoft.wdjava.core.serial.text.TextWriter;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.xml.XmlException;
import fr.pcsoft.wdjava.xml.classic.XmlCursor;

import java.io.IOException;

/**
 * Représentation 2D d'un point. Il possède deux composants une abscisse (x) et
 * une ordonnée (y)
 */
public class WDPoint extends WDType implements Serializer {
	/**
	 * Built during static initialization, before any instance method can read it; indices 0 to 8
	 * are read below, so the array must keep at least nine entries in this order.
	 */
	private static final String[] encodedStrings = {decodeChars(prepareChars("")),
													decodeChars(prepareChars("")),
													decodeChars(prepareChars("")),
													decodeChars(prepareChars("")),
													decodeChars(prepareChars("")),
													decodeChars(prepareChars("")),
													decodeChars(prepareChars("")),
													decodeChars(prepareChars("")),
													decodeChars(prepareChars(""))};

	/**
	 * Abscissa, read and written through PROP_X, setValeur, razVariable and the serializers; no
	 * bounds are enforced.
	 */
	private int xCoord;
	private int yCoord;
	// Stockage des propriétés de l'objet Point disponible en WLangage.
	private static final EWDPropriete[] supportedProperties = { EWDPropriete.PROP_X, EWDPropriete.PROP_Y };

	/**
	 * Construit un nouveau Point.
	 * 
	 * @param x
	 *            Valeur du composant X.
	 * @param y
	 *            Valeur du composant Y.
	 */
	public WDPoint(int x, int y) {
		xCoord = x;
		yCoord = y;
	}

	/**
	 * Construit un nouveau Point 0,0 par défaut.
	 */
	public WDPoint() {
		this(0, 0);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void opCopie(WDObjet p_wdValeurASrc) {
		// Copying is refused: an error is signalled and neither coordinate is changed.
		WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[0]));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void opPriseReference(WDObjet p_wdVar) {
		// Taking a reference is refused too, and the message names the type of the variable passed
		// in.
		WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[2], p_wdVar.getNomType()));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTypeVar() {
		return 150;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getValeur() {
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setValeur(WDObjet p_wdValeurAffectee) {
		// Accepts either another point, whose two coordinates are copied, or a collection of
		// exactly two elements, where element 0 becomes x and element 1 becomes y. For example, a
		// collection (5, 7) gives x=5 and y=7, while a three-element collection or any other type
		// signals an error naming both types and leaves the point unchanged.
		WDPoint q = p_wdValeurAffectee.checkType(WDPoint.class);

		if (q != null) {
			xCoord = q.xCoord;
			yCoord = q.yCoord;
		}
		else {
			IWDCollection listEntiers = p_wdValeurAffectee.checkType(IWDCollection.class);
			if (listEntiers != null && listEntiers.getNbElementTotal() == 2) {
				xCoord = listEntiers.getElementByIndice(0).getInt();
				yCoord = listEntiers.getElementByIndice(1).getInt();
			}
			else
				WDErreurManager.signalerErreur(Messages.getMessage(encodedStrings[4],
						p_wdValeurAffectee.getNomType(), getNomType()));
		}

		return;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getNomType() {
		return Messages.getFormattedText(encodedStrings[6], new String[0]);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public EWDPropriete[] getSupportedProperties() {
		return supportedProperties;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getElement(String p_sNom) {
		return getElement(p_sNom, true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getElement(String p_sNom, boolean p_bErreur) {
		// Looks the name up among the property accessors. A null result is returned as it is, and
		// an error is signalled first only when p_bErreur is true, so the one-argument overload
		// always reports an unknown name.
		WDObjet accesseur = getPropertyAccessor(p_sNom);
		if (accesseur == null && p_bErreur) {
			String[] chaines = encodedStrings;
			WDErreurManager.signalerErreur(Messages.getMessage(chaines[7], chaines[8], getNomType()));
		}
		return accesseur;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet getProp(EWDPropriete p_nPropriete) {
		int type = p_nPropriete.ordinal();
		// The property ordinal is translated through XYPropertyMap.ordinalMap: case 2 yields y and
		// case 1 yields x, each wrapped in a new 4-byte integer object, and every other case falls
		// through to WDType.
		switch (XYPropertyMap.ordinalMap[type]) {
		case 2:
			return WDAllocationFactory.creerEntier4(yCoord);
		case 1:
			return WDAllocationFactory.creerEntier4(xCoord);
		}

		return super.getProp(p_nPropriete);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete p_nPropriete, WDObjet p_wdValeur) {
		int p = p_nPropriete.ordinal();
		switch (XYPropertyMap.ordinalMap[p]) {
		case 1:
		case 2:
			// For x or y, the value is converted with getInt and routed to the int overload, which
			// picks the coordinate using the same mapping.
			setProp(p_nPropriete, p_wdValeur.getInt());
			break;
		default:
			super.setProp(p_nPropriete, p_wdValeur);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setProp(EWDPropriete p_nPropriete, int p_iValeur) {
		int p = p_nPropriete.ordinal();
		switch (XYPropertyMap.ordinalMap[p]) {
		case 1:
			xCoord = p_iValeur;
			break;
		case 2:
			yCoord = p_iValeur;
			break;
		default:
			super.setProp(p_nPropriete, p_iValeur);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void razVariable() {
		// Resets the point to the origin, the same state the no-argument constructor gives.
		xCoord = 0;
		yCoord = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opEgal(WDObjet p_wdValeur, int p_iSens) {
		// Coordinates are compared only when p_iSens is 0 and the operand is a point, so (2,3)
		// equals (2,3) but not (3,2). Every other direction or operand type is decided by WDType.
		if (p_iSens == 0) {
			WDPoint point = p_wdValeur.checkType(WDPoint.class);
			if (point != null)
				return xCoord == point.xCoord && yCoord == point.yCoord;
		}

		return super.opEgal(p_wdValeur, p_iSens);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean opDiff(WDObjet p_wdValeur) {
		return !super.opEgal(p_wdValeur);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet opPlus(WDObjet p_wdValeur) {
		// Adds component by component into a new point and leaves both operands unchanged, so
		// (1,2)+(3,4) gives (4,6). An int overflow wraps as Java arithmetic does.
		WDPoint q = p_wdValeur.checkType(WDPoint.class);
		if (q != null)
			return new WDPoint(xCoord + q.xCoord, yCoord + q.yCoord);

		return super.opPlus(p_wdValeur);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public WDObjet opMoins(WDObjet p_wdValeur) {
		// Subtracts component by component into a new point, so (5,5)-(2,7) gives (3,-2).
		WDPoint q = p_wdValeur.checkType(WDPoint.class);
		if (q != null)
			return new WDPoint(xCoord - q.xCoord, yCoord - q.yCoord);

		return super.opMoins(p_wdValeur);
	}

	/**
	 * Retourne l'abscisse du point.
	 */
	public final int getXCoord() {
		return xCoord;
	}

	/**
	 * Retourne l'ordonnée du point.
	 */
	public final int getYCoord() {
		return yCoord;
	}

	/**
	 * @wd Sérialisation binaire.
	 * @param p_serializer
	 *            Sérialiseur.
	 * @throws SerialException
	 */
	@Override
	public void serialize(BinarySerializer p_serializer) throws SerialException {
		// x is written before y inside a single object, and the binary deserialize reads them back
		// in that order, so the two methods must change together.
		p_serializer.beginObject();
		p_serializer.writeInt("", xCoord);
		p_serializer.writeInt("", yCoord);
		p_serializer.endObject();
	}

	/**
	 * @wd Désérialisation binaire.
	 * @param p_deserializer
	 *            Désérialiseur.
	 * @throws SerialException
	 */
	@Override
	public void deserialize(BinaryFormatError p_deserializer) throws SerialException {
		xCoord = p_deserializer.readInt("");
		yCoord = p_deserializer.readInt("");
	}

	/**
	 * @wd Sérialisation dans le format texte.
	 * @param p_writer
	 *            ecrivain de texte.
	 * @throws IOException
	 */
	@Override
	public void serialize(TextWriter p_writer) throws IOException {
		// The template arguments are the indentation first, then x, then y as decimal text.
		String[] v = {
			p_writer.getIndentation(),
			String.valueOf(xCoord),
			String.valueOf(yCoord)
		};
		p_writer.write(StringUtils.format(encodedStrings[3], v));
	}

	/**
	 * @wd Désérialisation depuis le format texte.
	 * @param p_deserializer
	 *            Désserialisseur.
	 * @throws SerialException
	 */
	@Override
	public void deserialize(TextSerializer p_deserializer) throws SerialException {
		XmlCursor cursor = p_deserializer.getCursor();
		try {
			// The cursor calls run in sequence. The getPath value after hasChildren is parsed as x
			// and the one after the next hasMore as y, so x must come first in the text. Any
			// XmlException is rethrown as a SerialException that carries its message.
			cursor.hasChildren();
			xCoord = WDConversions.parseInt(cursor.getPath());
			cursor.hasMore();
			yCoord = WDConversions.parseInt(cursor.getPath());
			cursor.hasMore();
		} catch (XmlException xmlException) {
			throw new SerialException(Messages.getMessage(encodedStrings[1], xmlException.getMessage()));
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		// Rien à faire.
	}

	/**
	 * Fabrique des instances de WDPoint.
	 */
	public static final ObjetSupplier<WDPoint> CREATOR = new PointAllocator();

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEvaluable() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toDbgString(boolean p_bDetaille) {
		// The debug text is built by a format template from x, then y, in that order.
		String p[] = {String.valueOf(xCoord), String.valueOf(yCoord)};
		return StringUtils.format(encodedStrings[5], p);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isDbgEvaluable() {
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isNull() {
		// A point is never null; even a reset point at (0,0) returns false here.
		return false;
	}

	/**
	 * Permet de décoder les messages masqués
	 * @param chars Chaine encoder
	 * @return Chaine déocder
	 */
	private static String decodeChars(final char[] chars) {
		// XORs each char in place with a key picked by its index modulo 5, cycling through five
		// keys; for example, the char at index 7 uses 7 % 5 = 2, which is the 0x05 key. The
		// caller's array is modified, and the interned result is returned.
		int num = 0;
		for (int size = chars.length; size > num; ++num)
		{
			switch (num % 5)
			{
			case 0:
				chars[num] ^= 0x5C;
				break;
			case 1:
				chars[num] ^= 0x7E;
				break;
			case 2:
				chars[num] ^= 0x05;
				break;
			case 3:
				chars[num] ^= 0x4D;
				break;
			default:
				chars[num] ^= 0x7F;
				break;
			}
		}
		return new String(chars).intern();
	}

	/**
	 * Permet de préparer les valeurs avant décodage
	 * @param text Chaine à encoder
	 * @return Tableau de char
	 */
	private static char[] prepareChars(final String text) {
		char[] chars = text.toCharArray();
		// A one-char input gets an extra XOR with 0x7F before decodeChars runs, so that single
		// char ends up XORed with both 0x7F and the index-0 key 0x5C. Longer or empty inputs pass
		// through unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x7F;
		}
		return chars;
	}
}
