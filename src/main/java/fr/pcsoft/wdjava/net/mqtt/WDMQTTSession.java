/*
 * Holds the settings of an MQTT session as plain Java fields, exposed through the generic property
 * mechanism, together with the live Paho client and the topic set that MQTTManager fills and
 * clears. The settings are read only when MQTTManager.connect runs, so changing them afterwards
 * affects only the next connection. Releasing the object closes the client.
 */
package fr.pcsoft.wdjava.net.mqtt;

import fr.pcsoft.wdjava.api.WDAPIMQTT;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.PooBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

import org.eclipse.paho.client.mqttv3.MqttClient;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Type MQTTSession : le courtier MQTT (adresse, port), l'identifiant du client et son authentification ; une fois
 * connectée ({@link MQTTManager#connect(WDMQTTSession)}), la session garde le client et ses abonnements.
 */
@ClassAnnotation(classes = WDAPIMQTT.class)
@NamedAnnotation(name = "MQTTSession")
public class WDMQTTSession extends PooBase
{
	public static final EWDPropriete[] PROPERTIES = {EWDPropriete.PROP_ADRESSE, EWDPropriete.PROP_PORT,
		EWDPropriete.PROP_IDENTIFIANT, EWDPropriete.PROP_UTILISATEUR, EWDPropriete.PROP_MOTDEPASSE};

	String adresse = "";
	/**
	 * Default broker port when the Port property is never set; 1883 is the standard unencrypted
	 * MQTT port.
	 */
	int port = 1883;
	String identifiant = "";
	String utilisateur = "";
	String motDePasse = "";

	/**
	 * Null while not connected; MQTTManager.connect sets it and MQTTManager.close resets it.
	 */
	MqttClient client = null;
	/**
	 * Keeps insertion order, so unsubscribeAll walks the topics in the order they were subscribed.
	 */
	final Set<String> abonnements = new LinkedHashSet<String>();

	@Override
	public String getNomType()
	{
		return "MQTTSession";
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return PROPERTIES;
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete) {
			case PROP_ADRESSE:
				return new WDChaine(adresse);
			case PROP_PORT:
				return new WDEntier4(port);
			case PROP_IDENTIFIANT:
				return new WDChaine(identifiant);
			case PROP_UTILISATEUR:
				return new WDChaine(utilisateur);
			case PROP_MOTDEPASSE:
				return new WDChaine(motDePasse);
			default:
				// Properties outside the list fall back to the base class.
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete) {
			case PROP_ADRESSE:
				adresse = valeur.getString();
				break;
			case PROP_PORT:
				port = valeur.getInt();
				break;
			case PROP_IDENTIFIANT:
				// Stored as is; an empty identifier later makes connect generate one.
				identifiant = valeur.getString();
				break;
			case PROP_UTILISATEUR:
				utilisateur = valeur.getString();
				break;
			case PROP_MOTDEPASSE:
				motDePasse = valeur.getString();
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public void release()
	{
		// Closes the client before the base release, so the client is never left connected once
		// the object is released.
		MQTTManager.close(this);
		super.release();
	}
}
