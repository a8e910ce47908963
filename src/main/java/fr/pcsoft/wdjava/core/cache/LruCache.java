/*
 * Keeps values in an access-ordered map and, after each put, evicts the least recently used
 * entries until the summed size fits within maxSize. Each entry counts sizeOf, which is 1 by
 * default, so maxSize is an entry count unless a subclass overrides it. Map and counter changes
 * happen under the instance lock, but entryEvicted callbacks run outside it. For example, with
 * maxSize 2, putting a and b, reading a, then putting c evicts b.
 */
package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache<C,V> implements Cache<C,V> {
	
	private final static String[] messages = { decode(toChars("")),				//0
											   decode(toChars("")),               //1
											   decode(toChars(""))            //2
										};
	/**
	 * With access order on, iteration starts at the entry least recently read or written.
	 */
	private final LinkedHashMap<C,V> map;
	/**
	 * Sum of sizeOf over the stored entries, which evictExcess compares with maxSize.
	 */
	private int currentSize=0;
	private int maxSize=0;
	
	
	/**
	 * @param maxSize Max size of objects to keep in en the cache.
	 * 
	 */
	public LruCache(final int maxSize) {
		DebugAsserts.assertGreater(maxSize, 0L, messages[2]);
		this.maxSize = maxSize;
		// The true flag selects access order, which evictExcess relies on to find the eldest
		// entry.
		this.map=new LinkedHashMap<C, V>(0,0.75f,true);
	}
	/* (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.cache.Cache#get2(Object)
	 */
	@Override
	public V get2(final C cle)
	{
		V resultat = null;
		if (cle != null) {
			synchronized (this) {
				// A hit also moves the entry to the end of the iteration order.
				resultat = map.get(cle);
			}
		}
		return resultat;
	}
	/* (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.cache.Cache#put(Object, Object)
	 */
	@Override
	public V put(final C cle,final V instance)
	{
		DebugAsserts.assertFalse(cle == null || instance == null, messages[0]);
		V resultat=null;
		if (cle!=null && instance!=null) {
			synchronized (this) {
				// Adds the new entry's size first, then takes off the size of any value it
				// replaces, so an overwrite changes the total by the difference only.
				currentSize+=Math.abs(sizeOf(cle,instance));
				resultat=map.put(cle, instance);
				if (resultat!=null) {
					currentSize-=Math.abs(sizeOf(cle, resultat));
				}
			}
			// The replaced value is reported as evicted outside the lock.
			if(resultat!=null)entryEvicted(resultat);
			evictExcess();
		}
		return resultat;
	}
	/* (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.cache.Cache#remove(Object)
	 */
	@Override
	public V remove(final C cle)
	{
		V resultat=null;
		if (cle!=null) {
			synchronized (this) {
				resultat=map.remove(cle);
				if (resultat!=null) {
					currentSize-=sizeOf(cle, resultat);
				}
			}
			if (resultat!=null) {
				entryEvicted(resultat);
			}
		}
		
		
		return resultat;
	}
	/* (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.cache.Cache#clear()
	 */
	@Override
	public synchronized void clear() {
		if (map!=null) {
			map.clear();
		}
		currentSize=0;
	}
	
	/**
	 * Subclasses can override this to weigh entries; the default makes every entry count as 1.
	 */
	protected int sizeOf(C cle, V instance)
	{
		return 1;
	}
	protected void entryEvicted(V instance)
	{
		
	}
	/**
	 * Supprime les entrées les moins récemment utilisées tant que la taille dépasse la taille maximale.
	 */
	private void evictExcess() {
		V instance=null; 
        while (true) {
        	synchronized (this) {
        		// A negative total, or a nonzero total with an empty map, means the counter is out
        		// of step, so the map is emptied and the total reset to 0.
        		DebugAsserts.assertFalse(currentSize<0 || (map.isEmpty() && currentSize!=0), messages[1]);
                if (currentSize < 0 || (map.isEmpty() && currentSize != 0)) {
                    currentSize = 0;
                    map.clear();
                    break;
                }
                if (currentSize <= maxSize || map.isEmpty()) {
                    break;
                }
                // The first entry in access order is the least recently used one.
                Map.Entry<C, V> toEvict = map.entrySet().iterator().next();
                C key = toEvict.getKey();
                instance=toEvict.getValue();
                map.remove(key);
                currentSize-=sizeOf(key,instance);
        	}
            // The callback runs after the lock is released, once per evicted entry.
            entryEvicted(instance);
        }
    }
	
	
	private static String decode(char[] ch){
		final int[] key = {117, 54, 38, 10, 27};
		for(int i=0, length=ch.length ; length>i ; i++){
			ch[i] = (char)(ch[i] ^ key[i%5]); 
		}
		return new String(ch).intern();
	}
	private static char[] toChars(String sr){
		char[] ch =sr.toCharArray();
		if(ch.length == 1)ch[0] ^= 27;
		return ch;
	}
}
