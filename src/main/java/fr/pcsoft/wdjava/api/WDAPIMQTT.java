/*
 * Exposes MQTT session operations as static functions that take a generic WDObjet, narrow it to a
 * WDMQTTSession through checkSession, and hand the session to MQTTManager. Each public operation
 * opens a context named by an entry of the strings table and releases it in finally, so release
 * happens whether MQTTManager returns or throws. A FrameworkException goes to
 * WDErreurManager.handleException and then becomes the return value: the blocking flag for the
 * boolean operations, the exception status for mqttPublie, and nothing for mqttDeconnecte. The
 * strings table is filled once at class initialisation by toChars and decode.
 */
package fr.pcsoft.wdjava.api;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.context.ContextManager;
import fr.pcsoft.wdjava.core.context.WDContexte;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.error.FrameworkException;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.mqtt.MQTTManager;
import fr.pcsoft.wdjava.net.mqtt.WDMQTTSession;

/**
 * Ensemble des fonctions associées au type MQTTSession.
 */
public class WDAPIMQTT {
    public static WDObjet mqttConnecte(WDObjet wdObjetMqttSession) {
        // The context is created before the try, so the finally block only ever releases a context
        // that exists.
        WDContexte wdContexte = ContextManager.create(strings[8],16);
        try {
            return new WDBooleen(MQTTManager.connect(checkSession(wdObjetMqttSession)));
        } catch (FrameworkException e) {
            WDErreurManager.handleException(e);
            // On failure the result is the exception's blocking flag, not a fixed false.
            return new WDBooleen(e.isBlocking());
        } finally {
            wdContexte.release();
        }
    }

    /**
     * Checks the session argument as parameter rank 1: a null argument skips checkType, and a
     * non-null one of the wrong type yields null from checkType. Either way two messages are
     * signaled, the second carrying the actual type name, or an empty name when the argument is
     * null.
     */
    private static WDMQTTSession checkSession(WDObjet wdObjet) {
        WDMQTTSession objConcret = null;
        if (wdObjet != null)
            objConcret = (WDMQTTSession)wdObjet.checkType(WDMQTTSession.class);
        if (objConcret == null)
            WDErreurManager.signalErrors(
                    new String[]{
                            Messages.getMessage(strings[5],String.valueOf(1)),
                            Messages.getMessage(strings[6],wdObjet!=null?wdObjet.getNomType():"", Messages.getFormattedText(strings[7], new String[0]))
                    }
            );
        return objConcret;
    }

    public static WDObjet mqttDesabonne(WDObjet wdObjetMqttSession, String topic) {
        WDContexte wdContexte = ContextManager.create(strings[2],16);
        try {
            // The topic string is handed to MQTTManager.unsubscribe as given; this method does no
            // checking of it.
            return new WDBooleen(MQTTManager.unsubscribe(checkSession(wdObjetMqttSession),topic));
        } catch (FrameworkException e) {
            WDErreurManager.handleException(e);
            return new WDBooleen(e.isBlocking());
        } finally {
            wdContexte.release();
        }
    }

    public static WDObjet mqttDesabonneTout(WDObjet wdObjetMqttSession) {
        WDContexte wdContexte = ContextManager.create(strings[0],16);
        try {
            // Unsubscribes every topic of the session in one MQTTManager call, with the same error
            // handling as mqttDesabonne.
            return new WDBooleen(MQTTManager.unsubscribeAll(checkSession(wdObjetMqttSession)));
        } catch (FrameworkException e) {
            WDErreurManager.handleException(e);
            return new WDBooleen(e.isBlocking());
        } finally {
            wdContexte.release();
        }
    }

    public static WDObjet mqttAbonne(WDObjet wdObjetMqttSession, String str, int i, Marker2 func) {
        WDContexte wdContexte = ContextManager.create(strings[4],16);
        try {
            // The topic, the integer and the Marker2 callback are handed unchanged to
            // MQTTManager.subscribe.
            return new WDBooleen(MQTTManager.subscribe(checkSession(wdObjetMqttSession),str,i,func));
        } catch (FrameworkException e) {
            WDErreurManager.handleException(e);
            return new WDBooleen(e.isBlocking());
        } finally {
            wdContexte.release();
        }
    }

    public static void mqttDeconnecte(WDObjet wdObjetMqttSession) {
        WDContexte wdContexte = ContextManager.create(strings[1],16);
        try {
            // With no return value, a failure is seen only through
            // WDErreurManager.handleException.
            MQTTManager.disconnect(checkSession(wdObjetMqttSession));
        } catch (FrameworkException e) {
            WDErreurManager.handleException(e);
        } finally {
            wdContexte.release();
        }
    }

    public static WDObjet mqttPublie(WDObjet wdObjetMqttSession, String topic, WDObjet wdObjetDonnee) {
        // The shorter overloads each forward to the next one with defaults: retained false, qos 0,
        // then a null callback, so all publishing goes through the six-argument form.
        return mqttPublie(wdObjetMqttSession, topic, wdObjetDonnee, false, 0);
    }

    public static WDObjet mqttPublie(WDObjet wdObjetMqttSession, String topic, WDObjet wdObjetDonnee, boolean retained) {
        return mqttPublie(wdObjetMqttSession, topic, wdObjetDonnee, retained, 0);
    }

    public static WDObjet mqttPublie(WDObjet wdObjetMqttSession, String topic, WDObjet wdObjetDonnee, boolean retained, int qos) {
        return mqttPublie(wdObjetMqttSession, topic, wdObjetDonnee, retained, qos, null);
    }

    public static WDObjet mqttPublie(WDObjet wdObjetMqttSession, String topic, WDObjet wdObjetDonnee, boolean retained, int qos, Marker2 func) {
        WDContexte wdContexte = ContextManager.create(strings[3],16);
        try {
            // The payload is converted to bytes with getDonneeBinaire before MQTTManager.publish,
            // whose integer result is wrapped as WDEntier4.
            return new WDEntier4(MQTTManager.publish(checkSession(wdObjetMqttSession),topic,wdObjetDonnee.getDonneeBinaire(),retained,qos, func));
        } catch (FrameworkException e) {
            WDErreurManager.handleException(e);
            // On failure the exception's integer status is returned in place of the publish
            // result.
            return new WDEntier4(e.getStatus());
        } finally {
            wdContexte.release();
        }
    }

    /**
     * Index order matters: every operation and message above picks its entry by position in this
     * array.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    // XOR avec une clé cyclique de 5 valeurs
    private static String decode(char[] chars) {
        // The array is changed in place and then copied into an interned String.
        int j = chars.length;
        for (int i = 0; j > i; i++) {
            char ch = chars[i];
            int k = i % 5;
            // The key is chosen by position modulo 5, so index 7 gives k = 2 and uses the third
            // key value, and index 10 starts the cycle again.
            int v = k != 0 ? k != 1 ? k != 2 ? k != 3 ? 0x56 : 0x36 : 0x78 : 0x4c : 0x21;
            chars[i] = (char) (ch ^ v);
        }
        return new String(chars).intern();
    }

    private static char[] toChars(String str) {
        char[] chars = str.toCharArray();
        // A one-character array gets one extra XOR here, with the value decode uses at positions 4
        // modulo 5, so its single character is XORed twice in all.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x56);
        }
        return chars;
    }
}
