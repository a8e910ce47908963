/*
 * Agenda appointment. Subclasses supply the title, note, image, start and end dates, background
 * colour and the list of properties. The property chain inherited from PooBase is routed to
 * getSupportedProps, and no element counts as a template appointment.
 */
package fr.pcsoft.wdjava.core.poo.agenda;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.poo.records.OperationBatch;
import fr.pcsoft.wdjava.core.types.WDChaine;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Elément d'un agenda (rendez-vous) : titre, note, image, dates de début et de fin, couleur de fond, et la liste de
 * ses propriétés. Les modifications s'enregistrent comme opérations (OperationBatch).
 */
public abstract class WDElementAgenda extends OperationBatch
{
	public abstract WDChaine getTitre();

	public abstract void setTitre(String titre);

	public abstract WDObjet getNote();

	public abstract void setNote(String note);

	public abstract WDChaine getImage();

	public abstract void setImage(String image);

	public abstract WDObjet getDateDebut();

	public abstract void setDateDebut(String date);

	public abstract WDObjet getDateFin();

	public abstract void setDateFin(String date);

	public abstract WDEntier4 getCouleurFond();

	public abstract void setCouleurFond(int couleur);

	public abstract EWDPropriete[] getSupportedProps();

	@Override
	public EWDPropriete[] getProprietesSupportees()
	{
		// Routes the inherited property chain to the list that the subclass is required to supply.
		return getSupportedProps();
	}

	/**
	 * @return vrai pour un rendez-vous modèle (gabarit) : aucun élément de cet agenda n'en est un
	 */
	public boolean estRendezVousModele()
	{
		// Always false for this type.
		return false;
	}
}
