/*
 * Stands in for one field at one row of a repeated zone, reading and writing its properties per
 * row. Reads try the row's stored attribute value, then the attribute's default, then the field
 * itself. Writes go to the row's attribute store, creating an attribute on demand when autoCreate
 * is on, then notify the zone and redraw the cell. Without an attribute, a write changes the field
 * directly. Focus requests become a cell edit on the field's table column.
 */
package fr.pcsoft.wdjava.ui.champs.repetition;

import fr.pcsoft.wdjava.core.EWDPropriete;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.application.WDComponent;
import fr.pcsoft.wdjava.core.erreur.WDException;
import fr.pcsoft.wdjava.ui.UIComponent;
import fr.pcsoft.wdjava.ui.champs.AttributeDescriptor;
import fr.pcsoft.wdjava.ui.champs.Champ2;
import fr.pcsoft.wdjava.ui.champs.ChampProxy;
import fr.pcsoft.wdjava.ui.champs.table.colonne.TableColumn2;

public class RepeatedCellChamp extends ChampProxy
{
	private static final String attributePrefix=decodeChars(toKeyChars(""));
	private WDAbstractZoneRepetee owner;
	private boolean autoCreate=true;
	
	public RepeatedCellChamp(WDAbstractZoneRepetee owner, Champ2 c,int pos) {
		super(c,pos);
		this.owner = owner;	
	}

	public final void setAutoCreate(boolean b) {
		autoCreate = b;
	}
	
	/**
	 * index is zero-based while the zone's get takes a one-based position, so index 0 fetches
	 * element 1; the result is cast to CellColorProvider.
	 */
	protected CellColorProvider getCellView() {
		
		return (CellColorProvider) owner.get(WDConversions.toOneBased(index));
	}

	
	@Override
	protected WDObjet readProperty(EWDPropriete prop) {
		AttributeDescriptor attr = champ.getAttribut(prop);
		// Only WDAttributZR attributes hold per-row values; a null stored value or a missing cell
		// falls through to the default.
		if (attr!=null && attr instanceof WDAttributZR)
		{
			CellColorProvider cellView = getCellView();
			if (cellView!=null)
			{
				WDObjet o= cellView.getAttributeValue(((WDAttributZR)attr).getIndiceAttribut());
				if (o!=null)
					return o;
			}
		}
		// Any attribute, per-row or not, can supply a non-null default before the field's own
		// property is used.
		if (attr!=null)
		{
			WDObjet o = attr.getValeurDefautAttribut();
			if(o!=null)
				return o;
		}
		return champ.getProp(prop);
	}
	
@Override
	public void prendreFocus() throws WDException {
		// Without a table column this does nothing.
		TableColumn2 c = champ.getTableColumn();
		if (c!=null)
			c.editCell(index);
	}



	
	@Override
	protected void writeProperty(EWDPropriete prop,WDObjet value) {
		AttributeDescriptor attr =champ.getAttribut(prop);
		// With autoCreate on, a missing or non-WDAttributZR attribute is replaced by one named
		// from the prefix, the field name and the property's ordinal, for example prefix + name +
		// "7" for ordinal 7.
		if (autoCreate && (attr==null || !(attr instanceof WDAttributZR)))
			attr=owner.creerAttribut(attributePrefix + champ.getName() + String.valueOf(prop.ordinal()), prop, champ);
		if (attr!=null)
		{
			CellColorProvider cellView = getCellView();
			// With no cell at this index, nothing is stored, notified or redrawn.
			if (cellView!=null)
			{
				cellView.setAttributeValue(((WDAttributZR)attr).getIndiceAttribut(), value);
				owner.notifModifValeurAttribut(((WDAttributZR)attr), index, value);
				owner.redessinerCellule(index, true);
			}
		}
		else
			{
				// With no attribute, the property is set on the field itself rather than on this
				// row, and the zone is told of the change.
				champ.setProp(prop, value);
				owner.onChampPropertyValueChanged(champ, prop, value);
			}
		
	}

	@Override
	public WDComponent getElementProjet() {
		return owner!=null?owner.getElementProjet():null;
	}

	@Override
	public UIComponent getOwner() {
		return owner;
	}
	
/**
 * XORs each character in place with a key chosen by its position modulo 5, then returns the
 * interned string.
 */
private static String decodeChars(char[] s) {
    for (int i = 0, length = s.length; length > i; i++) {
        s[i] = (char) (s[i] ^ (i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 51 : 27 : 126 : 112 : 121));
    }
    return new String(s).intern();
}


/**
 * Only a one-character input gets an extra XOR, using the same key decodeChars applies at position
 * 4; other lengths pass through unchanged.
 */
private static char[] toKeyChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
        chars[0] ^= 51;
    }

    return chars;
}
}
