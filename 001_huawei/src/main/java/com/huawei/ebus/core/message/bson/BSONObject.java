package com.huawei.ebus.core.message.bson;

import java.util.Map;
import java.util.Set;

/**
 * A map-like BSON document with a few extra methods to make it easier to use.
 */
@SuppressWarnings("unchecked")
public interface BSONObject {

    /**
     * Adds a key/value pair to this object.
     *
     * @param key   key under which to store
     * @param value value to store
     * @return the value previously stored under the key
     */
    public Object put(String key, Object value);

    /**
     * Adds key/value pairs in the {@code values} map to this object.
     *
     * @param values map of values to set
     */
    public void putAll(BSONObject values);

    /**
     * Gets a value by key .
     *
     * @param key key to use for lookup
     * @return value associated with the key
     */
    public Object get(Object key);

    /**
     * Converts this object to a Map.
     *
     * @return a Map representing this BSONObject
     */
    Map<String, Object> toMap();

    /**
     * Returns this object as a Map, without copying
     *
     * @return a Map representing this BSONObject
     */
    Map<String, Object> toMapRef();

    /**
     * Removes a key from this object.
     *
     * @param key key to remove
     * @return the removed value or null if failed to be removed
     */
    public Object removeField(String key);

    /**
     * Removes a key/value pair from this object.
     *
     * @param o key to remove
     * @return the removed value or null if failed to be removed
     */
    public Object remove(Object o);

    /**
     * Check is a given key is in this object.
     *
     * @param key key name to check for
     * @return true if key exists
     */
    public boolean containsField(String key);

    /**
     * Get a list of all keys in this object.
     *
     * @return a set of all keys
     */
    public Set<String> keySet();

    /**
     * For BasicBSONList this just calls put(key, value), so the list's key rules and counters
     * still apply.
     */
    public Object directPut(String key, Object value);

}
