package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class ParcoursType2005 extends CollectionTraversal {
	final AttributeCollection owner;
	private static final String typeErrorMessage	= decode(toChars(""));
	
	ParcoursType2005( AttributeCollection owner, IWDCollection collection,WDObjet wdSearchedValue, WDObjet searchFieldname, WDObjet wdKeyFrom, boolean singleField, boolean bCaseSensitive) {
		super(collection, wdSearchedValue, searchFieldname, wdKeyFrom, singleField, bCaseSensitive);
		this.owner							= owner;
	}
	@Override
	protected void checkElement() {
		super.checkElement();
		if(currentElement.getTypeVarExt()!=2005){
			WDErreurManager.raiseError(Messages.getMessage(typeErrorMessage, currentElement.getNomType(), WDConversions.typeLabel(2005)));
		}
	}
	static private String decode(char[] s) {
		int l					= s.length;
		int j					= 0;
		int p					= 0;
		char c					= '\u0000';
		while (l > j) {
			c					= s[j];
			p					= j % 5;
			switch (p) {
				default:
					p=58;
					break;
					
				case 0:
					p=49;
					break;
					
				case 1:
					p=46;
					break;
					
				case 2:
					p=123;
					break;
				case 3:
					p=4;
					break;
			}
			c					= (char) (c ^ p);
			s[j]				= c;
			j++;
		}
		return new String(s).intern();
	}
	static private char[] toChars(String s) {
		char[] r = s.toCharArray();
		if(r.length==1)r[0]^=58;
		return r;	
	}
}
