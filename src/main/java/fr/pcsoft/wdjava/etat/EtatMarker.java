package fr.pcsoft.wdjava.etat;

/**
 * Interface destinée à marquer les classes d'Etat générées.
 */
public interface EtatMarker {
}
