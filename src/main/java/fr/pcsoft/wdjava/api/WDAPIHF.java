package fr.pcsoft.wdjava.api;

/**
 * Famille des fonctions HyperFile du WLangage : les types HF (requêtes, enregistrements) s'y rattachent ; leurs
 * traitements sont dans fr.pcsoft.wdjava.database.hyperfile.WDHF_Manager.
 */
public class WDAPIHF
{
}
