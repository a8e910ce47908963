/*
 * Read-only WLanguage value that describes one text-to-speech voice, built either with defaults or
 * from an android.speech.tts.Voice. From a Voice it parses feature strings for a name and a
 * gender, maps the numeric quality onto levels 0 to 4, and resolves language and sub-language
 * through StringTable, falling back to the application's language. getProp exposes six properties,
 * setting any of them raises an error, and reading the whole object as a value is also an error.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.speech.tts.Voice;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.allocation.ObjetSupplier;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.core.utils.StringUtils;

import java.util.Set;

/**
 * Les propriétés WinDev :<br>
 * <ul>
 * <li>Genre</li>
 * <li>Identifiant</li>
 * <li>Langue</li>
 * <li>Nom</li>
 * <li>Qualité</li>
 * <li>SousLangue</li>
 * </ul>
 *
 */
@NamedAnnotation(name = "VoixDeSynthèse")
public class WDVoixDeSynthese extends PooBase {
	/**
	 * By use, index 0 is the read-only property message, index 1 is the type-name text, index 2 is
	 * the no-value message and index 3 is a name that is replaced by the voice's own name.
	 */
	private final static String[] messages=new String[]{
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
	};

	private final static int LOCALE_UNKNOWN=0;

	private static final int QUALITY_LEVEL_0=0;
	private static final int QUALITY_LEVEL_1=1;
	private static final int QUALITY_LEVEL_2=2;
	private static final int QUALITY_LEVEL_3=3;
	private static final int QUALITY_LEVEL_4=4;
	/**
	 * New and reset voices start at level 2, the level that qualityToLevel gives for 201 to 300.
	 */
	private static final int DEFAULT_QUALITY_LEVEL=QUALITY_LEVEL_2;

	private final static int GENRE_UNDEFINED=0;
	private final static int GENRE_CODE_1=1;
	private final static int GENRE_CODE_2=2;

	private final static String GENDER_VALUE_FOR_CODE_2=xorDecode(toXorChars(""));
	private final static String GENDER_VALUE_FOR_CODE_1=xorDecode(toXorChars(""));

	private final static String VOICE_NAME_FEATURE=xorDecode(toXorChars(""));
	private final static String GENDER_FEATURE=xorDecode(toXorChars(""));

	/**
	 * The value is one of GENRE_UNDEFINED, GENRE_CODE_1 or GENRE_CODE_2, set by parseGender,
	 * razVariable or a copy.
	 */
	private int genre;

	private String voiceName;

	/**
	 * This is always the platform Voice name, even when voiceName comes from a feature.
	 */
	private String voiceId;

	private int quality;

	private int localeId;

	/**
	 * The value is 0 (LOCALE_UNKNOWN) when no sub-language was found.
	 */
	private int countryId;

	/**
	 * Initialise la voix de synthèse.
	 */
	public WDVoixDeSynthese() {
		this(null);
	}

	/**
	 * With a non-null voice, razVariable is not called, so genre keeps Java's 0 (GENRE_UNDEFINED)
	 * when no gender feature exists.
	 */
	public WDVoixDeSynthese(Voice voiceToTest) {
		if(voiceToTest==null) {
			razVariable();
		} else {
			Set<String> voiceFeatures=voiceToTest.getFeatures();
			for(String voiceFeature:voiceFeatures) {
				// The key may appear anywhere in the upper-cased feature, but the value kept is
				// whatever follows the first key-length characters. Later features overwrite
				// earlier ones, and because of continue a feature that holds both keys counts only
				// as a name.
				if(voiceFeature.toUpperCase().contains(VOICE_NAME_FEATURE)) {
					voiceName=voiceFeature.substring(VOICE_NAME_FEATURE.length());
					continue;
				}
				if(voiceFeature.toUpperCase().contains(GENDER_FEATURE)) {
					genre=parseGender(voiceFeature.substring(GENDER_FEATURE.length()));
					continue;
				}
			}

			// voiceName falls back to the platform voice name when no name feature was found or
			// the one found equals messages[3].
			if(StringUtils.isNullOrEmpty(voiceName)||voiceName.equals(messages[3])) {
				// À défaut, on prend le nom de la voix
				voiceName=voiceToTest.getName();
			}
			voiceId=voiceToTest.getName();
			quality=qualityToLevel(voiceToTest.getQuality());

			// récupération de la langue avec le code de langue du systeme
			localeId=StringTable.getLanguageCode(voiceToTest.getLocale());
			// A result of -1 means the voice's language is unknown, so the application's current
			// language is used unless a table row's column 2 equals the voice's ISO3 country;
			// column 4 of the last such row then wins.
			if(localeId==-1) {
				// ou récupération de la langue avec le code du pays
				localeId=StringTable.toInternalId(ApplicationManager.getInstance().getCurrentLanguageCode());
				String iso3=voiceToTest.getLocale().getISO3Country();
				String[][] table=StringTable.getLocaleTable();
				for(int i=0;i<table.length;i++) {
					if(iso3.equals(table[i][2])) {
						localeId=StringTable.toInternalId(Integer.parseInt(table[i][4]));
					}
				}
			}

			// récupération des sous-langue avec le code du pays
			countryId=0;
			// Column 3 of the last row whose column 2 equals the ISO3 country is mapped through
			// lookupCode together with localeId, so localeId must be settled first; countryId
			// stays 0 when no row matches.
			String iso3=voiceToTest.getLocale().getISO3Country();
			int localId=-1;
			String[][] table=StringTable.getLocaleTable();
			for(int i=0;i<table.length;i++) {
				if(iso3.equals(table[i][2])) {
					localId=Integer.parseInt(table[i][3]);
				}
			}
			// conversion en sous-langue WLanguage
			if(localId!=-1) {
				countryId=StringTable.lookupCode(localeId,localId);
			}
		}
	}

	/**
	 * The value is upper-cased before comparison, so case is ignored, and anything other than the
	 * two constants gives GENRE_UNDEFINED.
	 */
	private static int parseGender(String strGender) {
		String upperGender=strGender.toUpperCase();
		if(upperGender.equals(GENDER_VALUE_FOR_CODE_2)) {
			return GENRE_CODE_2;
		}
		if(upperGender.equals(GENDER_VALUE_FOR_CODE_1)) {
			return GENRE_CODE_1;
		}
		return GENRE_UNDEFINED;
	}

	/**
	 * Each bound is inclusive. With Android's constants, QUALITY_NORMAL (300) maps to level 2,
	 * QUALITY_HIGH (400) to 3 and QUALITY_VERY_HIGH (500) to 4.
	 */
	private static int qualityToLevel(int quality) {
		if(quality<=100) {
			return QUALITY_LEVEL_0;
		}
		if(quality<=200) {
			return QUALITY_LEVEL_1;
		}
		if(quality<=300) {
			return QUALITY_LEVEL_2;
		}
		if(quality<=400) {
			return QUALITY_LEVEL_3;
		}
		return QUALITY_LEVEL_4;
	}

	@Override
	public String getNomType() {

		return Messages.getFormattedText(messages[1],new String[0]);
	}

	@Override
	protected int getTypeCode() {
		return 2093;
	}

	@Override
	public void release() {
		// Only voiceName is cleared, and the other fields keep their values.
		this.voiceName=null;
	}

	@Override
	public void razVariable() {
		// The no-argument constructor relies on these defaults: the application's language, no
		// country, quality level 2, an empty name and id, and an undefined gender.
		localeId=StringTable.toInternalId(ApplicationManager.getInstance().getCurrentLanguageCode());
		countryId=LOCALE_UNKNOWN;
		quality=DEFAULT_QUALITY_LEVEL;
		voiceName="";
		voiceId="";
		genre=GENRE_UNDEFINED;
	}

	@Override
	public boolean isEvaluable() {
		return false;
	}

	@Override
	public void setValeur(WDObjet objet) {
		// Another voice has all six fields copied, and any other object is left to PooBase.
		WDVoixDeSynthese value=objet.checkType(WDVoixDeSynthese.class);
		if(value!=null) {
			this.localeId=value.localeId;
			this.quality=value.quality;
			this.voiceName=value.voiceName;
			this.voiceId=value.voiceId;
			this.genre=value.genre;
			this.countryId=value.countryId;
		} else {
			super.setValeur(objet);
		}
	}

	@Override
	public WDObjet getValeur() {
		// Reading the voice as a single value raises an error that names the type, and then null
		// is returned.
		WDErreurManager.raiseError(Messages.getMessage(messages[2],getNomType()));
		return null;
	}

	/**********************************************************************************************************************************************
	 * PROPERTIES
	 **********************************************************************************************************************************************/

	public final static EWDPropriete[] PROPERTIES={
			EWDPropriete.PROP_NOM,
			EWDPropriete.PROP_QUALITE,
			EWDPropriete.PROP_LANGUE,
			EWDPropriete.PROP_SOUSLANGUE,
			EWDPropriete.PROP_GENRE,
			EWDPropriete.PROP_IDENTIFIANT,
	};

	@Override
	public EWDPropriete[] getProperties() {
		return PROPERTIES;
	}

	/**
	 * @return Récupère le nom de la voix
	 */
	public String getVoiceName() {
		return voiceName;
	}

	/**
	 * @return Récupère la qualité de la voix
	 */
	public int getQuality() {
		return quality;
	}

	/**
	 * @return Récupère la langue de la voix
	 */
	public int getLocaleId() {
		return this.localeId;
	}

	/**
	 * @return Récupère le pays de la voix. Si le pays n'est pas défini on aura 0
	 */
	public int getCountryId() {
		return this.countryId;
	}

	/**
	 * @return Récupère le genre de la voix
	 */
	public int getGenre() {
		return genre;
	}

	/**
	 * @return Récupère l'identifiant de la voix du synthétiseur
	 */
	public String getVoiceId() {
		return voiceId;
	}

	@Override
	public void setProp(EWDPropriete prop,WDObjet valeur) {
		// The six listed properties are read-only, so writing one raises an error with its name,
		// and other properties go to PooBase.
		switch(prop) {
			case PROP_NOM:
			case PROP_QUALITE:
			case PROP_LANGUE:
			case PROP_SOUSLANGUE:
			case PROP_GENRE:
			case PROP_IDENTIFIANT:
				WDErreurManager.raiseError(Messages.getMessage(messages[0],prop.getNom()));
				break;
			default:
				super.setProp(prop,valeur);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete prop) {
		// Every read wraps the field in a new WDChaine or WDEntier4.
		switch(prop) {
			case PROP_NOM:
				return new WDChaine(getVoiceName());
			case PROP_QUALITE:
				return new WDEntier4(getQuality());
			case PROP_LANGUE:
				return new WDEntier4(getLocaleId());
			case PROP_SOUSLANGUE:
				return new WDEntier4(getCountryId());
			case PROP_GENRE:
				return new WDEntier4(getGenre());
			case PROP_IDENTIFIANT:
				return new WDChaine(getVoiceId());
			default:
				return super.getProp(prop);
		}
	}

	public final static ObjetSupplier<WDVoixDeSynthese> CREATOR=
			new WDVoixDeSyntheseAllocator();

	private static char[] toXorChars(String v) {
		char[] s=v.toCharArray();
		if(s.length==1) {
			s[0]^=81;
		}
		return s;
	}

	/**
	 * The key for a char depends on its index modulo 5, so index 6 gives 6 % 5 = 1 and key 85; the
	 * result is interned.
	 */
	private static String xorDecode(char[] id) {
		char [] result=id;
		for(int ti=0,tl=result.length;tl>ti;ti++) {
			char val=result[ti];
			switch(ti%5) {
				case 0: val^=74;break;
				case 1: val^=85;break;
				case 2: val^=53;break;
				case 3: val^=69;break;
				default: val^=81;
			}
			result[ti]=val;
		}
		return new String(result).intern();
	}
}
