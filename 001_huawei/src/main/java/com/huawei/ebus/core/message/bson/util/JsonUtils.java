/*
 * Converts objects to compact or indented JSON through the shared default manager, and compares
 * values structurally. equals picks a strategy by the runtime types of both arguments: BSON
 * objects are compared key by key, recursing back into equals for each value; byte arrays are
 * compared by content; anything else falls back to Object.equals.
 */
package com.huawei.ebus.core.message.bson.util;

import com.huawei.ebus.core.message.bson.BSONObject;

import java.util.Arrays;
import java.util.Map;

public class JsonUtils {
    private interface Comparator {
        boolean equals(Object o1, Object o2);
    }

    private static Comparator defaultComparator = new Comparator() {
        @Override
        public boolean equals(Object o1, Object o2) {
            return o1.equals(o2);
        }
    };
    /**
     * Equal sizes plus every key of b1 present in b2 with an equal value means both hold the same
     * key set; nested BSONObject or byte[] values get the matching comparator via the recursive
     * call.
     */
    private static Comparator bsonComparator = new Comparator() {
        @Override
        public boolean equals(Object o1, Object o2) {
            BSONObject b1 = (BSONObject) o1;
            BSONObject b2 = (BSONObject) o2;

            if (b1.toMapRef().size() != b2.toMapRef().size()) {
                return false;
            }

            for (Map.Entry<String, Object> entry : b1.toMapRef().entrySet()) {
                String key = entry.getKey();
                if (!(b2.containsField(key) && JsonUtils.equals(entry.getValue(), b2.get(key)))) {
                    return false;
                }
            }

            return true;
        }
    };
    private static Comparator byteArrayComparator = new Comparator() {
        @Override
        public boolean equals(Object o1, Object o2) {
            return Arrays.equals((byte[]) o1, (byte[]) o2);
        }

    };

    public static StringBuilder toJson(StringBuilder sb, Object object) {
        return JsonTransformerManagerFactory.createDefaultTransformerManager().toJson(sb, object);
    }

    /**
     * Starts at layer 0, so top-level members get no tab and each deeper layer adds one.
     */
    public static StringBuilder toPrettyJson(StringBuilder sb, Object object) {
        return JsonTransformerManagerFactory.createDefaultTransformerManager().toJson(
                sb,
                object,
                0,
                DefaultJsonTransformerManager.PRETTY_FORMATER);
    }

    /**
     * Two nulls count as equal, and one null never equals a non-null, so the comparators never
     * receive null.
     */
    public static boolean equals(Object o1, Object o2) {
        if (null == o1) {
            return null == o2;
        }
        if (null == o2) {
            return false;
        }

        Comparator comparator = findComparator(o1, o2);
        return comparator.equals(o1, o2);
    }

    /**
     * A special comparator is chosen only when both sides share the type; a BSONObject compared
     * with a byte[] uses o1.equals. Two arrays {1,2} and {1,2} are equal here though distinct
     * objects.
     */
    private static Comparator findComparator(Object o1, Object o2) {
        if ((o1 instanceof BSONObject) && (o2 instanceof BSONObject)) {
            return bsonComparator;
        } else if ((o1 instanceof byte[]) && (o2 instanceof byte[])) {
            return byteArrayComparator;
        }
        return defaultComparator;
    }
}
