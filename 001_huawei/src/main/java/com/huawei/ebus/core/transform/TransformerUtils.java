/*
 * Picks the transformer that turns a Java object into a message value, or a message value into an
 * instance of a target class, and runs it with a new transformer context. Lookup in either
 * direction goes in order through a CustomTransformerUtils basic lookup, a CustomTransformerUtils
 * per-class cache, a first-match scan of the ordered tables filled in the static block, and then
 * fallbacks for arrays, domain-package classes and plain objects. Whatever the later steps choose
 * is stored in the cache. toPojo and toMethodArguments take their transformers from ClassCache
 * descriptors, not from getToPojoTransformer. xmlToMessageSimple is a separate SAX-based entry
 * point for XML text.
 */
package com.huawei.ebus.core.transform;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.impl.AtomicTransformer;
import com.huawei.ebus.core.transform.impl.ClassCache;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;
import com.huawei.ebus.core.transform.impl.EnumTransformer;
import com.huawei.ebus.core.transform.impl.StringTransformer;
import com.huawei.ebus.core.transform.impl.TransformerContextImpl;
import com.huawei.ebus.core.transform.impl.TransformerContextToPojoImpl;
import com.huawei.ebus.core.transform.impl.XmlBeanEnumTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.ArrayToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.AtomicBooleanToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.BufferToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.CalendarToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.CharacterToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.ClassToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.CollectionToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.ExceptionToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.HolderToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.MapToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.MetaServiceToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.PojoToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.StackTraceElementToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.TypeDescriptorToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.XMLGregorianCalendarToMessageTransformer;
import com.huawei.ebus.core.transform.impl.toMessage.XmlAnyTypeTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToArrayTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToBufferTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToCollectionTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToEnumTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToMapTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToOmmitPropertyPojoTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToPojoTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToXMLGregorianCalendarTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToXmlObjectTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToAtomicBooleanTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToAtomicIntegerTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToAtomicLongTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToBigDecimalTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToBigIntegerTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToBooleanTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToByteTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToCalendarTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToCharTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToClassTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToDateTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToDoubleTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToFloatTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToHolderTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToIntegerTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToLongTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToShortTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToSqlDateTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToSqlTimeTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToStackTraceElementTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToTimestampTransformer;
import com.huawei.ebus.domain.meta.TypeDescriptor;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.Buffer;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.xml.datatype.XMLGregorianCalendar;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.ws.Holder;

import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.impl.values.XmlAnyTypeImpl;
import org.xml.sax.InputSource;

/**
 * Java对象与消息对象之间的转换入口：按类型选择转换器
 *
 */
public class TransformerUtils
{
    /**
     * Compared with Class.getName(), so subpackages match as well;
     * com.huawei.ebus.domain.meta.TypeDescriptor, for example, starts with this prefix.
     */
    private static final String DOMAIN_PACKAGE = "com.huawei.ebus.domain.";

    /**
     * 按顺序匹配（isAssignableFrom）的 Java对象->消息 转换器
     */
    private static final Map<Class<?>, Transformer> TO_MESSAGE = new LinkedHashMap<Class<?>, Transformer>();

    /**
     * 按顺序匹配（isAssignableFrom）的 消息->Java对象 转换器
     */
    private static final Map<Class<?>, Transformer> TO_POJO = new LinkedHashMap<Class<?>, Transformer>();

    /**
     * Registration order is the matching order, because find returns the first key that is a
     * supertype of the class or the class itself. In TO_POJO, Timestamp, java.sql.Date and Time
     * come before Date, so a Timestamp target gets ToTimestampTransformer; with Date first, every
     * Date subclass would get ToDateTransformer. In TO_MESSAGE every Date subclass, Timestamp
     * included, matches Date and goes to AtomicTransformer.
     */
    static
    {
        // BSON直接存储的值
        register(TO_MESSAGE, AtomicTransformer.INSTANCE, MessageObject.class, Boolean.class, Byte.class,
            Short.class, Integer.class, Long.class, Float.class, Double.class, BigDecimal.class, BigInteger.class,
            AtomicInteger.class, AtomicLong.class, byte[].class, Date.class);
        register(TO_MESSAGE, StringTransformer.INSTANCE, String.class);
        register(TO_MESSAGE, CharacterToMessageTransformer.INSTANCE, Character.class);
        register(TO_MESSAGE, EnumTransformer.INSTANCE, Enum.class);
        register(TO_MESSAGE, ClassToMessageTransformer.INSTANCE, Class.class);
        register(TO_MESSAGE, CalendarToMessageTransformer.INSTANCE, Calendar.class);
        register(TO_MESSAGE, XMLGregorianCalendarToMessageTransformer.INSTANCE, XMLGregorianCalendar.class);
        register(TO_MESSAGE, AtomicBooleanToMessageTransformer.INSTANCE, AtomicBoolean.class);
        register(TO_MESSAGE, CollectionToMessageTransformer.INSTANCE, Collection.class);
        register(TO_MESSAGE, MapToMessageTransformer.INSTANCE, Map.class);
        register(TO_MESSAGE, HolderToMessageTransformer.INSTANCE, Holder.class);
        register(TO_MESSAGE, BufferToMessageTransformer.INSTANCE, Buffer.class);
        register(TO_MESSAGE, StackTraceElementToMessageTransformer.INSTANCE, StackTraceElement.class);
        register(TO_MESSAGE, ExceptionToMessageTransformer.INSTANCE, Throwable.class);
        register(TO_MESSAGE, XmlAnyTypeTransformer.INSTANCE, XmlAnyTypeImpl.class);

        // Primitive classes need their own keys because isAssignableFrom does not relate int.class
        // to Integer.class; the primitive and the boxed class share one transformer.
        register(TO_POJO, ToIntegerTransformer.INSTANCE, int.class, Integer.class);
        register(TO_POJO, ToLongTransformer.INSTANCE, long.class, Long.class);
        register(TO_POJO, ToShortTransformer.INSTANCE, short.class, Short.class);
        register(TO_POJO, ToByteTransformer.INSTANCE, byte.class, Byte.class);
        register(TO_POJO, ToFloatTransformer.INSTANCE, float.class, Float.class);
        register(TO_POJO, ToDoubleTransformer.INSTANCE, double.class, Double.class);
        register(TO_POJO, ToBooleanTransformer.INSTANCE, boolean.class, Boolean.class);
        register(TO_POJO, ToCharTransformer.INSTANCE, char.class, Character.class);
        register(TO_POJO, StringTransformer.INSTANCE, String.class);
        register(TO_POJO, ToTimestampTransformer.INSTANCE, Timestamp.class);
        register(TO_POJO, ToSqlDateTransformer.INSTANCE, java.sql.Date.class);
        register(TO_POJO, ToSqlTimeTransformer.INSTANCE, Time.class);
        register(TO_POJO, ToDateTransformer.INSTANCE, Date.class);
        register(TO_POJO, ToCalendarTransformer.INSTANCE, Calendar.class);
        register(TO_POJO, MessageToXMLGregorianCalendarTransformer.INSTANCE, XMLGregorianCalendar.class);
        register(TO_POJO, ToBigDecimalTransformer.INSTANCE, BigDecimal.class);
        register(TO_POJO, ToBigIntegerTransformer.INSTANCE, BigInteger.class);
        register(TO_POJO, ToAtomicBooleanTransformer.INSTANCE, AtomicBoolean.class);
        register(TO_POJO, ToAtomicIntegerTransformer.INSTANCE, AtomicInteger.class);
        register(TO_POJO, ToAtomicLongTransformer.INSTANCE, AtomicLong.class);
        register(TO_POJO, ToClassTransformer.INSTANCE, Class.class);
        register(TO_POJO, ToStackTraceElementTransformer.INSTANCE, StackTraceElement.class);
        register(TO_POJO, ToHolderTransformer.INSTANCE, Holder.class);
        register(TO_POJO, MessageToBufferTransformer.INSTANCE, Buffer.class);
        // Collection and Map are matched by interface, so any list, set or map implementation ends
        // up here unless an earlier entry matches first.
        register(TO_POJO, MessageToCollectionTransformer.INSTANCE, Collection.class);
        register(TO_POJO, MessageToMapTransformer.INSTANCE, Map.class);
        register(TO_POJO, XmlBeanEnumTransformer.INSTANCE, StringEnumAbstractBase.class);
        register(TO_POJO, MessageToXmlObjectTransformer.INSTANCE, XmlObject.class);
        register(TO_POJO, MessageToEnumTransformer.INSTANCE, Enum.class);
    }

    /**
     * A class registered twice keeps its first position in the LinkedHashMap and takes the later
     * transformer, because put on an existing key does not change insertion order.
     */
    private static void register(Map<Class<?>, Transformer> transformers, Transformer transformer,
        Class<?>... classes)
    {
        for (Class<?> clazz : classes)
        {
            transformers.put(clazz, transformer);
        }
    }

    private static Transformer find(Map<Class<?>, Transformer> transformers, Class<?> clazz)
    {
        // A linear scan over every entry; getToMessageTransformer and getToPojoTransformer cache
        // their final choice per class, so the scan is not repeated for a cached class. Returns
        // null when no key is clazz or a supertype of it.
        for (Map.Entry<Class<?>, Transformer> entry : transformers.entrySet())
        {
            if (entry.getKey().isAssignableFrom(clazz))
            {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Java对象转换为消息对象，一次转换使用一个Context，循环的引用转换为_refId
     */
    public static Object toMessage(Object obj)
    {
        // Each call makes a new context, so nothing held in a context is shared between separate
        // top-level calls.
        TransformerContext context = new TransformerContextImpl();
        return toMessage(context, obj);
    }

    public static Object toMessage(TransformerContext context, Object obj)
    {
        // A null value has no class to dispatch on, so it is returned as null and no transformer
        // is called.
        if (null == obj)
        {
            return null;
        }
        // Dispatch uses the runtime class, so a value declared as Object that holds an ArrayList
        // is converted as a Collection.
        return getToMessageTransformer(obj.getClass()).transform(context, obj);
    }

    private static Transformer getToMessageTransformer(Class<?> clazz)
    {
        // A non-null result from the basic lookup is returned at once and is not written to
        // toMessageCache here.
        Transformer transformer = CustomTransformerUtils.findBasicToMessageTransformer(clazz);
        if (null != transformer)
        {
            return transformer;
        }
        transformer = CustomTransformerUtils.toMessageCache.get(clazz);
        if (null == transformer)
        {
            transformer = find(TO_MESSAGE, clazz);
            if (null == transformer)
            {
                // Arrays have no table entry except byte[], which goes to AtomicTransformer, so
                // every other array type reaches this branch.
                if (clazz.isArray())
                {
                    transformer = ArrayToMessageTransformer.INSTANCE;
                }
                else if (TypeDescriptor.class == clazz)
                {
                    // TypeDescriptor is checked by exact class before the package test because its
                    // name also starts with DOMAIN_PACKAGE; in the other order it would get a
                    // MetaServiceToMessageTransformer.
                    transformer = new TypeDescriptorToMessageTransformer(clazz);
                }
                else if (clazz.getName().startsWith(DOMAIN_PACKAGE))
                {
                    // Each domain class gets a new transformer built for that class, unlike the
                    // shared INSTANCE objects used everywhere else.
                    transformer = new MetaServiceToMessageTransformer(clazz);
                }
                else
                {
                    transformer = PojoToMessageTransformer.INSTANCE;
                }
            }
            // Caches the table or fallback choice, so the scan and the new transformer objects
            // above are made only once per class while the cache keeps the entry.
            CustomTransformerUtils.toMessageCache.put(clazz, transformer);
        }
        return transformer;
    }

    /**
     * 目标类型的消息->Java对象转换器
     */
    public static Transformer getToPojoTransformer(Class<?> clazz)
    {
        // Follows the same four steps as getToMessageTransformer, but is keyed by the target class
        // rather than a value's class and has no TypeDescriptor special case.
        Transformer transformer = CustomTransformerUtils.findBasicToPojoTransformer(clazz);
        if (null != transformer)
        {
            return transformer;
        }
        transformer = CustomTransformerUtils.toPojoCache.get(clazz);
        if (null == transformer)
        {
            transformer = find(TO_POJO, clazz);
            if (null == transformer)
            {
                if (clazz.isArray())
                {
                    transformer = MessageToArrayTransformer.INSTANCE;
                }
                else if (clazz.getName().startsWith(DOMAIN_PACKAGE))
                {
                    // Domain-package targets, at any depth below the prefix, use the shared
                    // MessageToOmmitPropertyPojoTransformer instead of MessageToPojoTransformer.
                    transformer = MessageToOmmitPropertyPojoTransformer.INSTANCE;
                }
                else
                {
                    transformer = MessageToPojoTransformer.INSTANCE;
                }
            }
            CustomTransformerUtils.toPojoCache.put(clazz, transformer);
        }
        return transformer;
    }

    @SuppressWarnings("unchecked")
    public static <T> T toPojo(Object source, Class<T> clazz)
    {
        // The transformer comes from the ClassCache descriptor for clazz, and that descriptor is
        // set on a new context before the transformer runs. The cast to T is unchecked, so a
        // result of another type fails only where it is used.
        Descriptor desc = ClassCache.findDescriptor(clazz);
        TransformerContext context = new TransformerContextToPojoImpl();
        context.setDescriptor(desc);
        return (T)desc.getToPojoTransformer().transform(context, source);
    }

    /**
     * 消息中的参数列表转换为方法的参数，Holder参数得到Holder
     */
    public static Object[] toMethodArguments(MessageList arguments, ClassCache.MethodInfo methodInfo)
    {
        // One context serves all arguments in turn; setDescriptor is called again before each
        // argument, so each transform call sees the descriptor of its own parameter.
        Descriptor[] types = methodInfo.getParameterTypes();
        Object[] args = new Object[types.length];
        TransformerContext context = new TransformerContextToPojoImpl();
        for (int i = 0; i < types.length; i++)
        {
            context.setDescriptor(types[i]);
            // A null argument list gives every parameter a null source; with two parameters, for
            // example, each parameter's transformer is called once with null.
            args[i] = types[i].getToPojoTransformer().transform(context, null == arguments ? null : arguments.get(i));
        }
        return args;
    }

    /**
     * 用XMLStringTransformHandlerSimple把xml文本解析为消息对象
     */
    public static MessageObject xmlToMessageSimple(String xml) throws Exception
    {
        // A new namespace-aware factory and parser are made on each call, and parse errors reach
        // the caller through throws Exception.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLStringTransformHandlerSimple handler = new XMLStringTransformHandlerSimple();
        factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        // The handler builds its result while SAX calls it during parse, so the result is read
        // only after parse returns.
        return handler.getResultMo();
    }
}
