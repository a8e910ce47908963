/*
 * Gives the application-end hook for SMS sending, which has no work to do.
 */
package fr.pcsoft.wdjava.sms;

/**
 * Fin des envois de SMS à la fin de l'application : chaque envoi se termine avec son propre récepteur (SmsSentReceiver,
 * SmsCompatSentReceiver), qui se désinscrit ; il ne reste rien à libérer.
 */
final class SmsHelper {

	static void onApplicationFinished() {
	}
}
