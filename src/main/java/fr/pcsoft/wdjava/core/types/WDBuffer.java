/*
 * Byte-string type built on WDChaine's byte storage: every constructor and setter stores raw
 * bytes. Text appears only when getString decodes them with the call context's encoding. Bytes are
 * cloned on assignment from another object and in getClone, so those paths never share an array.
 * Concatenation, equality, ordering and hashing all work on the bytes.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;

import java.util.Arrays;

/**
 * Type Buffer WL : une chaîne binaire, gardée octet pour octet ; vue comme texte, ses octets sont lus dans
 * l'encodage du contexte d'appel.
 */
public class WDBuffer extends WDChaine
{
	public static final ObjetSupplier<WDBuffer> CREATOR = new BufferFactory();

	public WDBuffer()
	{
		super(new byte[0]);
	}

	public WDBuffer(byte[] octets)
	{
		// A null array is replaced by an empty one, so the buffer starts with no bytes rather than
		// no value.
		super(octets == null ? new byte[0] : octets);
	}

	/**
	 * Buffer des octets d'un texte dans l'encodage du contexte d'appel
	 */
	public WDBuffer(String texte)
	{
		super(WDConversions.toBytesContext(texte));
	}

	public WDBuffer(WDObjet valeur)
	{
		// Cloning the source's bytes keeps later changes on either side from showing in the other.
		super(valeur.getValeur().getDonneeBinaire().clone());
	}

	@Override
	protected WDChaine fromString(String chaine)
	{
		// Keeps the results of inherited string operations as buffers rather than plain strings.
		return new WDBuffer(chaine);
	}

	@Override
	protected WDChaine fromBytes(byte[] octets)
	{
		return new WDBuffer(octets);
	}

	@Override
	public int getTypeVar()
	{
		return 28;
	}

	@Override
	public boolean isUnicode()
	{
		return false;
	}

	/**
	 * @return les octets lus comme un texte dans l'encodage du contexte d'appel
	 */
	@Override
	public String getString()
	{
		return WDConversions.decodeBytesContext(getDonneeBinaire());
	}

	@Override
	public boolean isMemoBinaire()
	{
		return true;
	}

	/**
	 * @return le nombre d'octets
	 */
	public int getTaille()
	{
		return getDonneeBinaire().length;
	}

	@Override
	public Object getJSONValue()
	{
		return android.util.Base64.encodeToString(getDonneeBinaire(), android.util.Base64.NO_WRAP);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		WDObjet source = valeur.getValeur();
		// Assigning a buffer to itself is skipped, which avoids a needless clone.
		if (source != this)
		{
			setBytes(source.getDonneeBinaire().clone(), null);
		}
	}

	@Override
	public void setValeur(String valeur)
	{
		// Text is encoded with the context's encoding, the same one getString uses to decode it.
		setBytes(WDConversions.toBytesContext(valeur), null);
	}

	@Override
	public void razVariable()
	{
		setBytes(new byte[0], null);
	}

	@Override
	public void release()
	{
		setBytes(new byte[0], null);
	}

	/**
	 * Concaténation des octets
	 */
	@Override
	public WDObjetBase opPlus(WDObjet valeur)
	{
		byte[] octets = getDonneeBinaire();
		byte[] autres = valeur.getValeur().getDonneeBinaire();
		// copyOf makes room for the second array, so 2 bytes plus 3 bytes give a 5-byte result
		// that starts with the first two bytes unchanged.
		byte[] res = Arrays.copyOf(octets, octets.length + autres.length);
		System.arraycopy(autres, 0, res, octets.length, autres.length);
		return new WDBuffer(res);
	}

	@Override
	public WDObjetBase opPlus(String valeur)
	{
		return opPlus(new WDBuffer(valeur));
	}

	@Override
	public boolean opEgal(WDObjet valeur, int options)
	{
		// Equality is byte for byte and does not use the options; bytes 41 42 equal any value
		// whose binary data is 41 42.
		return compareWith(valeur) == 0;
	}

	@Override
	protected double compareWith(WDObjet valeur)
	{
		// Unsigned, case-sensitive byte order, in which a shorter prefix sorts first.
		return compareBytes(getDonneeBinaire(), valeur.getValeur().getDonneeBinaire(), false);
	}

	@Override
	public int hashCode()
	{
		// Hashes the byte contents, which stays consistent with the byte-wise opEgal.
		return Arrays.hashCode(getDonneeBinaire());
	}

	@Override
	public WDObjet getClone()
	{
		return new WDBuffer(getDonneeBinaire().clone());
	}
}
