// Stand-in for the USF framework's CopyOnWriteHashMap: reads go to the current map without locking,
// each write replaces it with a changed copy.
package com.huawei.csc.usf.framework.util;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CopyOnWriteHashMap<K, V> extends AbstractMap<K, V> {

    private volatile Map<K, V> map;

    public CopyOnWriteHashMap() {
        map = new HashMap<K, V>();
    }

    public CopyOnWriteHashMap(int initialCapacity) {
        map = new HashMap<K, V>(initialCapacity);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return Collections.unmodifiableMap(map).entrySet();
    }

    @Override
    public synchronized V put(K key, V value) {
        Map<K, V> copy = new HashMap<K, V>(map);
        V old = copy.put(key, value);
        map = copy;
        return old;
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> m) {
        Map<K, V> copy = new HashMap<K, V>(map);
        copy.putAll(m);
        map = copy;
    }

    @Override
    public synchronized V remove(Object key) {
        Map<K, V> copy = new HashMap<K, V>(map);
        V old = copy.remove(key);
        map = copy;
        return old;
    }

    @Override
    public synchronized void clear() {
        map = new HashMap<K, V>();
    }
}
