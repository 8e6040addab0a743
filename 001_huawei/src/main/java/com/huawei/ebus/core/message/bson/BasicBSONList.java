/*
 * A BSON array kept as a map with string keys. Elements sit under decimal index keys "0", "1", and
 * so on, and keys starting with '_' hold named entries. numKeySize is one past the highest index
 * ever put, so gaps are allowed and read back as null, while noneNumKeySize counts the named
 * entries; size is the sum of the two. Removing an index shifts every later element down by one
 * key.
 */
package com.huawei.ebus.core.message.bson;

import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

@SuppressWarnings("unchecked")
public class BasicBSONList extends BasicBSONObject {

    /**
     * SerialVersion UID
     */
    private static final long serialVersionUID = 1983475L;

    /**
     * A logical length, not a count of stored keys: put(5, x) on an empty list sets it to 6.
     */
    private int numKeySize = 0;

    private int noneNumKeySize = 0;

    public BasicBSONList() {

    }

    public BasicBSONList(Object[] value) {
        if (value == null) {
            return;
        }

        for (int i = 0; i < value.length; i++) {
            add(value[i]);
        }
    }

    public BasicBSONList(List<Object> value) {
        if (value == null) {
            return;
        }
        for (Object o : value) {
            add(o);
        }
    }

    public int getSize() {
        return numKeySize;
    }

    @Override
    public int size() {
        return numKeySize + noneNumKeySize;
    }

    @Override
    public void clear() {
        super.clear();
        numKeySize = 0;
        noneNumKeySize = 0;
    }

    public BasicBSONList add(Object value) {
        // Appends at the current logical end, then advances it by one.
        realPut(numKeySize++, value);
        return this;
    }

    private Object realPut(int key, Object value) {
        return super.put(String.valueOf(key), value);
    }

    public Object get(Object key) {
        if (key instanceof Number) {
            // Lets get(3) find the entry stored under "3".
            key = key.toString();
        }
        return super.get(key);
    }

    public Object[] toArray() {
        if (getSize() == 0) {
            return new Object[0];
        }

        TreeSet<Integer> keys = new TreeSet<Integer>(new Comparator<Integer>() {
            @Override
            public int compare(Integer o1, Integer o2) {
                return o1 - o2;
            }
        });

        for (String key : keySet()) {
            if (key.charAt(0) != '_') {
                keys.add(Integer.parseInt(key));
            }
        }

        // Missing indexes come back as null, so a list holding only put(2, "c") gives [null, null,
        // "c"]. Named '_' entries are left out.
        Object[] result = new Object[getSize()];
        for (int i = 0; i < getSize(); i++) {
            if (containsKey(String.valueOf(i))) {
                result[i] = get(i);
            } else {
                result[i] = null;
            }
        }
        return result;
    }

    public Object put(String key, Object value) {
        // keys starting with '_' are named entries, all others must be indexes
        if (key.length() > 0 && key.charAt(0) == '_') {
            // Only a new named key raises the count, so overwriting one leaves size unchanged.
            if (!this.containsKey(key)) {
                noneNumKeySize += 1;
            }
            return super.put(key, value);
        } else {
            int idx = -1;
            try {
                idx = Integer.parseInt(key);
            } catch (Exception e) {
                // Any key that neither starts with '_' nor parses as an int, including the empty
                // string, is rejected.
                throw new BSONException("Error Format for BSONList Key, should a int or startwith _:" + key);
            }

            return put(idx, value);
        }
    }

    public Object directPut(String key, Object value) {
        return put(key, value);
    }

    public Object put(int index, Object value) {
        Object oldValue = realPut(index, value);
        // numKeySize only grows here. Overwriting a lower index or putting a negative one leaves
        // it as it was.
        if (index >= numKeySize) {
            numKeySize = index + 1;
        }
        return oldValue;
    }

    /**
     * A Number is treated as an index, and a String is an index if it parses as an int, otherwise
     * a named key. Any other type throws BSONException.
     */
    public Object remove(Object idx) {
        int removeIdx;
        if (idx instanceof Number) {
            removeIdx = ((Number) idx).intValue();
        } else if (idx instanceof String) {
            try {
                removeIdx = Integer.parseInt((String) idx);
            } catch (NumberFormatException e) {
                String keyToRemove = (String) idx;
                // The static type is String, so this resolves to the remove(String) overload
                // rather than recursing into this method.
                return remove(keyToRemove);
            }
        } else {
            throw new BSONException("Error Number Format for BSONList Key:" + idx);
        }

        return remove(removeIdx);
    }

    public Object remove(int removeIdx) {
        // An index at or past the logical length leaves the list unchanged and returns null.
        if (removeIdx >= getSize()) {
            return null;
        }

        // shift the following entries down by one index
        Object oldValue = super.remove(String.valueOf(removeIdx));
        // Each later element moves down one key, so removing index 1 from [a, b, c] leaves "0"=a
        // and "1"=c. A gap stays a gap because nothing is written for it.
        for (int idx = removeIdx + 1; idx < getSize(); idx++) {
            Object value = super.remove(String.valueOf(idx));
            if (value != null) {
                super.put(String.valueOf(idx - 1), value);
            }
        }
        numKeySize--;
        return oldValue;
    }

    public Object remove(String key) {
        // Unknown keys return null and leave both counts untouched.
        if (!containsKey(key)) {
            return null;
        }
        // keys not starting with '_' are indexes, as put(String) tells them apart
        if (key.charAt(0) != '_') {
            return remove(Integer.parseInt(key));
        }
        Object oldValue = super.remove(String.valueOf(key));
        // Decremented only after a named key was confirmed present, so the count never drops for a
        // missing key.
        noneNumKeySize--;
        return oldValue;
    }
}
