package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.types.DateUnit;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.timer.Timer;
import fr.pcsoft.wdjava.timer.TimerManager;

public class WDAPITimer
{

    private static final String[] strings = { decrypt(toXorChars("")),decrypt(toXorChars("")) };

    /**
     * Lancement d'un timer système.
     *
     * @param pHMLBTimer Code lié au Timer.
     * @param pFrequence Fréquence de lancement du Timer en centièmes.
     * @return L'identifiant du Timer début.
     * @wl <b>timerSys(CodeTimerSystème):</b> Démarre un Timer système. <br>
     */
    public static WDEntier4 timerSys(Marker2 pHMLBTimer, WDObjet pFrequence) {
        return timerSys(pHMLBTimer, pFrequence, TimerManager.getDefaultEventCount());
    }

    /**
     * Lancement d'un timer système.
     *
     * @param pHMLBTimer     Code lié au Timer.
     * @param pFrequence     Fréquence de lancement du Timer en centièmes.
     * @param pNombreEvenements Nombre d'évènements à déclencher
     *                       avant que le timer ne s'arrête.
     * @return L'identifiant du Timer début, 0 si le timer n'a pas été créé.
     * @wl <b>timerSys(CodeTimerSystème,Nombre déclenchements):</b> Démarre un Timer système.
     */
    public static WDEntier4 timerSys(Marker2 pHMLBTimer,
                                     WDObjet pFrequence, long pNombreEvenements) {
        WDContexte contexte = ContextManager.createDefault(strings[0]);
        try {
            Timer timer = TimerManager.startTimer(pHMLBTimer, WDConversions.objetToInt(pFrequence, DateUnit.CENTISECOND) * 10, pNombreEvenements, true, Integer.MAX_VALUE);
            return new WDEntier4(timer != null ? timer.getId() : 0);
        } finally {
            contexte.release();
        }
    }

    /**
     * Renvoie l'identifiant du timer système courant.
     *
     * @return L'identifiant du Timer.
     * @wl <b>timerSys():</b> Identifiant du timer système courant.
     */
    public static WDEntier4 timerSys() {
        return new WDEntier4(TimerManager.getCurrentTimerId());
    }

    /**
     * Arrêter le timer système spécifié.
     *
     * @param pIdentifiant Identifiant du Timer système à arrêter.
     * @wl <b>finTimerSys(Identifiant):</b> Arrêter le timer système spécifié.
     */
    public static void finTimerSys(int pIdentifiant) {
        WDContexte contexte = ContextManager.createDefault(strings[1]);
        try {
            TimerManager.stopTimer(pIdentifiant);
        } finally {
            contexte.release();
        }
    }

    /**
     * Arrêter le timer système courant.
     *
     * @wl <b>finTimerSys():</b> Arrêter le timer système courant.
     */
    public static void finTimerSys() {
        finTimerSys(TimerManager.getCurrentTimerId());
    }

    /**
     * XOR avec une clé de 5 caractères.
     *
     * @param xorString chaine de caractères xorée
     * @return chaine décryptée
     */
    private static String decrypt(char[] xorString) {
        final int cesRusesDeSiouxNeSuffisentJamais = xorString.length;
        for (int i = 0; cesRusesDeSiouxNeSuffisentJamais > i; i++) {
            final char ennemiALaRonde = xorString[i];
            final int jEnTueTantQueCestPasConforme = i % 5;
            final char lEnculTesVieuxIpiBipBipCesTElu = (jEnTueTantQueCestPasConforme == 0 ?
                    '\u001e' : jEnTueTantQueCestPasConforme == 1 ? 59 : jEnTueTantQueCestPasConforme == 2 ?
                    '\007' : jEnTueTantQueCestPasConforme == 3 ? '8' : 28);
            xorString[i] = (char) (ennemiALaRonde ^ lEnculTesVieuxIpiBipBipCesTElu);
        }
        return new String(xorString).intern();
    }

    private static char[] toXorChars(String xorString) {
        char[] xorChars = xorString.toCharArray();
        if (xorChars.length == 1) {
            xorChars[0] ^= '\034';
        }
        return xorChars;
    }

}
