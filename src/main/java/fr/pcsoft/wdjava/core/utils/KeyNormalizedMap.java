/*
 * A LinkedHashMap that passes each key through StringUtils.normalize, using the mode given at
 * construction, before every put, get, containsKey and remove. Two keys that normalize to the same
 * string therefore share one entry, and insertion order is kept.
 */
package fr.pcsoft.wdjava.core.utils;

import java.util.LinkedHashMap;

public class KeyNormalizedMap<T> extends LinkedHashMap<String,T> {

    private int keyMode = 0;
    
    public KeyNormalizedMap(int pKeyMode) {
        keyMode = pKeyMode;
    }

    private final String normalizeKey(Object pKey) {
        // pKey must be non-null, since toString is called on it, and the stored key is the
        // normalized form, not the caller's string.
        return StringUtils.normalize(pKey.toString(),keyMode,0);
    }

    @Override
    public boolean containsKey(Object pKey) {
        return super.containsKey(normalizeKey(pKey));
    }

    @Override
    public T get(Object pKey) {
        return super.get(normalizeKey(pKey));
    }

    @Override
    public T put(String pKey,T pValue) {
        return super.put(normalizeKey(pKey),pValue);
    }

    @Override
    public T remove(Object pKey) {
        return super.remove(normalizeKey(pKey));
    }
    
}
