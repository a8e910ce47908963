/*
 * Exposes one column of a record variable as a value object. Reads convert the record's stored
 * entry at the column's index, and writes convert the new value back into that same entry.
 */
package fr.pcsoft.wdjava.database.hyperfile;

import fr.pcsoft.wdjava.core.WDAbstractObjet;
import fr.pcsoft.wdjava.core.WDObjet;

/**
 * Rubrique d'une variable Enregistrement : lit et écrit la valeur de la rubrique dans les valeurs de l'enregistrement.
 */
class FieldAccessor extends WDAbstractObjet
{
	private final WDEnregistrement enregistrement;
	private final ColumnInfo rubrique;

	FieldAccessor(WDEnregistrement enregistrement, ColumnInfo rubrique)
	{
		this.enregistrement = enregistrement;
		this.rubrique = rubrique;
	}

	@Override
	public WDObjet getRefProxy()
	{
		return rubrique.toWDObjet(enregistrement.values[rubrique.getIndex()]);
	}

	@Override
	public void setValeur(WDObjet valeur)
	{
		// Only the plain value of the argument is kept, converted to the column's native type.
		enregistrement.values[rubrique.getIndex()] = rubrique.toNativeValue(valeur.getValeur());
	}
}
