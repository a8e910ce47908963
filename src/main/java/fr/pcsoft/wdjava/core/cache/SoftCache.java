/*
 * Maps keys to soft references, so the garbage collector may clear cached values under memory
 * pressure while their keys stay in the map. A read of a cleared entry returns null, just as a
 * missing key does. No size limit or eviction applies beyond what the collector clears.
 */
package fr.pcsoft.wdjava.core.cache;

import fr.pcsoft.wdjava.core.debug.DebugAsserts;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftCache<C,V> implements Cache<C, V> {
	private static final String assertMessage = decode(toChars(""));
	private final HashMap<C, SoftReference<V>> map=new HashMap<C, SoftReference<V>>();
	/* (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.cache.Cache#get2(Object)
	 */
	@Override
	public V get2(final C cle)
	{
		V resultat=null;
		if (cle != null) {
			synchronized (this) {
				if (map.containsKey(cle)) {
					// The key can still be present after its referent has been collected, and then
					// this returns null.
					resultat = map.get(cle).get();
				}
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
		DebugAsserts.assertFalse(cle == null || instance == null, assertMessage);
		V resultat = null;
		if (cle != null && instance != null) {
			synchronized (this) {
				if (map.containsKey(cle)) {
					// Returns the previous value only if it has not been collected yet, and the
					// new value replaces the reference either way.
					resultat = map.get(cle).get();
				}
				map.put(cle, new SoftReference<V>(instance));
			}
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
		if (cle != null) {
			
			synchronized (this) {
				if (map.containsKey(cle)) {
					// The entry is removed even if its value has already been collected, and in
					// that case null is returned.
					resultat = map.remove(cle).get();
				}
			}
		}
		return resultat;
	}
	/* (non Javadoc)
	 * @see fr.pcsoft.wdjava.core.cache.Cache#clear()
	 */
	@Override
	public void clear() {
		if (map!=null) {
			map.clear();
		}
	}
	
	
	
	
	
	private static String decode(char[] ch){
		final int[] key = {57, 7, 86, 36, 54};
		for(int i=0, length=ch.length ; length>i ; i++){
			ch[i] = (char)(ch[i] ^ key[i%5]); 
		}
		return new String(ch).intern();
	}
	private static char[] toChars(String sr){
		char[] ch =sr.toCharArray();
		if(ch.length == 1)ch[0] ^= '6';
		return ch;
	}
	
}
