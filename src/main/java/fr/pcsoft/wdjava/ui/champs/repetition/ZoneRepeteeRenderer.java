/*
 * Renderer for a repeated zone that builds row views and break row layouts, and turns property
 * changes on a field into default values of zone attributes. Properties that need no layout update
 * are stored on an attribute of the field, created on first use, and the zone's content is updated
 * after each change.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import android.content.Context;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;

public class ZoneRepeteeRenderer extends WDAbstractZRRenderer
{
	private static final String attributPrefix = decrypt(toChars(""));

	public ZoneRepeteeRenderer(WDAbstractZoneRepetee iZoneRepetee)
	{
		super(iZoneRepetee);
	}

	@Override
	protected PinnedRuptureLayout createRuptureLayout(Context iContext,int[] iPosition)
	{
		return new RuptureRowLayout(this,iContext,iPosition);
	}
	
	@Override
	public ChampRowView createRowView(Context iContext,boolean iFromRecycler)
	{
		ChampRowView rowView = new ChampRowView(this,iContext,iFromRecycler);
		return rowView;
	}

	@Override
	public void applyProperty(Champ2 iChamp,EWDPropriete iPropriete,WDObjet iValeur)
	{
		super.applyProperty(iChamp,iPropriete,iValeur);

		// Properties that need a layout update are only applied through the parent call above.
		if (!zoneRepetee.isPropNeedUpdateLayout(iPropriete))
		{
			// On recherche l'attribut
			AttributeDescriptor attribut = iChamp.getAttribut(iPropriete);
			if (attribut == null)
			{
				// The name is attributPrefix followed by the field name and the property's
				// ordinal, e.g. a field named Label and ordinal 7 give a name ending in Label7.
				String nomAttribut = attributPrefix+iChamp.getName()+String.valueOf(iPropriete.ordinal());
				attribut = zoneRepetee.creerAttribut(nomAttribut,iPropriete,iChamp);
			}
			attribut.setValeurDefautAttribut(iValeur);
		}

		// Runs for every property, whether or not an attribute was updated.
		zoneRepetee.updateContenu();
	}
	
	private static String decrypt(final char[] chars)
  {
		char[] keys = {0x0056,0x0061,0x0014,0x001D,0x005C};
		int len = chars.length;
		for (int i = 0; len>i;)
		{
			chars[i] ^= keys[i++%5];
		}
		return new String(chars).intern();
  }

  private static char[] toChars(final String iValeur)
  {
		char[] chars = iValeur.toCharArray();
		if (chars.length == 1)
			chars[0] ^= 0x005C;
		return chars;
  }
}
