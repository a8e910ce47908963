/*
 * Record traversal in which the source itself is the loop value. testParcours asks the source to
 * select one record along the key, stepping +1 or -1 by direction, and stops when selection fails
 * or the source reports its end. index counts the records read and is -1 before the first.
 */
package fr.pcsoft.wdjava.core.parcours.hf;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.parcours.IWDParcours;
import fr.pcsoft.wdjava.database.hyperfile.ColumnInfo;
import fr.pcsoft.wdjava.database.hyperfile.FetchStatus;

/**
 * Parcours (POUR TOUT) des enregistrements d'un fichier de données ou d'une requête sur une clé : le premier
 * enregistrement puis les suivants, lus par la source dans le moteur HF, jusqu'à la sortie du fichier.
 */
public class WDParcoursFichier implements IWDParcours
{
	private final FetchStatus source;
	private final ColumnInfo cle;
	private final boolean sensAscendant;
	private int index = -1;

	private WDParcoursFichier(FetchStatus source, ColumnInfo cle, boolean sensAscendant)
	{
		this.source = source;
		this.cle = cle;
		this.sensAscendant = sensAscendant;
	}

	/**
	 * @param source le fichier ou la requête parcouru
	 * @param cle la rubrique de parcours (son nom), null pour la rubrique principale de la source
	 * @param sensAscendant vrai pour lire du premier au dernier enregistrement
	 */
	public static IWDParcours pourTout(FetchStatus source, WDObjet cle, boolean sensAscendant)
	{
		// Without a key name the main element of the source is used; otherwise the column is
		// looked up by the string value of the name.
		return new WDParcoursFichier(source, cle != null ? source.findColumn(cle.getString()) : source.getElementPrincipal(), sensAscendant);
	}

	/**
	 * Lit le premier enregistrement, puis le suivant.
	 */
	@Override
	public boolean testParcours()
	{
		// index < 0 is passed as the first-read flag, so after reset or release the next call
		// starts from the first record again.
		if (!source.selectRecords(cle, index < 0, false, 1L, sensAscendant ? 1L : -1L) || source.isAtEnd())
		{
			return false;
		}
		// After the first record index is 0, so getIndex is zero-based here.
		index++;
		return true;
	}

	@Override
	public WDObjet getVariableParcours()
	{
		return source;
	}

	@Override
	public Object getElementCourant()
	{
		return source;
	}

	@Override
	public int getIndex()
	{
		return index;
	}

	@Override
	public WDObjet getSource()
	{
		return source;
	}

	@Override
	public void reset()
	{
		index = -1;
	}

	@Override
	public void finParcours()
	{
	}

	@Override
	public void release()
	{
		index = -1;
	}
}
