package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.resources.messages.Messages;
import fr.pcsoft.wdjava.core.utils.KeyNormalizedMap;

import java.util.Map;

public final class ObjectMap extends WDKeyValueCollection<String,WDObjet,VariantMember> {
	private static final String typeNameKey = decode(decode(""));

	// Le nom de la ressource pour exposer le nom du type liée à cet objet
	@Override
	public String getNomType() {
		return Messages.getText(typeNameKey, new String[0]);
	}

	// Elle permet d'encapsuler un nouvelle objet
	@Override
	public WDObjet getElement(String pIndice, boolean pMultiDimension) {
		VariantMember ri = getItem(pIndice);
		if (ri == null) {
			ri=createItem(pIndice);
			indexOfElement(ri, 1);
		}
		return ri;
	}

	@Override
	public boolean isEvaluable() {
		return true;
	}
	
	@Override
	public WDObjet getValeur() {
		return WDObjet.NULL;
	}

	@Override
	public void setValeur(WDObjet pWDObjet) {
		// Comportement par défaut
	}

	// Le type des objets stockés
	@Override
	public int getTypeElement() {
		return 111;
	}

	// Le type des objets stockés dans les dimensions
	@Override
	public Class getElementClass() {
		return VariantMember.class;
	}
	// Création de l'élément vide que l'on pourra assigner.
	@Override
	protected VariantMember createElement() {
		return createItem("");
	}
	
	@Override
	protected Map<String, VariantMember> createMap() {
		return new KeyNormalizedMap<>(20);
	}

	@Override
	public VariantMember createItem(String pKey) {
		return new MapEntry(this,pKey,null);
	}
	private static String decode(char[] chars){
		for(int c = 0, len = chars.length; len>c ; c++ ){
			char i = chars[c];
			switch( c % 5 ){
				case 0: i = (char) (i^ 41  );break;
				case 1: i = (char) (i^ 12  );break;
				case 2: i = (char) (i^ 40  );break;
				case 3: i = (char) (i^ 54  );break;
				default:i = (char) (i^ 3   );
			}chars[c]= i;
		}
		return new String( chars ).intern();
	}
	private static char[] decode(String s){
		char[] i = s.toCharArray();
		if ( ( i.length == 1 ) ){
			i[0]= (char) ( i[0] ^ 3 );
		}
		return i;
	}
}
