package fr.pcsoft.wdjava.core.types;

import fr.pcsoft.wdjava.core.ValueSlot;
import fr.pcsoft.wdjava.core.WDObjet;
import fr.pcsoft.wdjava.core.serial.Serializer;
import fr.pcsoft.wdjava.core.serial.SerialException;
import fr.pcsoft.wdjava.core.serial.binary.BinaryFormatError;
import fr.pcsoft.wdjava.core.serial.binary.BinarySerializer;
import fr.pcsoft.wdjava.core.serial.text.TextSerializer;
import fr.pcsoft.wdjava.core.serial.text.TextWriter;
import fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implémentation de base d'une collection associative WL (Liste associative, associationV, ...).
 * 
 * @param <K>
 *            Le type de la clé de la collection
 * @param <V>
 *            le type de la valeur de la collection
 * @param <T>
 *            le type de l'élément de la collection
 */
public abstract class WDKeyValueCollection<K,V extends WDObjet , T extends WDObjet & ValueSlot<K,V>> extends AbstractWDCollection<T> implements Serializer {
	private List<T>	list;
	
	/**
	 * Map d'association entre les clés et les éléments qui sont dans la liste.
	 */
	Map<K,T>	m;
		
	/**
	 * Retourne le slot de la collection représentant par la clé fourniture.
	 * 
	 * @param i_wdKey
	 *            La clé du slot recherché.
	 * @return Le slot de la liste associative à la clé donnée ou <code>null</code> si la clé ne possède pas de slot.
	 */
	public final T getItem(K i_wdKey) {
		return m.get(i_wdKey);
	}
	
	/**
	 * Permet de créer un élément de la liste avec la clé fournie en paramètre.
	 * 
	 * @param i_wdKey
	 *            La clé de l'élément à créer.
	 * @return le slot créé.
	 */
	public abstract T createItem(K i_wdKey);
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void createList() {
		list = new KeyValueList(this);
		m = createMap();
	}
	
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.types.collection.AbstractWDCollection#getClone()
	 */
	@Override
	public WDObjet getClone() {
		WDKeyValueCollection<K,V,T>	res = (WDKeyValueCollection<K,V,T>) super.getClone();
		res.m.clear();
		for (WDObjet v : res.list) {
			res.m.put( ((ValueSlot<K,V>) v).getKey(),(T)v);
		}
		return res;
	}
	
	/**
	 * Constructeur de la map d'association entre les clés et les éléments.
	 * 
	 * @return La map à utiliser.
	 */
	protected Map<K,T> createMap() {
		return new HashMap<K,T>();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public List<T> getList() {
		return list;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getTypeVar() {
		return 143;
	}
	
	/**
	 * Raccourci pour indiquer si la variable est une variable interne (toujours <code>true</code>).
	 * 
	 * @return <code>true</code>.
	 */
	@Override
	public boolean isVariableInterne() {
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see fr.pcsoft.wdjava.core.types.WDObjetBase#razVariable()
	 */
	@Override
	public void razVariable() {
		if (m!=null) {
			m.clear();
			m = null;
		}
		if (list!=null) {
			list.clear();
			list = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void release() {
		razVariable();
	}
	
	/**
	 * Change la clé d'un élément.
	 * 
	 * @param i_wdOldKey
	 *            l'ancienne clé de l'élément.
	 * @param i_wdNewKey
	 *            la nouvelle clé de l'élément ; une {@link IllegalArgumentException} est levée si elle est déjà utilisée.
	 */
	protected void rekey(K i_wdOldKey,K i_wdNewKey) {
		if (m.containsKey(i_wdNewKey)) 		{
			throw new IllegalArgumentException();
		}
		WDObjet v = m.remove(i_wdOldKey);
		m.put(i_wdNewKey,(T)v);		
	}
	
	
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void serialize(BinarySerializer ss) throws SerialException {
		
		ss.beginObject();
	
		for (WDObjet valeur : list) {
			if (((ValueSlot<K,V>) valeur).isSet() && ((ValueSlot<K,V>) valeur).isReadOnly() ) {
				ss.writeProperty(((ValueSlot<K,V>) valeur).getKey().toString(), ((ValueSlot<K,V>) valeur).getValue());
			}			
		}
		
		ss.endObject();
		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deserialize(BinaryFormatError is) throws SerialException {
		// Do nothing... 	
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void serialize(TextWriter aos) throws IOException {
		// Do nothing...		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void deserialize(TextSerializer ss) throws SerialException {
		// DO nothing...		
	}
}
