package fr.pcsoft.wdjava.xml.dino;

import fr.pcsoft.wdjava.core.WDConversions;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.parcours.collection.CollectionTraversal;
import fr.pcsoft.wdjava.core.types.collection.IWDCollection;

class ParcoursType2006 extends CollectionTraversal {
	final NamespaceCollection owner;
	private static final String typeErrorMessage	= decode(toChars(""));
	

	ParcoursType2006( NamespaceCollection owner, IWDCollection collection,WDObjet wdSearchedValue, WDObjet searchFieldname, WDObjet wdKeyFrom, boolean singleField, boolean bCaseSensitive) {
		super(collection, wdSearchedValue, searchFieldname, wdKeyFrom, singleField, bCaseSensitive);
		this.owner							= owner;
	}
	@Override
	protected void checkElement() {
		super.checkElement();
		if(currentElement.getTypeVarExt()!=2006){
			WDErreurManager.raiseError(Messages.getMessage(typeErrorMessage, currentElement.getNomType(), WDConversions.typeLabel(2006)));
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
					p=34;
					break;
					
				case 0:
					p=124;
					break;
					
				case 1:
					p=17;
					break;
					
				case 2:
					p=57;
					break;
				case 3:
					p=117;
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
		if(r.length==1)r[0]^=34;
		return r;	
	}
}
