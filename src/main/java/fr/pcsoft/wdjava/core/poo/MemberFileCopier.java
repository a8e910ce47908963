/*
 * Copies values between the members of a class instance and the fields of a table record, one
 * member per call to accept. The direction is fixed at construction: from file to memory when
 * bFichierVersMemoire is true, otherwise from memory to file. Each member is matched to a field by
 * its mapping name, or by its member name when no mapping is set, after a leading prefix is
 * stripped. Members without a reference, and members with no matching field, are skipped.
 */
package fr.pcsoft.wdjava.core.poo;

import fr.pcsoft.wdjava.core.Receiver;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.database.hyperfile.FileAttributes;
import fr.pcsoft.wdjava.database.hyperfile.Table;

class MemberFileCopier implements Receiver<WDClasse.Membre> {
	private static final String prefix=decodeChars(prepareChars(""));
	
	final WDClasse classe;
	final Table fichier;
	final boolean bFichierVersMemoire;
	
	MemberFileCopier(WDClasse classe, final Table fichier, final boolean bFichierVersMemoire) {
		this.classe=classe;
		this.fichier=fichier;
		this.bFichierVersMemoire=bFichierVersMemoire;
	}
	
	@Override
	public void accept(WDClasse.Membre array) {
		if (array.m_refMembre!=null) {
			// The mapping name wins whenever it is non-empty, so a member can be bound to a field
			// whose name differs from its own.
			String stName=StringUtils.isEmpty(array.m_strMapping)?array.m_strNomMembre:array.m_strMapping;
			if(stName.startsWith(prefix)) {
				stName=stName.substring(prefix.length());
			}
			// A null result means the record has no such field, and the member is then left
			// untouched in both directions.
			FileAttributes f=fichier.findField(stName);
			if (f!=null) {
				if (bFichierVersMemoire) {
					// The field object is used through its WDObjet side, so that values pass as
					// WDObjet in both directions.
					array.m_refMembre.setValeur(((WDObjet)f).getValeur());
				} else {
					((WDObjet)f).setValeur(array.m_refMembre.getValeur());
				}
			}
		}
	}
	static private char[] prepareChars(final String src)
	{
		// Only a one-character input is altered here, by an extra XOR; longer inputs pass through
		// as their plain char array.
		final char[] res = src.toCharArray();
		if (res.length == 1)
			res[0] ^= 15;
		return res;
	}
	// Decodes a string hidden with a rotating XOR key
	static private String decodeChars(final char[] encoded)
	{
		// Works in place on the given array: position i is XORed with the key chosen by i % 5, so
		// the key pattern repeats every five characters. The result is interned, so equal strings
		// share one instance.
		for (int i = 0, l = encoded.length; i < l; ++i)
		{
			int k;
			switch (i % 5)
			{
				case 1:
					k = 63;
					break;
				case 2:
					k = 106;
					break;
				case 3:
					k = 52;
					break;
				case 0:
					k = 5;
					break;
				default:
					k = 15;
					break;
			}
			encoded[i] ^= k;
		}
		return (new String(encoded)).intern();
	}
}
