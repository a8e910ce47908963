package fr.pcsoft.wdjava.core.resources.messages;

import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.application.Platform;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.resources.ResourceManager;
import fr.pcsoft.wdjava.core.utils.DeviceUtils;
import fr.pcsoft.wdjava.core.utils.StreamUtils;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.file.TypedFileName;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
* Cette classe contient les chaines multilingues.
* Avec l'aide du code de langue et de la classe java ResourceBundle, nous essayons de charger le fichier
* resources associé.
*/
public class Messages {
	private static final int TYPE_LANG_A = 3;
	private static final int TYPE_LANG_B = 6;
	private static final int TYPE_LANG_C = 4;
	private static final int TYPE_LANG_D = 5;

	/**
	 * Les chaines en français.
	 */
	private static ResourceBundle frenchBundle;
	
	/**
	 * Les chaines en anglais.
	 */
	private static ResourceBundle englishBundle;
	
	/**
	 * Les chaines dans la langue courante.
	 */
	private static ResourceBundle currentBundle;
	
	
	private static ResourceBundle customBundle;
	/**
	 * Les chaines de formatage.
	 */
	private static ResourceBundle formatBundle;
	
	/**
	 * Les chaine qui seront utilisées pour les syméboles
	 */
	private static ResourceBundle symbolBundle;
	
	/**
	 * Les chaines renvoyées par getText.
	 */
	private static ResourceBundle primaryBundle;
	private static ResourceBundle secondaryBundle;
	
	
	/**
	 * Locale français.
	 */
	public static final Locale FRENCH_LOCALE = Locale.FRENCH;
	/**
	 * Locale anglais.
	 */
	public static final Locale ENGLISH_LOCALE = Locale.ENGLISH;
	/**
	 * Locale autre.
	 */
	public static final Locale OTHER_LOCALE = new Locale(decode(toChars("")));
	
	/**
	 * Locale courant.
	 */
	private static Locale currentLocale;
	
	private static boolean loaded=false;
	
	
	private final static String[] messages = { decode(toChars("")),				//0
											   decode(toChars("")),               //1
											   decode(toChars("")),            //2
											   decode(toChars("")), 	//3
											   decode(toChars("")),				//4
											   decode(toChars("")),		//5
											   decode(toChars("")),					//6
											   decode(toChars("")),		//7
											   decode(toChars("")),	//8
											   decode(toChars("")) 				//9
											};
	
	/**
	 * Base path of the ressources in the application.
	 */
	private static final String basePath;
	/**
	 * Nom du bundle des messages.
	 */
	private static final String stringsBundleName; 
	/**
	 * Nom du bundle des textes.
	 */
	private static final String wdBundleName;
	
	/**
	 * Nom du bundle des chaines par locale.
	 */
	private static final String localeBundleName;
	/**
	 * Nom du bundle des sources.
	 */
	private static final String customBundleName;
	/**
	 * Chemin d'accès au ressources de formatage
	 */
	private static final String formatBundleName;
	/**
	 * Chemin d'accès aux chaines utilisée pour définir les symboles
	 */
	private static final String symbolBundleName;
	
	static {
		try {
		basePath = DeviceUtils.getPlatform() == Platform.ANDROID ? decode(toChars("")) : decode(toChars("")); //$NON-NLS-1$
		
		stringsBundleName = basePath+decode(toChars("")); 
		
		wdBundleName=basePath+decode(toChars("")); 
		localeBundleName = basePath+decode(toChars("")); 
		customBundleName = basePath+decode(toChars(""));
		formatBundleName = basePath+decode(toChars(""));
		symbolBundleName = basePath+decode(toChars(""));
		}catch (MissingResourceException mre) {
			throw mre;
		}
	}
	

	
	private static ResourceBundle getLocaleBundle(final Locale locale) {
		if (locale==FRENCH_LOCALE) {
			if (frenchBundle==null) {
				frenchBundle=ResourceBundle.getBundle(localeBundleName, FRENCH_LOCALE);
			}
			return frenchBundle;
		}
		else {
			if (englishBundle==null) {
				englishBundle=ResourceBundle.getBundle(localeBundleName, ENGLISH_LOCALE);
			}
			return englishBundle;
		}
	}
	/**
	 * Chargement des ressources contenues dans le fichier <code>file</code>.
	 * @param file le fichier à charger.
	 * @throws TypedFileName si le fichier est introuvable ou ne peut pas être lu.
	 */
	public static final void loadResources(final String file) throws TypedFileName{
		int currentItem;
		PropertyResourceBundle resources;
		try {
			File resourcesFile = FileUtils.toFile(file);
			if (!resourcesFile.exists()) {
				InputStream resourcesStream = ResourceManager.openResource(file);
				if (resourcesStream == null) {
					throw new TypedFileName(1,getMessage(messages[5], resourcesFile.getPath()));
				}
				resourcesFile = File.createTempFile(messages[1],messages[7]);
				resourcesFile.deleteOnExit();
				StreamUtils.copyToFile(resourcesStream, resourcesFile);
			}

			LittleEndianFile resourcesDataStream = new LittleEndianFile(resourcesFile, "");

			if (resourcesDataStream.readInt() != 0x50435300) {
				throw new IOException(messages[2]);
			}
			resourcesDataStream.skipBytes(4);

			if (resourcesDataStream.readLittleEndianInt() != 0x100001) {
				throw new IOException(messages[4]);
			}
			resourcesDataStream.skipBytes(8);

			if (resourcesDataStream.readLittleEndianInt() < 2301) {
				throw new IOException(messages[9]);
			}
			resourcesDataStream.skipBytes(resourcesDataStream.readLittleEndianInt());
			final long resourcesStartPtr = resourcesDataStream.getFilePointer();
			resourcesDataStream.skipBytes(8);
			resourcesDataStream.seek(resourcesDataStream.readLittleEndianLong() + resourcesStartPtr);
			resourcesDataStream.skipBytes(12);
			resourcesDataStream.skipBytes(resourcesDataStream.readLittleEndianInt() - 4);
			int contentCount = resourcesDataStream.readLittleEndianInt();
			long nextItemPtr;
			int current;
			int itemSize;
			long offset;
			long size;
			for (current = 0; current < contentCount; current++) {
				nextItemPtr = resourcesDataStream.getFilePointer();
				itemSize = resourcesDataStream.readLittleEndianInt();
				currentItem = resourcesDataStream.readLittleEndianInt();
				offset = resourcesDataStream.readLittleEndianLong();
				size = resourcesDataStream.readLittleEndianLong();
				resources = null;
				if ((DeviceUtils.getPlatform() == Platform.ANDROID && ( currentItem == TYPE_LANG_B || currentItem == TYPE_LANG_D))
						|| (DeviceUtils.getPlatform() != Platform.ANDROID && (currentItem == TYPE_LANG_C || currentItem == TYPE_LANG_A))) {
					resourcesDataStream.seek(resourcesStartPtr + offset);
					byte[] buffer = new byte[(int) size];
					resourcesDataStream.read(buffer);
					ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
					InputStreamReader reader = new InputStreamReader(bais,DeviceUtils.getPlatform() == Platform.ANDROID?messages[3]:messages[6]);
					resources = new PropertyResourceBundle(reader);
					bais.close();
				}
				if (resources != null) {
					loaded=true;
					switch (currentItem) {
					case TYPE_LANG_A:
						primaryBundle=resources;
						break;
					case 4:
						secondaryBundle=resources;
						break;
					case TYPE_LANG_D:
						primaryBundle=resources;
						break;
					case 6:
						secondaryBundle=resources;
						break;
					}
				}

				
				if (current < contentCount-1) {
					resourcesDataStream.seek(nextItemPtr + itemSize);
				}
			}
		}
		catch (IOException e) {
			throw new TypedFileName(2, getMessage(messages[8]));
		}
	}
	
	
	/**
	 * Renvoie le symbole associé à la clée <code>key</code>. SI elle n'est pas trouvée une chaine vide est renvoyée.
	 * @param key la clée
	 * @return la chaine associée à la clée ou une chaine vide si non trouvée.
	 */
	public static String getSymbol(final String key) {
		try {
			if (symbolBundle == null) {
				symbolBundle = ResourceBundle.getBundle(symbolBundleName, getCurrentLocale());
			}
			return symbolBundle.getString(normalizeKey(key));
		}
		catch(MissingResourceException mre) {
			// Nothing to do...
		}
		return "";
	}
	
	public static void loadProjectResources() {
		final ApplicationManager ame = ApplicationManager.getInstance();
		// On force le changement de langue sur la langue en cours
		setLocale(ame.getCurrentLanguageCode());
		// On charge les ressources du projet
		final String fichierWDM = ame.getMainProject().getFichierWDM();
		if (!StringUtils.isNullOrEmpty(fichierWDM)) {
			try {
				Messages.loadResources(fichierWDM);
			}
			catch(TypedFileName tfn) {
				DebugAsserts.logError(messages[0] + fichierWDM, tfn); 
			}
		}
	}
	/**
	 * Renvoie le message associée à la clée <code>key</code>. SI elle n'est pas trouvée une chaine vide est renvoyée.
	 * @param key la clée
	 * @param arguments paramètres optionnel à utiliser pour mettre en forme la chaine.
	 * @return la chaine associée à la clée ou une chaine vide si non trouvée.
	 */
	public static String getMessage(final String key,final String... arguments) {
		try {
			if (secondaryBundle == null) {
				secondaryBundle = ResourceBundle.getBundle(stringsBundleName, getCurrentLocale());
			}
			String string = secondaryBundle.getString(normalizeKey(key));
			if(arguments.length>0){
				 string = StringUtils.format(string,arguments); 
			}
			return string;
		}
		catch(MissingResourceException mre) {
			// Nothing to do...
		}
		return "";
	}
	/**
	 * Renvoie le message associée à la clée <code>key</code>. SI elle n'est pas trouvée une chaine vide est renvoyée.
	 * @param key la clée
	 * @param arguments paramètres optionnel à utiliser pour mettre en forme la chaine.
	 * @return la chaine associée à la clée ou une chaine vide si non trouvée.
	 */
	public static String getText(final String key,final String... arguments) { 
		try {
			if (primaryBundle == null) {
				primaryBundle = ResourceBundle.getBundle(wdBundleName, getCurrentLocale());
			}
			String string = primaryBundle.getString(normalizeKey(key));
			if(arguments.length>0){
				 string = StringUtils.format(string, arguments); 
			}
			return string;
			
		}
		catch(MissingResourceException mre) {
			// Nothing to do...
		}
		return "";
	}
	
	
	/**
	 * Renvoie le message associé à la chaine <code>key</code>. SI elle n'est pas trouvée une chaine vide est renvoyée.
	 * @param key la clée
	 * @param parameters paramètres optionnel à utiliser pour mettre en forme la chaine.
	 * @return la chaine associée à la clée ou une chaine vide si non trouvée.
	 */
	public static String getFormattedText(final String key, final String... parameters) {
		try {
			if (formatBundle == null) {
				formatBundle = ResourceBundle.getBundle(formatBundleName, getCurrentLocale());
			}
			return StringUtils.format(formatBundle.getString(normalizeKey(key)),parameters);
		}
		catch(MissingResourceException mre) {
			// Nothing to do...
		}
		return "";
	}
	
	// Autres noms de getMessage et getText employés par leurs appelants
	public static String format(final String key, final String... arguments) {
		return getMessage(key, arguments);
	}

	public static String formatMessage(final String key, final String... arguments) {
		return getMessage(key, arguments);
	}

	public static String getMessageErreur(final String key, final String... arguments) {
		return getMessage(key, arguments);
	}

	public static String normalizeKey(final String key, final String... arguments) {
		return getMessage(key, arguments);
	}

	public static String getLabel(final String key, final String... arguments) {
		return getText(key, arguments);
	}

	public static String getLibelle(final String key, final String... arguments) {
		return getText(key, arguments);
	}

	/**
	 * Instance, pour les appelants qui passent par elle.
	 */
	public static final Messages INSTANCE = new Messages();

	public Messages() {}
	
	
	/**
	 * Renvoie la locale associée au code de langue <code>pLangue</code>.
	 */
	public static Locale getLocale(int pLangue) {
		Locale resultat = ENGLISH_LOCALE;
		try {
		switch (pLangue) {
		case 5:
		case 9:
			resultat = FRENCH_LOCALE;
			break;
		case 7:
		case 45:
			resultat=OTHER_LOCALE;
			break;
		default:
			
		}
		}
		catch(MissingResourceException mre) {
			throw mre;
		}
		return resultat;
		
	}
	/**
	 * Changement de Locale.
	 * @param pLangue la langue dans laquelle on veut travailler.
	 */
	public static void setLocale(int pLangue) {
		try {
		Locale newLocale = getLocale(pLangue);
		if(((currentLocale!=null && !newLocale.equals(currentLocale))) || loaded) {
			customBundle= null;
			primaryBundle = null;
			secondaryBundle = null;
			currentBundle = null;
			formatBundle = null;
			symbolBundle = null;
			loaded=false;
			ApplicationManager.getInstance().notifyListeners(pLangue);
		}
		currentLocale = newLocale;
		} catch (MissingResourceException mre) {
			throw mre;
		}
	}
	/**
	 * Recherche de la chaine dans la langue courante.
	 * @param cle la clé à trouver.
	 * @return la valeur associée ou une chaine vide si non trouvée.
	 */
	public static String getString2(String cle) {
		try {
			if (currentBundle == null) {
				currentBundle = getLocaleBundle(getCurrentLocale());
			}
			return currentBundle.getString(normalizeKey(cle));
		}
		catch(MissingResourceException mre) {
			// Nothing to do...
		}
		return "";
	}
	/**
	 * Renvoie la page de code de la locale courante.
	 * @return la page de code.
	 */
	public static final int getLocaleCode() {
		return StringTable.getCodePage(getCurrentLocale());
	}
	/**
	 * Renvoie la locale courante (français par défaut).
	 * @return la locale courante.
	 */
	public static Locale getCurrentLocale() {
		try {
			if (currentLocale == null) {
				currentLocale = FRENCH_LOCALE;
			}
		}
		catch (MissingResourceException mre) {
			throw mre;
		}
		return currentLocale;
	}
	public static String getSource(String key) {
		try {
		if (customBundle==null) {
			customBundle = ResourceBundle.getBundle(customBundleName,getCurrentLocale());
		}
		return customBundle.getString(normalizeKey(key));
		}
		catch(MissingResourceException e)
		{
			// Nothing to do...
		}
		return "";
	}
	
	
	
    /**
     * Create a message key as expected by RessourceBundle : if key starts with '#', strip it, then trim it.
     * @param key The message key
     * @return The formatted message key.
     */
    private static final String normalizeKey(String key) {
    	try {
    		if ((key.length() > 0) && (key.charAt(0) == '#')) {
    			key = key.substring(1);
    		}
    	}
    	catch (MissingResourceException mre) {
			throw mre;
		}
        return key.trim();
    }
    
    public static String getTextForLocale(String key, final Locale pLocale)
    {
    	String chaine = "";
    	try {
    		chaine=getLocaleBundle(pLocale).getString(normalizeKey(key));
    	}    	
    	catch(MissingResourceException mre)
    	{    		
    	}
    	return chaine;
    }
    
	private static String decode(char[] ch){
		final int[] key = {116, 98, 4, 22, 11};
		for(int i=0, length=ch.length ; length>i ; i++){
			ch[i] = (char)(ch[i] ^ key[i%5]); 
		}
		return new String(ch).intern();
	}
	private static char[] toChars(String sr){
		char[] ch =sr.toCharArray();
		if(ch.length == 1)ch[0] ^= 11;
		return ch;
	}
	
	
}
