/*
 * Section indexer over a repeated zone whose keys are each item's value for one attribute, read as
 * a string. It registers as an observer of the zone's list adapter when built and unregisters in
 * release, so it follows changes to the zone's data.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.ui.utils.SectionIndexerAdapter;

class AttributValueAdapter extends SectionIndexerAdapter
{
	final WDZoneRepetee zoneRepetee;
	private WDAttributZR attribut;

	public AttributValueAdapter(WDZoneRepetee iZoneRepetee,WDAttributZR iAttribut)
	{
		super();
		zoneRepetee = iZoneRepetee;
		attribut = iAttribut;
		zoneRepetee.listAdapter.registerDataSetObserver(this);
	}

	@Override
	public final void release()
	{
		super.release();
		// The zone's list adapter may already be gone when this is released.
		if (zoneRepetee.listAdapter!=null)
			zoneRepetee.listAdapter.unregisterDataSetObserver(this);
		attribut = null;
	}

	@Override
  public int getItemCount()
  {
	  return zoneRepetee.getModelItemCount();
  }

	@Override
  public String getItemKey(int iPosition)
  {
	  // Positions outside 0 to getItemCount()-1 get an empty key instead of reaching getItemAt.
	  if (iPosition>=0 && iPosition < getItemCount())
	  	return zoneRepetee.getItemAt(iPosition).getAttributeValue(attribut.getIndiceAttribut()).getString();
	  return "";
  }
}
