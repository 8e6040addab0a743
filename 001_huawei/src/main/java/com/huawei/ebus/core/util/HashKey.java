/*
 * Cache key that compares its object array element by element, with the hash worked out once when
 * the key is built.
 */
package com.huawei.ebus.core.util;

import java.util.Arrays;

/**
 * 由一个或多个对象组成的缓存键，内容相等则键相等
 *
 */
public final class HashKey {
    private final Object[] keys;

    private final int hash;

    private HashKey(Object[] keys) {
        // The array passed to valueOf is kept as it is; it must not change afterwards, or equal
        // keys could have different hashes.
        this.keys = keys;
        this.hash = Arrays.hashCode(keys);
    }

    public static HashKey valueOf(Object... keys) {
        return new HashKey(keys);
    }

    @Override
    public int hashCode() {
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof HashKey && Arrays.equals(keys, ((HashKey) obj).keys);
    }

    @Override
    public String toString() {
        return Arrays.toString(keys);
    }
}
