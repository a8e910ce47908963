/*
 * Runs MQTT sessions on the Paho synchronous client. connect builds a client, connects it and
 * stores it in the session, and every later call gets it back through client(), which refuses a
 * missing or disconnected client. The session also records its subscribed topics so that
 * unsubscribeAll can walk them and close can reset them. close is the shared teardown used by
 * connect, disconnect and session release.
 */
package fr.pcsoft.wdjava.net.mqtt;

import fr.pcsoft.wdjava.core.Marker2;
import fr.pcsoft.wdjava.core.WDCallback;
import fr.pcsoft.wdjava.core.types.WDBuffer;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.net.NetException;
import fr.pcsoft.wdjava.thread.ThreadUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.ArrayList;

/**
 * Fonctions MQTT* sur une {@link WDMQTTSession}, passées au client MQTT Eclipse Paho. Les procédures (message reçu
 * sur un abonnement, message publié) sont appelées dans le thread principal : celle d'un abonnement reçoit le sujet et
 * le contenu du message (buffer), celle d'une publication (appelée une fois le message remis) son identifiant.
 */
public final class MQTTManager
{
	private MQTTManager()
	{
	}

	/**
	 * Wraps a Paho failure in a NetException and keeps Paho's message as the detail.
	 */
	private static NetException erreur(String message, MqttException e)
	{
		return new NetException(message, e.getMessage());
	}

	private static MqttClient client(WDMQTTSession session) throws NetException
	{
		// Guard shared by every operation after connect, so a session that was never connected, or
		// lost its link, fails with a NetException instead of a Paho error.
		if (session.client == null || !session.client.isConnected()) {
			throw new NetException("MQTT session not connected: " + session.adresse);
		}
		return session.client;
	}

	public static boolean connect(WDMQTTSession session) throws NetException
	{
		// Drops any previous client first, so a reconnect never leaves an old client open and
		// starts with an empty topic list.
		close(session);
		final String adresse = session.adresse.contains("://") ? session.adresse : "tcp://" + session.adresse;
		// An empty identifier lets Paho generate a random client id.
		final String identifiant = session.identifiant.isEmpty() ? MqttClient.generateClientId() : session.identifiant;
		final MqttConnectOptions options = new MqttConnectOptions();
		options.setCleanSession(true);
		// Credentials are sent only when a user name is set; a password on its own is ignored.
		if (!session.utilisateur.isEmpty()) {
			options.setUserName(session.utilisateur);
			options.setPassword(session.motDePasse.toCharArray());
		}
		try {
			final MqttClient client = new MqttClient(adresse + ":" + session.port, identifiant, new MemoryPersistence());
			client.connect(options);
			session.client = client;
			return true;
		}
		catch (MqttException e) {
			throw erreur("MQTT connection failed: " + adresse + ":" + session.port, e);
		}
	}

	public static boolean subscribe(WDMQTTSession session, String sujet, int qos, Marker2 procedure) throws NetException
	{
		// With a null procedure the topic is still subscribed, but received messages are dropped.
		final WDCallback callback = procedure != null ? WDCallback.getCallbackFor(procedure, -1, true) : null;
		try {
			client(session).subscribe(sujet, qos, (recu, message) -> {
				if (callback != null) {
					final byte[] contenu = message.getPayload();
					// The topic and payload are captured on the listener thread, and the procedure
					// then gets them on the main thread as a string and a buffer.
					ThreadUtils.postToMainThread(() -> callback.execute(new WDChaine(recu), new WDBuffer(contenu)));
				}
			});
		}
		catch (MqttException e) {
			throw erreur("MQTT subscription failed: " + sujet, e);
		}
		// Recorded only after Paho has accepted the subscription; the set ignores duplicates.
		session.abonnements.add(sujet);
		return true;
	}

	public static boolean unsubscribe(WDMQTTSession session, String sujet) throws NetException
	{
		try {
			client(session).unsubscribe(sujet);
		}
		catch (MqttException e) {
			throw erreur("MQTT unsubscription failed: " + sujet, e);
		}
		session.abonnements.remove(sujet);
		return true;
	}

	public static boolean unsubscribeAll(WDMQTTSession session) throws NetException
	{
		// Walks a copy because unsubscribe removes each topic from the set itself. The first
		// failure stops the loop, and the topics not yet processed stay recorded.
		for (String sujet : new ArrayList<String>(session.abonnements)) {
			unsubscribe(session, sujet);
		}
		return true;
	}

	/**
	 * @return l'identifiant du message publié
	 */
	public static int publish(WDMQTTSession session, String sujet, byte[] contenu, boolean retenu, int qos, Marker2 procedure)
		throws NetException
	{
		final MqttMessage message = new MqttMessage(contenu);
		message.setQos(qos);
		message.setRetained(retenu);
		try {
			final MqttDeliveryToken jeton = client(session).getTopic(sujet).publish(message);
			if (procedure != null) {
				final WDCallback callback = WDCallback.getCallbackFor(procedure, -1, true);
				final int id = jeton.getMessageId();
				// With a procedure, this call blocks until the token completes, and only then
				// posts the message id to the main thread.
				jeton.waitForCompletion();
				ThreadUtils.postToMainThread(() -> callback.execute(new WDEntier4(id)));
			}
			return jeton.getMessageId();
		}
		catch (MqttException e) {
			throw erreur("MQTT publication failed: " + sujet, e);
		}
	}

	public static void disconnect(WDMQTTSession session) throws NetException
	{
		try {
			// The finally block closes the session even when disconnect throws, so the session
			// ends up without a client either way.
			client(session).disconnect();
		}
		catch (MqttException e) {
			throw erreur("MQTT disconnection failed: " + session.adresse, e);
		}
		finally {
			close(session);
		}
	}

	/** Ferme le client de la session (sans erreur s'il n'y en a pas). */
	static void close(WDMQTTSession session)
	{
		if (session.client != null) {
			try {
				if (session.client.isConnected()) {
					// Gives work in progress up to 1000 ms before the connection is cut.
					session.client.disconnectForcibly(1000);
				}
				session.client.close();
			}
			catch (MqttException e) {
				// déjà fermé
			}
			// Cleared even when closing failed, so the next connect starts afresh.
			session.client = null;
		}
		// Runs even without a client, so the recorded topics always end up empty.
		session.abonnements.clear();
	}
}
