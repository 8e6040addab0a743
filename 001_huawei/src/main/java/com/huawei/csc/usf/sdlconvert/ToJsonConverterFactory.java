/*
 * Supplies the converters that write SDL-typed values to JSON through a Jackson JsonGenerator and
 * read them back from a JsonParser. Each simple type has one shared static instance, and all but
 * the void converter extend SdlTypeToJsonConverter: a null source is written as JSON null, and
 * everything else goes to the type's doWrite. On the read side, native tokens are accepted, and
 * strings are trimmed, with blank or "null" text mapped to null. Unparsable text is reported
 * through ctxt.weirdStringException, and any other token through ctxt.mappingException.
 * initSimpleConverter binds these instances to SdlType keys. The create/update hooks give each
 * list, map and POJO type a fresh converter, which the factory then fills with its element, value
 * or property converters.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonTokenId;
import com.fasterxml.jackson.core.io.NumberInput;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.ebus.sdl.SdlType;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Map;

/**
 * 
 * ToJsonConverterFactory 对象到json的转化
 * <p>
 * 和json互转工具的核心实现接口
 * <p>
 * 
 */
public class ToJsonConverterFactory extends AbstractEBusConverterFactory<Converter>
{
    /**
     * Used only by timestampConverter, to log sources it cannot turn into a timestamp before it
     * writes null.
     */
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(ToJsonConverterFactory.class);

    /**
     * Base for every simple converter here except voidConverter. It centralises null handling on
     * write and the special-text tests used by the readers.
     */
    protected static abstract class SdlTypeToJsonConverter implements Converter
    {
        @Override
        public void write(JsonGenerator jgen, Object src, boolean isXml) throws JsonGenerationException, IOException
        {
            // Because null is handled here, each doWrite can cast src without a null check. isXml
            // is dropped, so simple values come out the same for JSON and XML output.
            if (null == src)
            {
                jgen.writeNull();
                return;
            }
            doWrite(jgen, src);
        }

        protected abstract void doWrite(JsonGenerator jgen, Object src)
                throws JsonGenerationException, IOException;

        /**
         * Exact, case-sensitive match on text the callers have already trimmed. "null" becomes
         * null, while "NULL" or "Null" falls through to parsing and is rejected as invalid.
         */
        protected boolean _hasTextualNull(String value)
        {
            return "null".equals(value);
        }

        /**
         * These three helpers are only consulted after the first-character switch in the double
         * and float readers, so each spelling is tested only when its leading character matches.
         */
        protected final boolean _isNegInf(String text)
        {
            return "-Infinity".equals(text) || "-INF".equals(text);
        }

        protected final boolean _isPosInf(String text)
        {
            return "Infinity".equals(text) || "INF".equals(text);
        }

        protected final boolean _isNaN(String text)
        {
            return "NaN".equals(text);
        }

    }

    /**
     * doWrite casts to Boolean, so the source must be a Boolean instance; the read side also
     * accepts string spellings.
     */
    protected static final Converter booleanConverter = new SdlTypeToJsonConverter()
    {

        @Override
        protected void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            jgen.writeBoolean((Boolean) src);
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            switch (jp.getCurrentTokenId())
            {
                case JsonTokenId.ID_STRING:
                    // After trimming, only four spellings are accepted. For example, " True "
                    // gives TRUE, while "TRUE" or "1" raises a weird-string exception naming
                    // deser's handled type.
                    String text = jp.getText().trim();
                    if ("true".equals(text) || "True".equals(text))
                    {
                        return Boolean.TRUE;
                    }
                    if ("false".equals(text) || "False".equals(text))
                    {
                        return Boolean.FALSE;
                    }
                    if (text.length() == 0)
                    { // blank is handled as null
                        return (Boolean) null;
                    }
                    throw ctxt.weirdStringException(text, deser.handledType(), "only \"true\" or \"false\" recognized");

                case JsonTokenId.ID_TRUE:
                    return Boolean.TRUE;

                case JsonTokenId.ID_FALSE:
                    return Boolean.FALSE;

                // A JSON null token, a number, an object or an array all fall through to the
                // mapping exception; there is no numeric-to-boolean coercion.
                case JsonTokenId.ID_NULL:
                default:
            }
            /* no coercions for other tokens: */
            throw ctxt.mappingException(Object.class);
        }
    };

    /**
     * Shared by INT, SHORT and BYTE. doWrite casts to Integer, so the source must be an Integer
     * instance even for the smaller SDL types.
     */
    protected static final Converter intConverter = new SdlTypeToJsonConverter()
    {

        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            jgen.writeNumber(((Integer) src).intValue());
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            switch (jp.getCurrentTokenId())
            {
                case JsonTokenId.ID_NUMBER_INT:
                    // Returns the parser's Number as-is, so a literal beyond int range comes back
                    // as a Long or BigInteger; there is no range check on this path.
                    return jp.getNumberValue();
                case JsonTokenId.ID_STRING:
                    String text = jp.getText().trim();
                    try
                    {
                        int len = text.length();
                        if (_hasTextualNull(text))
                        {
                            return (Integer) null;
                        }
                        // A string of nine characters or fewer always fits in an int, so only
                        // longer text is parsed as a long and range-checked. For example,
                        // "3000000000" gives 3000000000 > 2147483647 and raises the overflow
                        // exception, while "-123456789" fits and is returned as an int. The
                        // overflow exception is not an IllegalArgumentException, so the catch
                        // below lets it pass unchanged.
                        if (len > 9)
                        {
                            long l = Long.parseLong(text);
                            if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
                            {
                                throw ctxt.weirdStringException(text,
                                                                deser.handledType(),
                                                                "Overflow: numeric value (" + text
                                                                        + ") out of range of Integer ("
                                                                        + Integer.MIN_VALUE + " - " + Integer.MAX_VALUE
                                                                        + ")");
                            }

                            return (int) l;
                        }
                        // Blank text is checked only here, after the length test; an empty string
                        // has length 0 and never enters the long branch.
                        if (len == 0)
                        {
                            return (Integer) null;
                        }
                        return NumberInput.parseInt(text);
                    }
                    catch (IllegalArgumentException iae)
                    {
                        // A NumberFormatException from Long.parseLong is an
                        // IllegalArgumentException, so malformed long text is reported here as an
                        // invalid Integer.
                        throw ctxt.weirdStringException(text, deser.handledType(), "not a valid Integer value");
                    }
                // Booleans and the JSON null token are not coerced and end in the mapping
                // exception.
                case JsonTokenId.ID_NULL:
                case JsonTokenId.ID_TRUE:
                case JsonTokenId.ID_FALSE:
                default:
            }
            /* no coercions for other tokens: */
            throw ctxt.mappingException(Object.class);
        }

    };

    /**
     * Also serves as the token reader for dateConverter and timestampConverter, so its accepted
     * inputs define theirs.
     */
    protected static final Converter longConverter = new SdlTypeToJsonConverter()
    {

        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            jgen.writeNumber(((Long) src).longValue());
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            switch (jp.getCurrentTokenId())
            {
                case JsonTokenId.ID_NUMBER_INT:
                    // With USE_BIG_INTEGER_FOR_INTS enabled, every integer literal, even 5, comes
                    // back as a BigInteger; otherwise the parser's natural Number type is
                    // returned.
                    if (ctxt.isEnabled(DeserializationFeature.USE_BIG_INTEGER_FOR_INTS))
                    {
                        return jp.getBigIntegerValue();
                    }
                    return jp.getNumberValue();
                case JsonTokenId.ID_STRING:
                    String text = jp.getText().trim();
                    // Blank and "null" strings both become null before any parsing is tried.
                    if (text.length() == 0)
                    {
                        return (Long) null;
                    }
                    if (_hasTextualNull(text))
                    {
                        return (Long) null;
                    }
                    try
                    {
                        return NumberInput.parseLong(text);
                    }
                    catch (IllegalArgumentException iae)
                    {
                        throw ctxt.weirdStringException(text, deser.handledType(), "not a valid Long value");
                    }
                // The JSON null token throws here rather than returning null; dates and timestamps
                // inherit this behaviour.
                case JsonTokenId.ID_TRUE:
                case JsonTokenId.ID_FALSE:
                case JsonTokenId.ID_NULL:
                default:
                    throw ctxt.mappingException(Object.class);

            }
        }

    };

    /**
     * Used for CHAR, STRING, every enum type, and the Clob and Blob names. Writing uses toString,
     * so any source type is accepted.
     */
    protected static final Converter strConverter = new SdlTypeToJsonConverter()
    {
        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            jgen.writeString(src.toString());
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            // Apart from JSON null, the token's text is returned untrimmed, so a number 12 is read
            // as "12" and true as "true".
            return (jp.getCurrentTokenId() == JsonTokenId.ID_NULL) ? null : jp.getText();
        }
    };

    /**
     * doWrite casts to Double, so the source must be a Double instance.
     */
    protected static final Converter doubleConverter = new SdlTypeToJsonConverter()
    {

        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            jgen.writeNumber(((Double) src).doubleValue());
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            switch (jp.getCurrentTokenId())
            {
                case JsonTokenId.ID_NUMBER_INT:
                case JsonTokenId.ID_NUMBER_FLOAT:
                    // Integer and float literals are both accepted. With
                    // USE_BIG_DECIMAL_FOR_FLOATS the result is a BigDecimal, otherwise a Double,
                    // so 3 becomes 3.0.
                    if (ctxt.isEnabled(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS))
                    {
                        return jp.getDecimalValue();
                    }
                    return jp.getDoubleValue();
                case JsonTokenId.ID_STRING:
                    String text = jp.getText().trim();
                    if (text.length() == 0)
                    {
                        return (Double) null;
                    }
                    if (_hasTextualNull(text))
                    {
                        return (Double) null;
                    }
                    // The first character picks which special spelling to test; text is non-empty
                    // here, so charAt(0) cannot fail. For example, "-INF" starts with '-', matches
                    // _isNegInf and gives NEGATIVE_INFINITY. "-1.5" starts with '-' but does not
                    // match, so it breaks out and parseDouble gives -1.5.
                    switch (text.charAt(0))
                    {
                        case 'I':
                            if (_isPosInf(text))
                            {
                                return Double.POSITIVE_INFINITY;
                            }
                            break;
                        case 'N':
                            if (_isNaN(text))
                            {
                                return Double.NaN;
                            }
                            break;
                        case '-':
                            if (_isNegInf(text))
                            {
                                return Double.NEGATIVE_INFINITY;
                            }
                            break;
                    }
                    try
                    {
                        // this literal is mapped directly instead of being parsed
                        if ("2.2250738585072012e-308".equals(text))
                            return Double.MIN_NORMAL;
                        // Double.parseDouble also takes exponent forms, e.g. "1e3" gives 1000.0.
                        return Double.parseDouble(text);
                    }
                    catch (IllegalArgumentException iae)
                    {
                        throw ctxt.weirdStringException(text, deser.handledType(), "not a valid Double value");
                    }
                default:
            }
            throw ctxt.mappingException(Object.class);
        }

    };

    /**
     * doWrite casts to Float, so the source must be a Float instance.
     */
    protected static final Converter floatConverter = new SdlTypeToJsonConverter()
    {
        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            jgen.writeNumber(((Float) src).floatValue());
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            switch (jp.getCurrentTokenId())
            {
                case JsonTokenId.ID_NUMBER_INT:
                case JsonTokenId.ID_NUMBER_FLOAT:
                    if (ctxt.isEnabled(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS))
                    {
                        return jp.getDecimalValue();
                    }
                    // Number tokens yield a Double or BigDecimal, not a Float; only the string
                    // path below produces a Float.
                    return jp.getDoubleValue();
                case JsonTokenId.ID_STRING:
                    String text = jp.getText().trim();
                    if (text.length() == 0)
                    {
                        return (Float) null;
                    }
                    if (_hasTextualNull(text))
                    {
                        return (Float) null;
                    }
                    // Same first-character dispatch as doubleConverter, returning the Float
                    // constants instead.
                    switch (text.charAt(0))
                    {
                        case 'I':
                            if (_isPosInf(text))
                            {
                                return Float.POSITIVE_INFINITY;
                            }
                            break;
                        case 'N':
                            if (_isNaN(text))
                            {
                                return Float.NaN;
                            }
                            break;
                        case '-':
                            if (_isNegInf(text))
                            {
                                return Float.NEGATIVE_INFINITY;
                            }
                            break;
                    }
                    try
                    {
                        // Float.parseFloat rounds to float precision, so "0.1" yields the float
                        // nearest to 0.1.
                        return Float.parseFloat(text);
                    }
                    catch (IllegalArgumentException iae)
                    {
                        throw ctxt.weirdStringException(text, deser.handledType(), "not a valid Float value");
                    }

                default:
            }
            throw ctxt.mappingException(Object.class);
        }
    };

    /**
     * Dates are written as milliseconds since the epoch, and read back from such a number.
     */
    protected static final Converter dateConverter = new SdlTypeToJsonConverter()
    {
        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            jgen.writeNumber(((Date) src).getTime());
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            // longConverter does all the token handling, so an integer literal or a numeric string
            // is accepted. For example, 0 gives a Date at the epoch, and "" or "null" gives null.
            Object value = longConverter.read(jp, ctxt, deser);
            return null == value ? null : new Date(((Number) value).longValue());
        }
    };

    /**
     * Accepts a Date, including Timestamp, or a String on write, and always emits epoch
     * milliseconds or null.
     */
    protected static final Converter timestampConverter = new SdlTypeToJsonConverter()
    {
        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            //消息对象转json,传入的也可能是字符串的时间
            if (src instanceof String)
            {
                try
                {
                    // Timestamp.valueOf needs the JDBC escape form yyyy-[m]m-[d]d hh:mm:ss[.f...];
                    // any other text throws IllegalArgumentException.
                    Timestamp ts = Timestamp.valueOf(src.toString());
                    jgen.writeNumber(ts.getTime());

                }
                catch (IllegalArgumentException ex)
                {
                    // The failure is logged and null is written instead of throwing, so a single
                    // bad string does not abort the rest of the output.
                    DEBUGGER.error(String.format("The source : %s convert to timestamp failed : %s",
                                                 src,
                                                 ex.getMessage()));
                    jgen.writeNull();
                }
            }
            else if (src instanceof Date)
            {
                jgen.writeNumber(((Date) src).getTime());
            }
            else
            {
                // Sources that are neither String nor Date are also logged and written as null.
                DEBUGGER.error(String.format("Unknow ebus timestamp format : %s, class : %s",
                                             src,
                                             src.getClass()));
                jgen.writeNull();
            }
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            // Same delegation as dateConverter, wrapping the millisecond value in a Timestamp.
            Object value = longConverter.read(jp, ctxt, deser);
            return null == value ? null : new Timestamp(((Number) value).longValue());
        }
    };

    protected static final Converter bigDecimalConverter = new SdlTypeToJsonConverter()
    {
        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            //消息对象转json,传入的也可能是字符串表示的数值
            BigDecimal bd = new BigDecimal(src.toString());
            // Parsing src.toString() lets both Numbers and numeric strings through, e.g. "12.50"
            // gives 12.50. Non-numeric text throws NumberFormatException out of write, because
            // nothing here catches it.
            BigNumberSerializeUtil.serializeBigDecimal(bd, jgen);
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            switch (jp.getCurrentTokenId())
            {
                case JsonTokenId.ID_STRING:
                    String text = jp.getText().trim();
                    if (text.length() == 0)
                    {
                        return (BigDecimal) null;
                    }
                    if (_hasTextualNull(text))
                    {
                        return (BigDecimal) null;
                    }
                    try
                    {
                        // The BigDecimal keeps the scale written in the text, e.g. "1.10" has
                        // scale 2.
                        return new BigDecimal(text);

                    }
                    catch (IllegalArgumentException iae)
                    {
                        throw ctxt.weirdStringException(text, deser.handledType(), "not a valid " + "BigDecimal value");
                    }
                case JsonTokenId.ID_NUMBER_FLOAT:
                    // Float literals always become a BigDecimal, whatever the feature settings.
                    return jp.getDecimalValue();
                case JsonTokenId.ID_NUMBER_INT:
                    // Integer literals become a BigDecimal only with USE_BIG_DECIMAL_FOR_FLOATS;
                    // otherwise the parser's Integer, Long or BigInteger is returned.
                    if (ctxt.isEnabled(DeserializationFeature.USE_BIG_DECIMAL_FOR_FLOATS))
                    {
                        return jp.getDecimalValue();
                    }
                    return jp.getNumberValue();
                default:
                    break;
            }
            throw ctxt.mappingException(Object.class);
        }

    };

    protected static final Converter bigIntegerConverter = new SdlTypeToJsonConverter()
    {
        @Override
        public void doWrite(JsonGenerator jgen, Object src) throws JsonGenerationException, IOException
        {
            //消息对象转json,传入的也可能是字符串表示的数值
            BigInteger bi = new BigInteger(src.toString());
            // Same string-based parse as bigDecimalConverter, so "12.5" throws
            // NumberFormatException here.
            BigNumberSerializeUtil.serializeBigInteger(bi, jgen);
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            switch (jp.getCurrentTokenId())
            {
                case JsonTokenId.ID_NUMBER_INT:
                    if (ctxt.isEnabled(DeserializationFeature.USE_BIG_INTEGER_FOR_INTS))
                    {
                        return jp.getBigIntegerValue();
                    }
                    return jp.getNumberValue();
                case JsonTokenId.ID_STRING:
                    String text = jp.getText().trim();
                    if (text.length() == 0)
                    {
                        return (BigInteger) null;
                    }
                    if (_hasTextualNull(text))
                    {
                        return (BigInteger) null;
                    }
                    try
                    {
                        return new BigInteger(text);
                    }
                    catch (IllegalArgumentException iae)
                    {
                        throw ctxt.weirdStringException(text, deser.handledType(), "not a valid " + "BigInteger value");
                    }
                // Float literals such as 1.0 are rejected, not truncated.
                case JsonTokenId.ID_NUMBER_FLOAT:
                default:
                    break;
            }
            throw ctxt.mappingException(Object.class);
        }
    };

    /**
     * Implements Converter directly: it ignores src on write, and on read returns null without
     * moving the parser.
     */
    protected static final Converter voidConverter = new Converter()
    {

        @Override
        public void write(JsonGenerator jgen, Object src, boolean isXml) throws JsonGenerationException, IOException
        {
            jgen.writeNull();
        }

        @Override
        public Object read(JsonParser jp, DeserializationContext ctxt, ToMessageObject deser) throws IOException,
                JsonProcessingException
        {
            return null;
        }

    };

    /**
     * Fills the factory's registry. BYTE and SHORT share intConverter, so reading them checks only
     * the int range; for example, "300" is accepted for BYTE.
     */
    @Override
    protected void initSimpleConverter()
    {
        converters.addConverter(SdlType.BOOL, booleanConverter);
        converters.addConverter(SdlType.CHAR, strConverter);
        converters.addConverter(SdlType.STRING, strConverter);
        converters.addConverter(SdlType.BYTE, intConverter);
        converters.addConverter(SdlType.SHORT, intConverter);
        converters.addConverter(SdlType.INT, intConverter);
        converters.addConverter(SdlType.LONG, longConverter);
        converters.addConverter(SdlType.DOUBLE, doubleConverter);
        converters.addConverter(SdlType.FLOAT, floatConverter);
        converters.addConverter(SdlType.DATE, dateConverter);
        converters.addConverter(SdlType.TIMESTAMP, timestampConverter);
        converters.addConverter(SdlType.BIGDECIMAL, bigDecimalConverter);
        converters.addConverter(SdlType.BIGINTEGER, bigIntegerConverter);
        // Clob and Blob are registered by name and handled as strings
        converters.addConverter("sql:Clob", strConverter);
        converters.addConverter("sql:Blob", strConverter);
    }

    /**
     * Every enum type shares the single string converter, so enums are written by toString and
     * read back as text.
     */
    @Override
    protected Converter createAndCacheEnumConverter(SdlType type)
    {
        return strConverter;
    }

    /**
     * A new instance is needed per list type because the element converter is kept in an instance
     * field; sharing one would let types overwrite each other's element converter.
     */
    @Override
    protected Converter createListConverter()
    {
        return new ToJsonMessageListConverter();
    }

    /**
     * Must run before the converter is used, since write and read call valueConverter without a
     * null check. The cast expects an instance from createListConverter.
     */
    @Override
    protected Converter updateListConverter(Converter converter, Converter elementConverter)
    {
        ((ToJsonMessageListConverter) converter).setValueConverter(elementConverter);
        return converter;
    }

    /**
     * A fresh instance per map type, for the same per-instance value-converter reason as lists.
     */
    @Override
    protected Converter createMapConverter()
    {
        return new ToJsonMapConverter();
    }

    /**
     * No key converter is stored because ToJsonMapConverter writes keys with toString and reads
     * them as field-name strings.
     */
    @Override
    protected Converter updateMapConverter(Converter converter, Converter keyConverter, Converter valueConverter)
    {
        ((ToJsonMapConverter) converter).setValueConverter(valueConverter);
        return converter;
    }

    /**
     * A fresh instance per POJO type, because the property table is kept on the instance.
     */
    @Override
    protected Converter createPojoConverter()
    {
        return new ToJsonMessageObjectConverter();
    }

    /**
     * The property table maps each message property name to the PropertyInfo that
     * ToJsonMessageObjectConverter uses to choose the field name and converter on write.
     */
    @Override
    protected Converter updatePojoConverter(Converter converter, Map<String, PropertyInfo<Converter>> pis)
    {
        ((ToJsonMessageObjectConverter) converter).setPropertyInfos(pis);
        return converter;
    }

    /**
     * The same void instance is returned each time; it holds no state.
     */
    @Override
    protected Converter createAndCacheVoidConverter()
    {
        return voidConverter;
    }

}
