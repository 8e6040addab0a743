/*
 * Writes big numbers as JSON numbers only within plus or minus (2^53 - 1), the integer range a
 * double holds exactly. Values outside that range are written as strings so that JSON readers keep
 * full precision.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;

public class BigNumberSerializeUtil {

    /**
     * 2^53 - 1 = 9007199254740991; the minimum is its negation.
     */
    private final static long MAX_THRESHOLD = (long) Math.pow(2, 53) - 1;
    private final static long MIN_THRESHOLD = -MAX_THRESHOLD;
    private final static BigInteger BI_MAX_THRESHOLD = BigInteger.valueOf(MAX_THRESHOLD);
    private final static BigInteger BI_MIN_THRESHOLD = BigInteger.valueOf(MIN_THRESHOLD);
    private final static BigDecimal BD_MAX_THRESHOLD = new BigDecimal(MAX_THRESHOLD);
    private final static BigDecimal BD_MIN_THRESHOLD = new BigDecimal(MIN_THRESHOLD);

    public static void serializeBigDecimal(BigDecimal bd, JsonGenerator jgen)
            throws JsonGenerationException, IOException {
        // Both bounds are inclusive. For example, 9007199254740992 becomes the string
        // "9007199254740992". Only magnitude is checked, so 0.1 stays a number. toPlainString
        // avoids exponent form: 1E+20 is written as "100000000000000000000".
        if (bd.compareTo(BD_MAX_THRESHOLD) <= 0 && bd.compareTo(BD_MIN_THRESHOLD) >= 0) {
            jgen.writeNumber(bd);
        } else {
            jgen.writeString(bd.toPlainString());
        }
    }

    public static void serializeBigInteger(BigInteger bi, JsonGenerator jgen)
            throws JsonGenerationException, IOException {
        if (bi.compareTo(BI_MAX_THRESHOLD) <= 0 && bi.compareTo(BI_MIN_THRESHOLD) >= 0) {
            jgen.writeNumber(bi);
        } else {
            jgen.writeString(bi.toString());
        }
    }
}
