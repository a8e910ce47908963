/*
 * Maps each Email property to a slot of its native object (module 10, class 5). getIndex turns a
 * property into its native index, and scalar properties are read through WDJNIHelper and written
 * through the JniObjectBase setters. List properties are collection objects that find their data
 * through the same getIndex. Those collections are created on first access and cached, and release
 * frees them before the object itself.
 */
package fr.pcsoft.wdjava.email;

import fr.pcsoft.wdjava.api.WDAPIEmail;
import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.annotation.ClassAnnotation;
import fr.pcsoft.wdjava.core.annotation.NamedAnnotation;
import fr.pcsoft.wdjava.core.poo.JniCollectionBase;
import fr.pcsoft.wdjava.core.poo.JniObjectBase;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.jni.WDJNIException;
import fr.pcsoft.wdjava.jni.WDJNIHelper;

/**
 * Type Email : un message (expéditeur, destinataires, sujet, corps texte et HTML, pièces jointes, en-têtes, source),
 * porté par un objet natif du module 10. Les indices natifs de ses propriétés sont ceux des variables de la structure
 * Email ({@link WDVariableEmail}), que remplissent les fonctions Email* appelées sans variable de type Email.
 */
@ClassAnnotation(classes = WDAPIEmail.class)
@NamedAnnotation(name = "Email")
public class WDEmail extends JniObjectBase
{
	/**
	 * The property list exposed to the language; its order is independent of the native indices
	 * that getIndex returns.
	 */
	public static final EWDPropriete[] properties = {EWDPropriete.PROP_EXPEDITEUR, EWDPropriete.PROP_ADRESSEEXPEDITEUR,
		EWDPropriete.PROP_DESTINATAIRE, EWDPropriete.PROP_CC, EWDPropriete.PROP_CCI, EWDPropriete.PROP_SUJET,
		EWDPropriete.PROP_MESSAGE, EWDPropriete.PROP_HTML, EWDPropriete.PROP_TEXTEBRUT, EWDPropriete.PROP_ATTACHE,
		EWDPropriete.PROP_ENTETE, EWDPropriete.PROP_DATERECEPTION, EWDPropriete.PROP_MESSAGEID, EWDPropriete.PROP_SOURCE,
		EWDPropriete.PROP_PRIORITE, EWDPropriete.PROP_CATEGORIE};

	private JniCollectionBase destinataire = null;
	private JniCollectionBase cc = null;
	private JniCollectionBase cci = null;
	private JniCollectionBase attache = null;
	private JniCollectionBase entete = null;

	public WDEmail()
	{
		super();
	}

	public WDEmail(long identifiant)
	{
		super(identifiant);
	}

	@Override
	protected int getNativeModuleId()
	{
		return 10;
	}

	@Override
	protected int getNativeClassId()
	{
		return 5;
	}

	@Override
	public String getNomType()
	{
		return "Email";
	}

	@Override
	public EWDPropriete[] getProperties()
	{
		return properties;
	}

	@Override
	protected int getIndex(EWDPropriete propriete)
	{
		// Native indices are sparse and not in declaration order. The collections rely on them
		// too: EmailDestinataire asks for PROP_DESTINATAIRE and gets 6, and any property not
		// listed here is left to JniObjectBase.
		switch (propriete) {
			case PROP_EXPEDITEUR:
				return 0;
			case PROP_ADRESSEEXPEDITEUR:
				return 1;
			case PROP_DATERECEPTION:
				return 2;
			case PROP_SUJET:
				return 3;
			case PROP_ATTACHE:
				return 4;
			case PROP_DESTINATAIRE:
				return 6;
			case PROP_MESSAGE:
				return 8;
			case PROP_CCI:
				return 11;
			case PROP_HTML:
				return 13;
			case PROP_CC:
				return 36;
			case PROP_SOURCE:
				return 37;
			case PROP_PRIORITE:
				return 40;
			case PROP_CATEGORIE:
				return 44;
			case PROP_MESSAGEID:
				return 76;
			case PROP_TEXTEBRUT:
				return 78;
			case PROP_ENTETE:
				return 79;
			default:
				return super.getIndex(propriete);
		}
	}

	@Override
	public WDObjet getProp(EWDPropriete propriete)
	{
		switch (propriete) {
			case PROP_DESTINATAIRE:
				// Cached, so every read returns the same collection object. release clears the
				// cache, and the next read builds a new collection.
				return destinataire != null ? destinataire : (destinataire = new EmailDestinataire(this));
			case PROP_CC:
				return cc != null ? cc : (cc = new EmailCc(this));
			case PROP_CCI:
				return cci != null ? cci : (cci = new EmailCci(this));
			case PROP_ATTACHE:
				return attache != null ? attache : (attache = new EmailAttache(this));
			case PROP_ENTETE:
				return entete != null ? entete : (entete = new EmailEntete(this));
			case PROP_PRIORITE:
				try {
					// A failed native read yields a default WDEntier4 instead of an error.
					return new WDEntier4(WDJNIHelper.getInt(handle, getIndex(propriete)));
				}
				catch (WDJNIException e) {
					return new WDEntier4();
				}
			case PROP_EXPEDITEUR:
			case PROP_ADRESSEEXPEDITEUR:
			case PROP_SUJET:
			case PROP_MESSAGE:
			case PROP_HTML:
			case PROP_TEXTEBRUT:
			// The reception date is read and written as a string, just like the text properties.
			case PROP_DATERECEPTION:
			case PROP_MESSAGEID:
			case PROP_SOURCE:
			case PROP_CATEGORIE:
				// A failed read gives a default WDChaine, so reading these properties never
				// throws.
				try {
					return new WDChaine(WDJNIHelper.getString(handle, getIndex(propriete)));
				}
				catch (WDJNIException e) {
					return new WDChaine();
				}
			default:
				return super.getProp(propriete);
		}
	}

	@Override
	public void setProp(EWDPropriete propriete, WDObjet valeur)
	{
		switch (propriete) {
			case PROP_PRIORITE:
				// Priority is stored as an integer, so any value is converted with getInt first.
				setPropInt(propriete, valeur.getInt());
				break;
			case PROP_EXPEDITEUR:
			case PROP_ADRESSEEXPEDITEUR:
			case PROP_SUJET:
			case PROP_MESSAGE:
			case PROP_HTML:
			case PROP_TEXTEBRUT:
			case PROP_DATERECEPTION:
			case PROP_MESSAGEID:
			case PROP_SOURCE:
			case PROP_CATEGORIE:
				setPropString(propriete, valeur.getString());
				break;
			default:
				super.setProp(propriete, valeur);
		}
	}

	@Override
	public void release()
	{
		// Each cached collection is released before super.release. The fields are then nulled so a
		// later getProp can't return a collection that was already released.
		for (JniCollectionBase c : new JniCollectionBase[] {destinataire, cc, cci, attache, entete}) {
			if (c != null) {
				c.release();
			}
		}
		destinataire = cc = cci = attache = entete = null;
		super.release();
	}
}
