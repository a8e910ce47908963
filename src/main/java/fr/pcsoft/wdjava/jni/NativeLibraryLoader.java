package fr.pcsoft.wdjava.jni;

import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.ContextualException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.compat.PlatformCompat;

/**
 * Gere le chargement des librairies natives
 */
public class NativeLibraryLoader implements NativeLibrary {

	private static final String[] STRINGS = {
		decrypt(prepare("")),
		decrypt(prepare("")),
		decrypt(prepare("")),
		};

	/**
	 * Chemin de la librairie native chargée
	 */
	private String path = "";

	/**
	 * Nom de la librairie native chargée
	 */
	private String libraryName;

	/**
	 * Construit une instance de NativeLibraryLoader en précisant en paramètre le nom de la librairie native à charger
	 *
	 * @param pLibraryName Nom de la librairie native
	 */
	public NativeLibraryLoader(String pLibraryName) {
		libraryName = pLibraryName;
	}

	/**
	 * {@inheritDoc}
	 */
	@SuppressWarnings("nls")
	@Override
	public void load() throws WDJNIException {
		try {
			try {
				path = FileUtils.completeDirPath(PlatformCompat.getInstance().getNativeLibraryDir()) + STRINGS[0] + libraryName + STRINGS[2];
			}
			catch (ContextualException e) {
				WDErreurManager.raiseError(e.getMessage());
			}
			System.loadLibrary(libraryName);
		}
		catch (UnsatisfiedLinkError e) {
			throw new WDJNIException(Messages.getMessage(STRINGS[1], libraryName), e.getMessage());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getPath() {
		return path;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void unload() {
	}

	private static String decrypt(char[] chars) {
		int length = chars.length;
		for (int i = 0; length > i; i++) {
			final char tmp = chars[i];
			switch (i % 5) {
				case 0: {
					chars[i] = (char) (tmp ^ 59);
					break;
				}
				case 1: {
					chars[i] = (char) (tmp ^ 73);
					break;
				}
				case 2: {
					chars[i] = (char) (tmp ^ 42);
					break;
				}
				case 3: {
					chars[i] = (char) (tmp ^ 14);
					break;
				}
				default: {
					chars[i] = (char) (tmp ^ 7);
					break;
				}
			}
		}
		return new String(chars).intern();
	}

	private static char[] prepare(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 7);
		}
		return chars;
	}
}
