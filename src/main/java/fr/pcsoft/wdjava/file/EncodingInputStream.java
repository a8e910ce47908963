/*
 * Pushback stream that reads the head of the content once, keeps the FileEncoding whose mark
 * matches it, and pushes back every byte after the mark, so later reads start past it. Call
 * detectEncoding before any other read, so that the head is the start of the content.
 */
package fr.pcsoft.wdjava.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Flux d'entrée qui reconnaît la marque d'ordre des octets (BOM) en tête du contenu : l'encodage reconnu est gardé
 * et la marque n'est pas rendue à la lecture.
 */
public class EncodingInputStream extends PushbackInputStream
{
	private FileEncoding encoding = null;

	public EncodingInputStream(InputStream in)
	{
		// The buffer must hold the whole head for the push back; max(1, …) keeps the size valid
		// when the longest mark length is 0.
		super(in, Math.max(1, FileEncoding.getMaxLength()));
	}

	/**
	 * Lit la tête du flux et reconnaît son encodage (comme {@link FileUtils#detectEncoding(java.io.File)}).
	 */
	public void detectEncoding() throws IOException
	{
		final byte[] tete = new byte[FileEncoding.getMaxLength()];
		int lus = 0;
		for (int n; lus < tete.length && (n = read(tete, lus, tete.length - lus)) > 0; ) {
			lus += n;
		}
		int marque = 0;
		// A mark is tested only when the full head was read; shorter content gets no encoding and
		// is pushed back whole.
		if (lus == tete.length) {
			for (FileEncoding enc : new FileEncoding[] {FileEncoding.MARK_UTF16, FileEncoding.EMPTY1, FileEncoding.EMPTY2,
				FileEncoding.EMPTY3, FileEncoding.EMPTY4}) {
				if (enc.getLength() > 0 && enc.startsWith(tete)) {
					encoding = enc;
					marque = enc.getLength();
					break;
				}
			}
		}
		if (lus > marque) {
			unread(tete, marque, lus - marque);
		}
	}

	/**
	 * @return l'encodage reconnu, null si le contenu n'a pas de marque.
	 */
	public FileEncoding getEncoding()
	{
		return encoding;
	}
}
