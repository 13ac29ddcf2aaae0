/*
 * Exposes the platform LRU cache under this package; maxSize passes through unchanged.
 */
package org.zw.android.framework.cache;

/**
 * android.util.LruCache under this package's name.
 */
public class LruCache<K, V> extends android.util.LruCache<K, V>
{
    public LruCache(int maxSize)
    {
        super(maxSize);
    }
}
