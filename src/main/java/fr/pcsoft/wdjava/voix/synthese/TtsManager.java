/*
 * Static facade over one shared Android TextToSpeech engine. getTextToSpeech creates it lazily.
 * First ensureTtsInstalled runs a check task and, if voice data is missing, offers to open an
 * install activity and throws. Then an init task runs, and the stored rate and the voice or locale
 * are applied again. setLanguageAndRate, setVoice, speak, speakFromFile, findVoice and getVoices2
 * all go through getTextToSpeech, so whichever runs first triggers creation. speechRate,
 * defaultLocale and currentVoice are static, so a recreated engine gets the last settings back.
 * Failures surface as CodeBarreException, mostly tagged with one of the ERROR_ codes.
 */
package fr.pcsoft.wdjava.voix.synthese;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import fr.pcsoft.wdjava.core.Holder;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.ApplicationManager;
import fr.pcsoft.wdjava.core.debug.DebugAsserts;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauSimple;
import fr.pcsoft.wdjava.core.utils.BackgroundTask;
import fr.pcsoft.wdjava.core.utils.StringTable;
import fr.pcsoft.wdjava.file.FileEncoding;
import fr.pcsoft.wdjava.file.FileUtils;
import fr.pcsoft.wdjava.media.CodeBarreException;
import fr.pcsoft.wdjava.ui.activite.ActivityHelper;
import fr.pcsoft.wdjava.ui.dialogue.DialogueManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TtsManager {

    /**
     * Codes attached to CodeBarreException; each one is thrown from exactly one place in this
     * class.
     */
    private static final int ERROR_VOICE_SET = 4;
    private static final int ERROR_ENGINE_MISSING = 3;
    private static final int ERROR_VOICE_NOT_FOUND = 5;
    private static final int ERROR_LANGUAGE_UNAVAILABLE = 1;
    private static final int ERROR_NO_LOCALE = 2;

    /**
     * Strings decoded at class load and used by index: as message keys, as the intent action for
     * the install activity (0), as a log text (2) and as the parameter keys passed to speak (11,
     * 13).
     */
    private static final String[] messages = {
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars("")),
            decrypt(stringToChars(""))
    };


    /**
     * Shared engine. It is null until getTextToSpeech creates it, and null again after
     * TtsShutdownTask shuts it down. It is package-visible so that class can clear it.
     */
    static TextToSpeech tts = null;
    /**
     * Language the engine reported right after creation; used as the last fallback in
     * chooseLocale.
     */
    private static Locale currentLocale = null;
    /**
     * Locale last set by setLanguageAndRate. It is compared on the next call to skip
     * reconfiguring, and applied again when the engine is recreated.
     */
    private static Locale defaultLocale = null;
    /**
     * Set only after a successful setVoice; when the engine is recreated it takes precedence over
     * defaultLocale.
     */
    private static Voice currentVoice = null;
    private static float speechRate = 1f;

    /**
     * Pre-incremented in speak, so the first utterance id is 1.
     */
    private static int utteranceCounter = 0;

    /**
     * Keyed by utterance id as a string; speak without waiting stores a null task for every
     * utterance it queues successfully.
     */
    static HashMap<String, BackgroundTask> callbacks = new HashMap<String, BackgroundTask>();

    private static final void ensureTtsInstalled() throws CodeBarreException {
        Activity l_activite = ActivityHelper.getCurrentActivity();
        // 1. Recherche de données vocales
        TtsCheckTask l_tache = new TtsCheckTask(l_activite);
        // The check runs synchronously. A CodeBarreException from it propagates; any other
        // exception goes to the error manager, and the result check below still runs.
        try {
            l_tache.execute2();
        } catch (Exception e1) {
            if (e1 instanceof CodeBarreException) {
                throw (CodeBarreException) e1;
            } else {
                WDErreurManager.handleException(e1);
            }
        }

        // 2. Vérification du résultat de la recherche de données vocales.
        if (!(Boolean) l_tache.getResult()) {
            // 3. Vérification échouée : choix proposé à l'utilisateur
            int l_choix = DialogueManager.getInstance().showListDialog(Messages.getText(messages[4], new String[0]), null,
                    new String[]{
                            Messages.getText(messages[1], new String[0]),
                            Messages.getText(messages[3], new String[0])},
                    new int[]{1, 0},
                    0,
                    1,
                    1, "", 0, 0);
            // Only choice value 1 opens the activity. In either case the method then throws
            // ERROR_ENGINE_MISSING, so no engine is created while voice data is missing.
            if (l_choix == 1) {
                // 4. Démarrage de l'activité proposée
                Intent l_ctx = new Intent(messages[0]);
                try {
                    // en cas d'erreur, l'exception n'est pas remontée
                    l_activite.startActivity(l_ctx);
                } catch (ActivityNotFoundException e) {
                    DebugAsserts.logError(messages[2], e);
                }
            }
            throw new CodeBarreException(Messages.getMessage(messages[5]), ERROR_ENGINE_MISSING);
        }
    }

    private final static void applySpeechRate(int p_nVitesse, TextToSpeech p_ttsK) {
        // Scales by 2/10 and clamps to [0.1, 2]: 5 gives 1.0, 10 gives 2.0, 0 gives 0.1 and 20 is
        // capped at 2. The value is stored before it is applied, so an engine created later gets
        // it too.
        speechRate = Math.max(0.1f, Math.min(2f, p_nVitesse * 2f / 10f));
        p_ttsK.setSpeechRate(speechRate);
    }

    /**
     * Définit la langue et vitesse d'élocution de la synthèse de la voix.
     *
     * @param p_chLangue spécifie le langage de la synthèse de la voix.
     * @param p_nVitesse spécifie la vitesse de la synthèse de la voix.
     * @throws CodeBarreException exception levée en cas de problème avec le moteur de synthèse.
     */
    public static final void setLanguageAndRate(int p_chLangue, int p_nVitesse) throws CodeBarreException {
        int l_nErr;
        // Language 0 means the application's current language.
        if (p_chLangue == 0) {
            p_chLangue = StringTable.toInternalId(ApplicationManager.getInstance().getCurrentLanguageCode());
        }
        // May trigger the install check and engine creation. The rate is applied before any
        // language change, and it stays applied even if this method later throws.
        TextToSpeech l_ttsK = getTextToSpeech();
        applySpeechRate(p_nVitesse, l_ttsK);
        Locale l_locale = StringTable.getLocale(p_chLangue, 0);
        // Example: a second call with the same language skips isLanguageAvailable and returns
        // without error.
        if (defaultLocale == null || !l_locale.equals(defaultLocale)) {
            defaultLocale = l_locale;
            l_nErr = l_ttsK.isLanguageAvailable(defaultLocale);
            // A negative code means unsupported. chooseLocale substitutes a fallback that is set
            // on the engine, but l_nErr stays negative, so the method still throws. Because
            // defaultLocale now holds the fallback, a retry with the same language is checked
            // again.
            if (l_nErr < 0) {
                defaultLocale = chooseLocale(l_ttsK);
            }
            l_ttsK.setLanguage(defaultLocale);
        } else {
            //langue deja configure
            l_nErr = 0;
        }
        if (l_nErr < 0) {
            throw new CodeBarreException(Messages.getMessage(messages[10], StringTable.getLabel(p_chLangue, 0)), ERROR_LANGUAGE_UNAVAILABLE);
        }
    }

    /**
     * Interrompt la synthèse de la voix
     */
    public static final void stopSpeaking() {
        // Never creates an engine; does nothing if none exists yet.
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Applies the rate, then looks up the voice by id. An unknown id throws ERROR_VOICE_NOT_FOUND
     * and a rejected voice throws ERROR_VOICE_SET. currentVoice is recorded only on success.
     */
    public static final void setVoice(WDVoixDeSynthese p_voix, int p_nVitesse) throws CodeBarreException {
        TextToSpeech l_ttsK = getTextToSpeech();
        applySpeechRate(p_nVitesse, l_ttsK);
        Voice l_voice = findVoice(p_voix.getVoiceId());
        if (l_voice != null) {
            if (l_ttsK.setVoice(l_voice) != TextToSpeech.SUCCESS) {
                throw new CodeBarreException(Messages.getMessage(messages[7]), ERROR_VOICE_SET);
            }
            currentVoice = l_voice;
        } else {
            throw new CodeBarreException(Messages.getMessage(messages[6]), ERROR_VOICE_NOT_FOUND);
        }
    }

    private final static TextToSpeech getTextToSpeech() throws CodeBarreException {
        if (tts == null) {
            // Outside the try, so its CodeBarreException reaches the caller without being
            // rewrapped.
            ensureTtsInstalled();
            // Création de l'instance TextToSpeech dans une tâche de fond
            TextToSpeech l_tts = null;
            TtsInitTask l_tache = new TtsInitTask();
            try {
                // Afterwards the static tts is read back; if it is still null, nothing is
                // configured and null is returned.
                l_tache.execute2();

                l_tts = tts;
                if (l_tts != null) {
                    currentLocale = tts.getLanguage();
                    l_tts.setSpeechRate(speechRate);
                    if (TtsManager.currentVoice != null) {
                        tts.setVoice(TtsManager.currentVoice);
                    } else {
                        // A null defaultLocale falls back to chooseLocale. Any exception here,
                        // including one from chooseLocale, is rewrapped with messages[8].
                        tts.setLanguage((TtsManager.defaultLocale != null) ? defaultLocale : chooseLocale(tts));
                    }
                    // Libération à la fin de l'application
                    ApplicationManager.getInstance().addListener(new TtsShutdownTask());
                    // Listener de fin d'énoncé
                    l_tts.setOnUtteranceCompletedListener(new UtteranceCompletionListener());
                }
            } catch (Exception e) {
                throw new CodeBarreException(Messages.getMessage(messages[8]), e.getMessage());
            }
        }
        return tts;
    }

    /**
     * Tries in order the application language, the device default and Locale.UK, keeping the first
     * the engine supports. Failing all three, it returns currentLocale without checking it, and
     * throws ERROR_NO_LOCALE only if that is null.
     */
    private final static Locale chooseLocale(TextToSpeech tts) throws CodeBarreException {
        Locale l_locale = StringTable.getLocale(StringTable.toInternalId(ApplicationManager
                .getInstance().getCurrentLanguageCode()), 0);
        if (tts.isLanguageAvailable(l_locale) < 0) {
            l_locale = Locale.getDefault();
            if (tts.isLanguageAvailable(l_locale) < 0) {
                l_locale = Locale.UK;
                if (tts.isLanguageAvailable(l_locale) < 0) {
                    l_locale = currentLocale;
                    if (l_locale == null) {
                        throw new CodeBarreException(Messages.getMessage(messages[9]), ERROR_NO_LOCALE);
                    }
                }
            }
        }
        return l_locale;
    }

    /**
     * Each call takes a new id, e.g. the third call returns 3. The parameter map carries the music
     * stream and that id. When waiting, a SpeakTask runs; otherwise the text is queued with
     * QUEUE_ADD behind any current speech. Any status other than SUCCESS throws.
     */
    public final static int speak(String p_chTexte, boolean p_bAttendreFinLecture) throws CodeBarreException {
        TextToSpeech l_ttsK = getTextToSpeech();
        int l_nStatut;
        int l_nUid = ++utteranceCounter;

        HashMap<String, String> arg = new HashMap<String, String>();
        arg.put(messages[11], String.valueOf(AudioManager.STREAM_MUSIC));
        arg.put(messages[13], String.valueOf(l_nUid));
        // Lecture
        if (p_bAttendreFinLecture) {
            BackgroundTask l_tache = new SpeakTask(l_ttsK, p_chTexte, arg,l_nUid);
            try {
                l_tache.setFlags(1);
                l_tache.execute2();
            } catch (Exception e) {
                // A task failure is only reported; the status is still taken from the task result
                // below.
                WDErreurManager.reportException(e);
            }
            l_nStatut = (Integer) l_tache.getResult();
        } else {
            l_nStatut = l_ttsK.speak(p_chTexte, TextToSpeech.QUEUE_ADD, arg);
            if(l_nStatut == TextToSpeech.SUCCESS){
                callbacks.put(String.valueOf(l_nUid), null);
            }
        }
        if (l_nStatut != TextToSpeech.SUCCESS) {
            throw new CodeBarreException(Messages.getMessage(messages[12]));
        }
        return l_nUid;
    }

    public final static int speakFromFile(String p_sNomFichier, boolean p_bAttendreFinLecture) throws CodeBarreException {
        String l_sContenu;
        try {
            Holder<FileEncoding> l_format = new Holder<FileEncoding>();
            byte[] l_sBuf = FileUtils.readFileBytes(p_sNomFichier, l_format);
            // Uses the encoding that readFileBytes reported through the holder, or the charset of
            // table entry 0 when none was reported.
            String l_chNomCodage = (l_format.getValue() != null) ? l_format.getValue().getName() : StringTable.getCharsetName(0);
            l_sContenu = WDConversions.decodeBytes(l_sBuf, l_chNomCodage);
            return speak(l_sContenu, p_bAttendreFinLecture);
        } catch (Exception e) {
            // A CodeBarreException from speak passes through unchanged; any other failure, such as
            // a read error, is rewrapped with its message.
            if (e instanceof CodeBarreException) {
                throw (CodeBarreException) e;
            }
            throw new CodeBarreException(e.getMessage());
        }
    }

    /**
     * Linear search for an exact, case-sensitive name match; returns null when no voice matches,
     * and may create the engine.
     */
    public static Voice findVoice(String p_sVoiceId) throws CodeBarreException {
        TextToSpeech l_tts = getTextToSpeech();
        for (Voice l_voice : l_tts.getVoices()) {
            if (l_voice.getName().equals(p_sVoiceId)) {
                return l_voice;
            }
        }
        return null;
    }

    /**
     * Wraps each engine voice in a WDVoixDeSynthese, in the engine's iteration order, and builds
     * the array with VoiceArrayElementFactory.
     */
    public static WDTableauSimple getVoices2() throws CodeBarreException {
        TextToSpeech l_tts = getTextToSpeech();
        List<WDVoixDeSynthese> l_arrTemp = new ArrayList<WDVoixDeSynthese>();
        for (Voice l_voice : l_tts.getVoices()) {
            l_arrTemp.add(new WDVoixDeSynthese(l_voice));
        }
        return new WDTableauSimple(l_arrTemp, new VoiceArrayElementFactory());
    }

    /**
     * Returns false without creating an engine when none exists; an exception from the engine is
     * logged and also yields false.
     */
    public static boolean isSpeaking() {
        boolean l_bResu = false;
        try {
            if (tts != null) {
                l_bResu = tts.isSpeaking();
            }
        } catch(Exception e){
            DebugAsserts.logThrowable(e);
        }
        return l_bResu;
    }

    /**
     * Same in-place cyclic XOR as the receiver's decrypt, with this class's own five-entry key.
     */
    private static String decrypt(char[] chars) {

        char[] cles = new char[] {
                109, 34, 18, 36, 34
        };
        for (int ll_i = 0, ll_longueur = chars.length; ll_longueur > ll_i ; ll_i++)
        {
            chars[ll_i] = (char) ( chars[ll_i] ^ cles[ll_i%5]);
        }
        return new String(chars).intern();
    }

    /**
     * Only a one-character input is altered, by an XOR with 34.
     */
    private static char[] stringToChars(String value) {
        char chars[] = value.toCharArray();
        final int valueLength = chars.length;
        if (valueLength == 1) {
            chars[0] = (char) (chars[0] ^ 34);
        }
        return chars;
    }
}
