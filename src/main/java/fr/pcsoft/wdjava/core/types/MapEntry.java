/*
 * Represents one entry of an ObjectMap and keeps its owner in step on rename: a new name that
 * differs from the current one makes the owner rekey the entry before the name itself is stored.
 */
package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.erreur.WDErreurManager;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.StringUtils;

/*package protected*/ class MapEntry extends VariantMember {
	private static final String errorKey = decodeChars(toXorChars(""));
	
	/*package protected*/ final ObjectMap owner;
	
	/*package protected*/ MapEntry(ObjectMap pOwner, String pName, WDObjet pWDObjet) {
		super(pName, pWDObjet);
		owner = pOwner;
	}
	
	@Override
	protected void assignName(String pName) {    
		// Names that compare as equal give 0 and skip the rekey.
		if (StringUtils.compare(name, pName, 20) != 0) {
			// La clée a été modifiée --> mise à jour de la map
			try {
				// The name field still holds the old key here, which is why this runs before
				// super.assignName.
				owner.rekey(name, pName);
			} catch (IllegalArgumentException iae) {
				// A rejected rekey is only reported, and the rename below still happens.
				WDErreurManager.reportError(Messages.getMessage(errorKey, pName));
			}
		}
		super.assignName(pName);
	}

	private static char[] toXorChars(String s){
		char[] chars = s.toCharArray();
		if ( ( chars.length == 1 ) ){
			chars[0]= (char) ( chars[0] ^ 55 );
		}
		return chars;
	}    
	private static String decodeChars(char[] chars){
		for(int c = 0, len = chars.length; len>c ; c++ ){
			char i = chars[c];
			switch( c % 5 ){
				case 0: i = (char) (i^  112);break;
				case 1: i = (char) (i^  120);break;
				case 2: i = (char) (i^ 40  );break;
				case 3: i = (char) (i^ 36  );break;
				default:i = (char) (i^ 55  );
			}chars[c]= i;
		}
		return new String( chars ).intern();
	}
	
}
