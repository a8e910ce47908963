/*
 * Runnable that calls the range field's appelPCode with 17, unless the field was released before
 * it ran.
 */
package fr.pcsoft.wdjava.ui.champs;

/**
 * Exécute le traitement de modification d'un champ à plage de valeurs dont la valeur a progressé d'elle-même.
 */
class PendingRequest implements Runnable
{
	final RangeChamp champ;

	PendingRequest(RangeChamp champ)
	{
		this.champ = champ;
	}

	@Override
	public void run()
	{
		if (!champ.isReleased()) {
			champ.appelPCode(17);
		}
	}
}
