/*
 * Holds the value given to one named parameter of an HF query before it runs; the value stays null
 * until set, and reads fall back to an empty string.
 */
package fr.pcsoft.wdjava.database.hf.requete;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.database.RubriqueBase;

/**
 * Paramètre d'une requête HF (MaRequête.Paramètre) : sa valeur, donnée avant l'exécution de la requête.
 */
public class RequeteParametre extends WDAbstractObjet implements RubriqueBase
{
	private final String nom;
	private final HFRequete requete;
	private WDObjet valeur = null;

	public RequeteParametre(String nom, HFRequete requete)
	{
		this.nom = nom;
		this.requete = requete;
	}

	public final String getNom()
	{
		return nom;
	}

	/**
	 * @return <code>true</code> si une valeur a été donnée au paramètre.
	 */
	public final boolean estInitialise()
	{
		return valeur != null;
	}

	@Override
	public WDObjet getRefProxy()
	{
		// A fresh empty string is returned while the parameter is unset, so reading never yields
		// null.
		return valeur != null ? valeur : new WDChaine("");
	}

	@Override
	public void setValeur(WDObjet v)
	{
		// Stores the result of getClone on v's underlying value, not v itself.
		valeur = (WDObjet) v.getValeur().getClone();
	}

	/**
	 * @return une copie du paramètre pour la requête <code>copie</code>.
	 */
	public final RequeteParametre copier(HFRequete copie)
	{
		RequeteParametre parametre = new RequeteParametre(nom, copie);
		// The copy shares the same value object as this parameter instead of cloning it again.
		parametre.valeur = valeur;
		return parametre;
	}

	@Override
	public void release()
	{
		// Back to the unset state, so estInitialise turns false.
		valeur = null;
	}
}
