/*
 * Parses JSON text with a single cursor, pos, that every read method moves past what it consumes,
 * so the readers must run in grammar order. parseJson reads the root object's members and copies
 * them into the given root. readValue looks at the first non-blank char and hands off to the
 * object, list, string, number or word readers, recursing for nested values. readObject turns a
 * one-member {"$date"} or {"$bin"} object into a Date or a byte[], and puts the other members of a
 * "$list" object onto that list. Every failure is a BSONException whose message gives the cursor
 * position.
 */
package com.huawei.ebus.core.message.bson.util;

import com.huawei.ebus.core.message.bson.BSONCallback;
import com.huawei.ebus.core.message.bson.BSONException;
import com.huawei.ebus.core.message.bson.BSONObject;
import com.huawei.ebus.core.message.bson.BasicBSONList;

import java.time.Instant;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads JSON text into BSON objects made by a {@link BSONCallback}.<br/>
 * Besides plain JSON it reads back the forms the json transformers write:
 * {"$date":"..."} as Date, {"$bin":"..."} as byte[] and {"_class":..,"$list":[..]} as list.
 */
public class JSONTokener {

    /**
     * Matched to VALUES by index, so the two arrays must keep the same length and order; readValue
     * tries the words in this order with startsWith at the cursor.
     */
    private static final String[] WORDS = { "true", "false", "null", "NaN", "Infinity" };

    private static final Object[] VALUES = { Boolean.TRUE, Boolean.FALSE, null, Double.NaN, Double.POSITIVE_INFINITY };

    private final String text;

    private final BSONCallback callback;

    /**
     * Index of the next unread char; it only moves forward, except where readObject and readString
     * move it back to point an error message at the right place.
     */
    private int pos;

    public JSONTokener(String text, BSONCallback callback) {
        this.text = text;
        this.callback = callback;
    }

    /**
     * Fills root with the members of the JSON object in the text.
     * 
     * @param root the root object, made by the callback
     * @return root
     */
    public Object parseJson(Object root) {
        BSONObject o = (BSONObject) root;
        for (Map.Entry<String, Object> e : readMembers().entrySet()) {
            o.directPut(e.getKey(), e.getValue());
        }
        // skip returns -1 only at the end of the text, so anything other than trailing white space
        // after the closing brace fails.
        if (skip() >= 0) {
            throw error("Unexpected text after the end");
        }
        return root;
    }

    private Object readValue() {
        int c = skip();
        if (c == '{') {
            return readObject();
        }
        if (c == '[') {
            pos++;
            // Elements are stored under the keys "0", "1", ... in read order. The empty list is
            // handled before the loop because the do-while always reads at least one value.
            BasicBSONList list = callback.createList();
            int i = 0;
            if (skip() == ']') {
                pos++;
                return list;
            }
            do {
                list.directPut(String.valueOf(i++), readValue());
            } while (next(',', ']'));
            return list;
        }
        if (c == '"') {
            return readString();
        }
        if (c == '-' || (c >= '0' && c <= '9')) {
            return readNumber();
        }
        for (int i = 0; i < WORDS.length; i++) {
            if (text.startsWith(WORDS[i], pos)) {
                pos += WORDS[i].length();
                return VALUES[i];
            }
        }
        throw error("Expected a value");
    }

    private Object readObject() {
        int start = pos;
        Map<String, Object> m = readMembers();
        // $date is looked up first, so an object holding both keys yields the $date value; the
        // conversion below still needs the map to have exactly one member.
        Object v = m.get("$date") != null ? m.get("$date") : m.get("$bin");
        if (m.size() == 1 && v instanceof String) {
            try {
                // Instant.parse needs ISO-8601 instant text like the text Util.toUTCString writes.
                // A parse or base64 failure moves pos back to the '{', so the error points at the
                // start of the object.
                return m.containsKey("$date") ? Date.from(Instant.parse((String) v)) : Base64.getDecoder().decode((String) v);
            } catch (RuntimeException e) {
                pos = start;
                throw error("Bad " + m.keySet().iterator().next() + " value " + v);
            }
        }
        // When "$list" holds a list, that list is returned and the object's other members, such as
        // _class, are put on it; otherwise a new object from callback.create(false) takes all the
        // members.
        v = m.get("$list");
        BSONObject o = v instanceof BasicBSONList ? (BSONObject) v : callback.create(false);
        try {
            for (Map.Entry<String, Object> e : m.entrySet()) {
                // Skips the $list member itself so the list is not put inside itself.
                if (e.getValue() != o) {
                    o.directPut(e.getKey(), e.getValue());
                }
            }
        } catch (BSONException e) {
            pos = start;
            throw error(e.getMessage());
        }
        return o;
    }

    private Map<String, Object> readMembers() {
        if (skip() != '{') {
            throw error("Expected '{'");
        }
        pos++;
        // LinkedHashMap keeps members in text order; a repeated key keeps its first position but
        // takes the last value.
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        if (skip() == '}') {
            pos++;
            return m;
        }
        do {
            if (skip() != '"') {
                throw error("Expected a key");
            }
            String key = readString();
            // When separator and end are the same char, next only checks for the colon and
            // consumes it; its false result is ignored here.
            next(':', ':');
            m.put(key, readValue());
        } while (next(',', '}'));
        return m;
    }

    private String readString() {
        StringBuilder sb = new StringBuilder();
        // Steps over the opening quote, which the caller has already checked.
        pos++;
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '"') {
                return sb.toString();
            }
            // A backslash that is the last char is kept as it is, and the loop then ends with
            // Unterminated string.
            if (c == '\\' && pos < text.length()) {
                c = text.charAt(pos++);
                int i = "btnfr".indexOf(c);
                if (i >= 0) {
                    c = "\b\t\n\f\r".charAt(i);
                } else if (c == 'u') {
                    // Builds the code unit from exactly four hex digits; for example 0, 0, 4, 1
                    // gives ((0*16+0)*16+4)*16+1 = 65.
                    int u = 0;
                    for (int k = 0; k < 4; k++) {
                        int h = pos < text.length() ? Character.digit(text.charAt(pos), 16) : -1;
                        if (h < 0) {
                            throw error("Bad \\u escape");
                        }
                        pos++;
                        u = u * 16 + h;
                    }
                    c = (char) u;
                } else if ("\"'\\/".indexOf(c) < 0) {
                    // Moves back onto the bad char so the error position points at it.
                    pos--;
                    throw error("Bad escape");
                }
            }
            sb.append(c);
        }
        throw error("Unterminated string");
    }

    private Object readNumber() {
        int start = pos;
        if (text.charAt(pos) == '-') {
            pos++;
            // -Infinity is the only word handled here, because readValue sends every '-' to
            // readNumber before it tries the word table.
            if (text.startsWith("Infinity", pos)) {
                pos += 8;
                return Double.NEGATIVE_INFINITY;
            }
        }
        digits();
        boolean decimal = false;
        if (pos < text.length() && text.charAt(pos) == '.') {
            pos++;
            digits();
            decimal = true;
        }
        if (pos < text.length() && (text.charAt(pos) == 'e' || text.charAt(pos) == 'E')) {
            pos++;
            if (pos < text.length() && (text.charAt(pos) == '+' || text.charAt(pos) == '-')) {
                pos++;
            }
            digits();
            decimal = true;
        }
        String s = text.substring(start, pos);
        // Only numbers with no fraction or exponent are tried as integers. 12 becomes an Integer;
        // 3000000000 becomes a Long, because casting it to int changes it; a value beyond long
        // range falls through to Double.
        if (!decimal) {
            try {
                long l = Long.parseLong(s);
                return l == (int) l ? Integer.valueOf((int) l) : (Object) Long.valueOf(l);
            } catch (NumberFormatException e) {
                // too large for long
            }
        }
        return Double.valueOf(s);
    }

    private void digits() {
        int start = pos;
        while (pos < text.length() && text.charAt(pos) >= '0' && text.charAt(pos) <= '9') {
            pos++;
        }
        // Each digit run needs at least one digit, so "-", "1." and "1e" are rejected.
        if (pos == start) {
            throw error("Expected a digit");
        }
    }

    /**
     * Reads the separator or the end char.
     * 
     * @return true for the separator, false for the end
     */
    private boolean next(char separator, char end) {
        int c = skip();
        if (c != separator && c != end) {
            throw error("Expected '" + separator + (separator == end ? "'" : "' or '" + end + "'"));
        }
        pos++;
        // True only for the separator, and never when separator and end are the same char, so the
        // do-while loops stop at the end char.
        return c == separator && separator != end;
    }

    /**
     * Skips white space.
     * 
     * @return the next char, or -1 at the end
     */
    private int skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos < text.length() ? text.charAt(pos) : -1;
    }

    private BSONException error(String msg) {
        return new BSONException(msg + " at position " + pos + " of the JSON text");
    }
}
