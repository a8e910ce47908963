/*
 * Presents a tag's records as a list of nfcDonnée items and writes the list back as records
 * whenever the collection reports a change. createList builds the items list from the tag, and
 * release drops it.
 */
package fr.pcsoft.wdjava.nfc;

import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.util.LinkedList;
import java.util.List;

/**
 * Collection ..Donnée d'un tag NFC : un nfcDonnée par enregistrement du tag ; les ajouts et suppressions modifient les
 * enregistrements du tag.
 */
final class NfcDataCollection extends AbstractWDCollection<WDNFCDonnee> {

	final WDNFCTag tag;
	private List<WDNFCDonnee> items;

	NfcDataCollection(WDNFCTag tag) {
		super(true);
		this.tag = tag;
		createList();
	}

	@Override
	public void createList() {
		items = new LinkedList<WDNFCDonnee>();
		// A missing tag, or a tag with no record list, gives an empty collection.
		if (tag != null && tag.tag != null && tag.tag.records != null) {
			for (TagRecord record : tag.tag.records) {
				items.add(new WDNFCDonnee(record));
			}
		}
	}

	@Override
	public void notifyChanged() {
		super.notifyChanged();
		List<TagRecord> records = new LinkedList<TagRecord>();
		for (WDNFCDonnee donnee : items) {
			records.add(donnee.getRecord());
		}
		// The tag gets a fresh record list in item order instead of being edited in place.
		tag.tag.records = records;
	}

	@Override
	public List<WDNFCDonnee> getList() {
		return items;
	}

	@Override
	protected WDNFCDonnee createElement() {
		return new WDNFCDonnee();
	}

	@Override
	public Class getElementClass() {
		return WDNFCDonnee.class;
	}

	@Override
	public int getTypeElement() {
		return 111;
	}

	@Override
	public void release() {
		items = null;
	}
}
