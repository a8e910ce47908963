/*
 * Declares the row operations behind the WL Table* functions: adding, inserting, modifying and
 * deleting rows, counting rows, reading and changing the selection and current row, scrolling to a
 * row, and moving a row.
 */
package fr.pcsoft.wdjava.ui.champs;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.types.WDBooleen;
import fr.pcsoft.wdjava.core.types.WDEntier4;

/**
 * Champ à lignes manipulé par les fonctions Table* (table, zone répétée). Les indices de ligne sont ceux du WL (à
 * partir de 1, -1 pour la ligne en cours).
 */
public interface ChampBase2
{
	WDBooleen _tableAjoute(String ligne);

	/**
	 * Takes one value per column rather than a single row string, and returns a WDEntier4 instead
	 * of a success boolean.
	 */
	WDEntier4 _tableAjouteLigne(Object[] valeurs);

	WDBooleen _tableInsere(String ligne, int indice);

	void _tableInsereLigne(int indice, Object[] valeurs);

	void _tableModifie(String ligne, int indice);

	void _tableModifieLigne(int indice, Object[] valeurs);

	void _tableSupprime(int indice, boolean sansTraitement);

	void _tableSupprimeTout();

	/**
	 * @param type 1 : nombre de lignes, 2 : nombre de colonnes (table), 3 : lignes affichées
	 */
	WDEntier4 _tableOccurrence(int type);

	int _tableSelect();

	/**
	 * @param rang rang de la sélection (à partir de 1)
	 */
	int _tableSelect(int rang);

	WDEntier4 _tableSelectOccurrence();

	void _tableSelectPlus();

	void _tableSelectPlus(int[] indices);

	void _tableSelectMoins();

	void _tableSelectMoins(int[] indices);

	int _tablePosition();

	void _tablePosition(int indice);

	void _tableAffiche(int indice);

	/**
	 * Takes a display mode string instead of a row index.
	 */
	void _tableAffiche(String mode);

	/**
	 * Déplace une ligne dans le champ (cible : un indice) ou vers un autre champ.
	 */
	WDEntier4 _tableDeplaceLigne(int indice, WDObjet cible, int indiceCible) throws LineMoveException;
}
