/*
 * Delayed task that runs a long click on a repeated zone item. It first clears the zone's pending
 * task reference, then finds the field under the stored position: an image field in an editable
 * table column runs that column's code, and any other field sets longClickDetected and fires the
 * zone's long click for the touched index.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.image.ChampImage;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

class LongClickTask implements Runnable
{
	final WDAbstractZoneRepetee zoneRepetee;
	final WDAbstractZRRenderer.AbstractRepetitionView repetitionView;
	final int[] position;
	final int nTouchedIndex;

	LongClickTask(WDAbstractZoneRepetee iZoneRepetee,WDAbstractZRRenderer.AbstractRepetitionView iRepetitionView,int[] iPosition,int iTouchedIndex)
	{
		zoneRepetee = iZoneRepetee;
		repetitionView = iRepetitionView;
		position = iPosition;
		nTouchedIndex = iTouchedIndex;
	}

	@Override
  public void run()
  {
 		// Cleared first so that the zone no longer sees a pending long click, even when no field
 		// is found.
 		zoneRepetee.longClickTask = null;
		// position holds the two touch coordinates captured when the task was created.
		Champ2 champ = repetitionView.getChampAt(position[0],position[1]);
		if (champ != null)
		{
			if (champ instanceof ChampImage && champ.getTableColumn()!=null)
			{
				// Contrôle pour voir si la colonne accepte la saisie
				TableColumn2 colonne = champ.getTableColumn();
				if (colonne.isEditable())
				{
					((UIComponent)colonne).appelPCode(18);
				}
			}
			else
			{
				// TouchInterceptor reads this flag and stops feeding gestures to its detector, so
				// the same touch does not also fire a normal click.
				zoneRepetee.longClickDetected = true;
				zoneRepetee.onItemLongClick(nTouchedIndex);
			}
		}
  }
}
