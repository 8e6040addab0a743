package com.huawei.ebus.core.message.bson.util;

import java.time.Instant;
import java.util.Base64;
import java.util.Date;

/**
 * JSON forms of dates and bytes, as {@link JSONTokener} reads them back.
 */
public class Util {

    /**
     * ISO-8601 UTC, e.g. 2024-05-01T12:30:45.123Z (millisecond exact)
     */
    public static String toUTCString(Date date) {
        return Instant.ofEpochMilli(date.getTime()).toString();
    }

    /**
     * Appends the bytes in base64.
     */
    public static void outputBytes(StringBuilder sb, byte[] bytes) {
        sb.append(Base64.getEncoder().encodeToString(bytes));
    }
}
