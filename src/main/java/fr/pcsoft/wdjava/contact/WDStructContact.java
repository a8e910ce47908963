/*
 * Static record of the current contact for the older contact functions. Each member is a single
 * shared WL variable that those functions fill or read, so there is one current contact for the
 * whole process. reset clears every member back to 0, empty strings, false and an empty email
 * array.
 */
package fr.pcsoft.wdjava.contact;

import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;
import fr.pcsoft.wdjava.core.types.WDEntier8;
import fr.pcsoft.wdjava.core.types.collection.tableau.WDTableauDynamique;

/**
 * Structure Contact des fonctions de contacts d'ancienne génération (ContactLit, ContactAjoute...) : le contact en
 * cours, lu ou à écrire par ContactSync.
 */
public final class WDStructContact
{
	public static final WDEntier8 ID = new WDEntier8();
	public static final WDChaine Nom = new WDChaine();
	public static final WDChaine Prenom = new WDChaine();
	public static final WDChaine Notes = new WDChaine();
	public static final WDChaine Societe = new WDChaine();
	public static final WDChaine Service = new WDChaine();
	public static final WDChaine AdresseDomicile = new WDChaine();
	public static final WDChaine VilleDomicile = new WDChaine();
	public static final WDChaine EtatDomicile = new WDChaine();
	public static final WDChaine PaysDomicile = new WDChaine();
	public static final WDChaine AdresseBureau = new WDChaine();
	public static final WDChaine VilleBureau = new WDChaine();
	public static final WDChaine EtatBureau = new WDChaine();
	public static final WDChaine PaysBureau = new WDChaine();
	public static final WDChaine TelephoneDomicile = new WDChaine();
	public static final WDChaine TelephoneBureau = new WDChaine();
	public static final WDChaine TelephoneMobile = new WDChaine();
	public static final WDChaine TelephoneMobileBureau = new WDChaine();
	public static final WDChaine TelephonePager = new WDChaine();
	public static final WDChaine FaxDomicile = new WDChaine();
	public static final WDChaine FaxBureau = new WDChaine();
	public static final WDEntier4 NbEmail = new WDEntier4();
	public static final WDBooleen EnDehors = new WDBooleen();
	/**
	 * This field is not final because reset replaces it. A reference kept from before a reset
	 * points to the released array, so read it through the field each time.
	 */
	public static WDTableauDynamique Email = new WDTableauDynamique(1, new int[] {0}, 0, WDChaine.getTypeInfo());

	private WDStructContact()
	{
	}

	/**
	 * Vide le contact en cours.
	 */
	public static void reset()
	{
		ID.setValeur(0L);
		// This list must name every string member; one left out would keep the previous contact's
		// value across resets.
		for (WDChaine membre : new WDChaine[] {Nom, Prenom, Notes, Societe, Service, AdresseDomicile, VilleDomicile,
				EtatDomicile, PaysDomicile, AdresseBureau, VilleBureau, EtatBureau, PaysBureau, TelephoneDomicile,
				TelephoneBureau, TelephoneMobile, TelephoneMobileBureau, TelephonePager, FaxDomicile, FaxBureau})
		{
			membre.setValeur("");
		}
		NbEmail.setValeur(0);
		EnDehors.setValeur(false);
		// The old array is released before a new, empty one-dimension string array replaces it.
		// NbEmail is reset separately and is not derived from the array.
		Email.release();
		Email = new WDTableauDynamique(1, new int[] {0}, 0, WDChaine.getTypeInfo());
	}
}
