/*
 * Text value type that keeps its content lazily in one of three forms: a String, bytes in the
 * string's encoding, or byteString with one byte per character. getString decodes on first use and
 * caches the result in valeur. getDonneeBinaire returns stored bytes directly or encodes the text.
 * Setters clear the other forms, so only the newest form is read. Arithmetic converts the text to
 * a number first, and comparisons choose text, byte or numeric rules from the other operand.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.IWDAllocateur;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.context.WDAppelContexte;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Type Chaîne WL.
 * <p>
 * La valeur est gardée sous la forme où elle arrive : texte, octets dans l'encodage de la chaîne (getEncoding), ou
 * octets portés un par caractère ; elle est convertie à la demande.
 */
public class WDChaine extends WDObjetBase
{
	/**
	 * Cached or assigned text; null means the text must be derived from bytes or byteString.
	 */
	private String valeur = null;
	/**
	 * Raw bytes in getEncoding; when set, they win over the other forms in getDonneeBinaire.
	 */
	protected byte[] bytes = null;
	/**
	 * Each char holds one byte and is turned back into bytes with ISO-8859-1, so the values 0 to
	 * 255 map one to one.
	 */
	protected String byteString = null;

	public WDChaine()
	{
	}

	public WDChaine(String valeur)
	{
		this.valeur = valeur == null ? "" : valeur;
	}

	public WDChaine(int valeur)
	{
		this.valeur = Integer.toString(valeur);
	}

	public WDChaine(long valeur)
	{
		this.valeur = Long.toString(valeur);
	}

	public WDChaine(double valeur)
	{
		this.valeur = WDReel.toString(valeur);
	}

	public WDChaine(boolean valeur)
	{
		this.valeur = valeur ? "1" : "0";
	}

	public WDChaine(char valeur)
	{
		this.valeur = String.valueOf(valeur);
	}

	public WDChaine(byte[] valeur)
	{
		// The array is kept as given, not copied, and is decoded only when text is first needed.
		this.bytes = valeur;
	}

	public WDChaine(WDObjet valeur)
	{
		setValeur(valeur);
	}

	public WDChaine(InputStream flux)
	{
		ByteArrayOutputStream sortie = new ByteArrayOutputStream();
		byte[] tampon = new byte[4096];
		try
		{
			// Reads 4096-byte chunks until read returns -1, and a failing read keeps the bytes
			// gathered so far. The stream is not closed here.
			for (int lu = flux.read(tampon); lu >= 0; lu = flux.read(tampon))
			{
				sortie.write(tampon, 0, lu);
			}
		}
		catch (IOException e)
		{
			// la chaine garde ce qui a été lu
		}
		this.bytes = sortie.toByteArray();
	}

	/**
	 * @return le type WL d'une chaîne dans le contexte courant (Unicode ou ANSI)
	 */
	public static int getDefaultTypeCode()
	{
		// The answer depends on the current call context, so the same string can report another
		// type in another context.
		return WDAppelContexte.getContexte().isUnicode() ? 16 : 19;
	}

	/**
	 * @return l'allocateur des éléments de type chaîne (tableaux de chaînes)
	 */
	public static IWDAllocateur getTypeInfo()
	{
		return ALLOCATEUR;
	}

	/**
	 * Compare deux suites d'octets.
	 *
	 * @param sansCasse vrai pour ignorer la casse des lettres ASCII
	 * @return négatif, nul ou positif comme compareTo
	 */
	public static int compareBytes(byte[] octets1, byte[] octets2, boolean sansCasse)
	{
		// Compares the common length first and then the lengths. AB against ABC gives -1, and AC
		// against ABC gives 1.
		int n = Math.min(octets1.length, octets2.length);
		for (int i = 0; i < n; i++)
		{
			// Masking reads each byte as 0 to 255, so high bytes sort after ASCII.
			int a = octets1[i] & 0xFF, b = octets2[i] & 0xFF;
			if (sansCasse)
			{
				a = Character.toLowerCase(a);
				b = Character.toLowerCase(b);
			}
			if (a != b)
			{
				return a - b;
			}
		}
		return octets1.length - octets2.length;
	}

	/**
	 * @return l'encodage des octets de la chaîne : celui des chaînes Unicode ou celui de l'application
	 */
	public String getEncoding()
	{
		return isUnicode() ? WDChaineU.charset : ApplicationManager.getInstance().getCharsetName();
	}

	protected WDChaine fromString(String chaine)
	{
		return new WDChaine(chaine);
	}

	protected WDChaine fromBytes(byte[] octets)
	{
		return new WDChaine(octets);
	}

	protected void setBytes(byte[] octets, String encodage)
	{
		// Clearing the text and byteString forms makes the new bytes the only source.
		valeur = null;
		byteString = null;
		bytes = octets;
	}

	private String decoder(byte[] octets)
	{
		return WDConversions.decodeBytes(octets, getEncoding());
	}

	private byte[] encoder(String texte)
	{
		return WDConversions.toBytesCharset(texte, getEncoding());
	}

	@Override
	public int getTypeVar()
	{
		return getDefaultTypeCode();
	}

	@Override
	public boolean isUnicode()
	{
		return getTypeVar() == 16;
	}

	@Override
	public boolean isAnsi()
	{
		return !isUnicode();
	}

	@Override
	public String getString()
	{
		// The first call decodes and caches the text, and later calls return the cache until a
		// setter clears it. With no form set at all, the result is the empty string, which is
		// cached as well.
		if (valeur == null)
		{
			if (bytes != null)
			{
				valeur = decoder(bytes);
			}
			else if (byteString != null)
			{
				valeur = decoder(byteString.getBytes(StandardCharsets.ISO_8859_1));
			}
			else
			{
				valeur = "";
			}
		}
		return valeur;
	}

	@Override
	public byte[] getDonneeBinaire()
	{
		if (bytes != null)
		{
			// Returns the stored array itself, not a copy, so a caller that changes it changes
			// this string.
			return bytes;
		}
		// byteString is read only when no text is cached; otherwise the cached text is encoded.
		if (valeur == null && byteString != null)
		{
			return byteString.getBytes(StandardCharsets.ISO_8859_1);
		}
		return encoder(getString());
	}

	/**
	 * @return le début numérique de la chaîne ("12,5 kg" donne "12.5"), "0" s'il n'y en a pas
	 */
	public String getNumericValue()
	{
		// Reads an optional sign, then digits with at most one point or comma, and stops at the
		// first other character. " -3,25 kg" gives "-3.25", "12.5.3" gives "12.5", and "-" or
		// "abc" give "0".
		String chaine = getString().trim();
		StringBuilder nombre = new StringBuilder();
		int i = 0, n = chaine.length();
		if (i < n && (chaine.charAt(i) == '-' || chaine.charAt(i) == '+'))
		{
			nombre.append(chaine.charAt(i++));
		}
		boolean point = false, chiffre = false;
		for (; i < n; i++)
		{
			char c = chaine.charAt(i);
			if (Character.isDigit(c))
			{
				nombre.append(c);
				chiffre = true;
			}
			else if ((c == '.' || c == ',') && !point)
			{
				nombre.append('.');
				point = true;
			}
			else
			{
				break;
			}
		}
		return chiffre ? nombre.toString() : "0";
	}

	@Override
	public int getInt()
	{
		// Narrows the long reading, so values outside the int range keep only their low 32 bits.
		return (int) getLong();
	}

	@Override
	public long getLong()
	{
		return WDConversions.parseLong(getString());
	}

	@Override
	public double getDouble()
	{
		// Commas are read as decimal points, so "2,5" parses like "2.5".
		return WDConversions.parseDecimal(getString().replace(',', '.'));
	}

	@Override
	public java.math.BigDecimal getBigDecimal()
	{
		return new java.math.BigDecimal(getNumericValue());
	}

	@Override
	public boolean getBoolean()
	{
		return getDouble() != 0;
	}

	@Override
	public Object getJSONValue()
	{
		return getString();
	}

	@Override
	public boolean isNumerique()
	{
		// Strings never count as numeric, so equality between two strings compares text, not
		// numbers.
		return false;
	}

	@Override
	public boolean isChaine()
	{
		return true;
	}

	// ------------------------------------------------------------------ affectation

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDObjet source = valeur.getValeur();
		WDChaine chaine = source.checkType(WDChaine.class);
		// Fast path: a source holding only bytes in the same encoding shares its array, with no
		// decoding or copying.
		if (chaine != null && chaine.valeur == null && chaine.bytes != null && sameEncoding(chaine))
		{
			setBytes(chaine.bytes, chaine.getEncoding());
			return;
		}
		WDBuffer buffer = source.checkType(WDBuffer.class);
		// Buffer bytes are taken as they are and are decoded later with this string's encoding.
		if (buffer != null)
		{
			setBytes(buffer.getDonneeBinaire(), getEncoding());
			return;
		}
		setValeur(source.getString());
	}

	private boolean sameEncoding(WDChaine autre)
	{
		return getEncoding().equals(autre.getEncoding());
	}

	@Override
	public void setValeur(String valeur)
	{
		// Null becomes empty text, and the byte forms are cleared so that getDonneeBinaire encodes
		// the new text.
		this.valeur = valeur == null ? "" : valeur;
		this.bytes = null;
		this.byteString = null;
	}

	@Override
	public void setValeur(int valeur)
	{
		setValeur(Integer.toString(valeur));
	}

	@Override
	public void setValeur(long valeur)
	{
		setValeur(Long.toString(valeur));
	}

	@Override
	public void setValeur(double valeur)
	{
		setValeur(WDReel.toString(valeur));
	}

	@Override
	public void setValeur(boolean valeur)
	{
		setValeur(valeur ? "1" : "0");
	}

	@Override
	public void setValeur(byte[] valeur)
	{
		setBytes(valeur, getEncoding());
	}

	@Override
	public void razVariable()
	{
		setValeur("");
	}

	@Override
	public void release()
	{
		// Unlike razVariable, this leaves every form null; getString then returns and caches the
		// empty string.
		valeur = null;
		bytes = null;
		byteString = null;
	}

	@Override
	public WDBooleen getVide()
	{
		return new WDBooleen(getString().length() == 0);
	}

	// ------------------------------------------------------------------ opérateurs

	/**
	 * Concaténation
	 */
	@Override
	public WDObjetBase opPlus(WDObjet valeur)
	{
		// The result type comes from fromString, so a subclass that overrides fromString gets its
		// own type back.
		return fromString(getString() + valeur.getString());
	}

	@Override
	public WDObjetBase opPlus(String valeur)
	{
		return fromString(getString() + valeur);
	}

	@Override
	public WDObjetBase opMoins(WDObjet valeur)
	{
		return WDFlags.moins(enNombre(), valeur);
	}

	@Override
	public WDObjetBase opMult(WDObjet valeur)
	{
		return WDFlags.mult(enNombre(), valeur);
	}

	@Override
	public WDObjetBase opDiv(WDObjet valeur)
	{
		return WDFlags.div(enNombre(), valeur);
	}

	@Override
	public WDObjetBase opModulo(WDObjet valeur)
	{
		return WDFlags.modulo(enNombre(), valeur);
	}

	@Override
	public WDObjetBase opMoinsUnaire()
	{
		return enNombre().opMoinsUnaire();
	}

	private WDFlags enNombre()
	{
		// Numeric operators use the text as a WDReel when WDFlags.getRang ranks it RANG_REEL, and
		// otherwise as a WDEntier8 built from getLong.
		return WDFlags.getRang(this) == WDFlags.RANG_REEL ? new WDReel(getDouble()) : new WDEntier8(getLong());
	}

	@Override
	public boolean opEgal(WDObjet valeur, int options)
	{
		WDObjet autre = valeur.getValeur();
		// Against numbers and booleans, the parent's comparison applies. Otherwise the two texts
		// are compared after the options are applied.
		if (autre.isNumerique() || autre.checkType(WDBooleen.class) != null)
		{
			return super.opEgal(valeur, options);
		}
		return normaliser(getString(), options).equals(normaliser(autre.getString(), options));
	}

	/**
	 * Applique les options de comparaison WL (StringUtils.SANS_CASSE, SANS_ESPACE, SANS_ACCENT...) à un texte
	 */
	static String normaliser(String texte, int options)
	{
		return options == 0 ? texte : StringUtils.normalize(texte, options, 0);
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		WDObjet autre = valeur.getValeur();
		// A numeric other side makes the comparison numeric on the converted text.
		if (autre.isNumerique())
		{
			return enNombre().compareWith(autre);
		}
		WDBuffer buffer = autre.checkType(WDBuffer.class);
		if (buffer != null)
		{
			return compareBytes(getDonneeBinaire(), buffer.getDonneeBinaire(), false);
		}
		// Plain text order by UTF-16 code units, case-sensitive, so "10" sorts before "9".
		return getString().compareTo(autre.getString());
	}

	@Override
	public int hashCode()
	{
		return getString().hashCode();
	}

	/**
	 * Allocator for string elements; getTypeWL reads the context on each call, like getTypeVar.
	 */
	private static final IWDAllocateur ALLOCATEUR = new IWDAllocateur()
	{
		@Override
		public boolean isDynamique()
		{
			return false;
		}

		@Override
		public WDObjet creerInstance()
		{
			return new WDChaine();
		}

		@Override
		public Class getClasseWD()
		{
			return WDChaine.class;
		}

		@Override
		public int getTypeWL()
		{
			return getDefaultTypeCode();
		}
	};
}
