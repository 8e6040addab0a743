/*
 * Builds and caches reflective descriptions of Java types for the message transformers.
 * findDescriptor is the entry point: it walks a type through Spring TypeDescriptor and records the
 * type's to-POJO transformer, its element, map key and map value descriptors, and its enum
 * constants. For POJO types it also records a ClassInfo with property getters, setters and an
 * instance factory, and collects public method info lazily. Properties come from one of four
 * strategies chosen by type: XmlBeans XmlObject, Axis2 ADBBean, a custom PropertyCollector, or
 * plain fields with get/set lookup. Results live in two copy-on-write maps, one keyed by class and
 * one by HashKey, and clear empties both.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.util.CopyOnWriteHashMap;
import com.huawei.ebus.annotation.MoIgnore;
import com.huawei.ebus.core.transform.CustomTransformer;
import com.huawei.ebus.core.transform.CustomTransformerUtils;
import com.huawei.ebus.core.transform.PropertyCollector;
import com.huawei.ebus.core.transform.Transformer;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToEnumTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToOmmitPropertyPojoTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.MessageToPojoTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToExceptionTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToHolderTransformer;
import com.huawei.ebus.core.util.ClassUtils;
import com.huawei.ebus.core.util.HashKey;
import com.huawei.ebus.core.util.NameUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.namespace.QName;
import javax.xml.ws.Holder;

import org.apache.commons.lang.StringUtils;
import org.springframework.core.MethodParameter;
import org.springframework.core.convert.TypeDescriptor;
import org.springframework.util.Assert;

/**
 * 类反射对象的缓存
 */
public class ClassCache
{
    private static final DebugLog LOGGER = LogFactory.getDebugLog(ClassCache.class);

    /**
     * JavaHolder 文本值对应的属性名
     */
    private static final String ELEMENT = "#text";

    /**
     * xmlbeans 的 JavaHolder 类名与其取值/赋值方法后缀的映射.
     */
    private static Map<String, String> javaHolders = new HashMap<String, String>();
    /**
     * Keys are simple class names under org.apache.xmlbeans.impl.values, which getJavaHolderMethod
     * loads by that package prefix. The value of the first class the type is assignable to is
     * appended to get and set to name the typed accessor. For example, a JavaIntHolder subclass
     * uses getIntValue and setIntValue.
     */
    static
    {
        javaHolders.put("JavaBase64Holder", "ByteArrayValue");
        javaHolders.put("JavaHexBinaryHolder", "ByteArrayValue");

        javaHolders.put("JavaBooleanHolder", "BooleanValue");

        javaHolders.put("JavaDecimalHolder", "BigDecimalValue");

        javaHolders.put("JavaDoubleHolder", "DoubleValue");

        javaHolders.put("JavaFloatHolder", "FloatValue");

        javaHolders.put("JavaIntegerHolder", "BigIntegerValue");

        javaHolders.put("JavaIntHolder", "IntValue");

        javaHolders.put("JavaLongHolder", "LongValue");

        javaHolders.put("JavaQNameHolder", "QNameValue");

        javaHolders.put("JavaStringHolder", "StringValue");
        javaHolders.put("JavaUriHolder", "StringValue");

        javaHolders.put("JavaGDateHolderEx", "GDateValue");
        javaHolders.put("JavaGDurationHolderEx", "GDurationValue");
    }

    /**
     * Holds the XmlOptions class once getXmlOptionsClazz has resolved it; volatile so a value
     * written by one thread is visible to others.
     */
    private volatile static Class<?> optionClazz = null;

    /**
     * Top-level cache keyed by raw class and filled only by findDescriptor. The map object also
     * serves as the lock for building descriptors and for lazy method collection.
     */
    private static Map<Class<?>, Descriptor> descriptorMapper = new CopyOnWriteHashMap<Class<?>, Descriptor>(
                    1024);

    /**
     * Cache for every descriptor built while walking types, including nested ones. The key is a
     * plain class for ordinary types, a corrected key from TypeDescriptorUtils for collections,
     * arrays and maps, and the Holder class plus element class for Holder parameters, so List<A>
     * and List<B> get separate entries.
     */
    private static Map<HashKey, Descriptor> descCacheMapper = new CopyOnWriteHashMap<HashKey, Descriptor>(
                    1024);

    /**
     * Reflective summary of one type as the transformers see it; nested descriptors describe
     * element, map key and map value types. Instances are registered in descCacheMapper before
     * their fields are filled.
     */
    public static class Descriptor
    {
        private Class<?> clazz;

        /**
         * True for Object and for types whose transformer passes isPojoDesc; only such descriptors
         * get method info, and only those other than Object get classInfo.
         */
        private boolean isPojo;

        private Transformer toPojoTransformer;

        /**
         * Null for Object and for non-POJO types.
         */
        private ClassInfo classInfo;

        /**
         * Descriptor of the element type for collections, arrays and Holder parameters; null for
         * other kinds.
         */
        private Descriptor element;

        private Descriptor mapKey;

        private Descriptor mapValue;

        /**
         * Maps each constant's ordinal to the constant; filled only for types handled by
         * MessageToEnumTransformer.
         */
        private Map<Integer, Enum<?>> enumValueMap;

        /**
         * Volatile because getMethods reads it outside the lock as part of double-checked
         * initialisation.
         */
        private volatile Map<String, MethodInfo> methodMapper;

        /**
         * Set while collecting methods when at least one method carries an alias name;
         * getAliasName consults methodAliasNameMapper only when it is true.
         */
        private boolean aliasNameMarked = false;

        /**
         * Stays null unless some collected method had an alias.
         */
        private Map<Method, String> methodAliasNameMapper;

        /**
         * 懒加载获取方法信息
         * @return 方法名与方法信息的映射
         */
        public Map<String, MethodInfo> getMethods()
        {
            // Non-POJO descriptors never collect methods, so this returns null for them. The null
            // check is repeated inside the lock so two threads racing here build the map only
            // once.
            if (null == methodMapper && isPojo)
            {
                // 与描述缓存共用一把锁：收集方法信息时会填充共享的描述缓存
                synchronized (descriptorMapper)
                {
                    if (null == methodMapper)
                    {
                        methodMapper = collectMethodInfo(clazz, this);
                    }
                }
            }
            return methodMapper;
        }

        public MethodInfo getMethod(String methodName)
        {
            // Precondition: a POJO descriptor, because getMethods returns null otherwise.
            return getMethods().get(methodName);
        }

        /**
         * 获取方法的别名
         * @param method 方法
         * @return 别名，不存在时返回null
         */
        public String getAliasName(Method method)
        {
            // Forces method collection first, because aliasNameMarked and methodAliasNameMapper
            // are only set as a side effect of it.
            getMethods();
            if (aliasNameMarked)
            {
                return methodAliasNameMapper.get(method);
            }

            return null;
        }

        public ClassInfo getClassInfo()
        {
            return classInfo;
        }

        public Map<String, PropertyInfo> getPropertyInfo()
        {

            // Precondition: classInfo exists, which holds only for POJO descriptors other than
            // Object.
            return classInfo.getPropertyMapper();
        }

        public Class<?> getClazz()
        {
            return clazz;
        }

        public Transformer getToPojoTransformer()
        {
            return toPojoTransformer;
        }

        public void setToPojoTransformer(Transformer toPojoTransformer)
        {
            this.toPojoTransformer = toPojoTransformer;
        }

        public boolean isPojo()
        {
            return isPojo;
        }

        public Descriptor getElement()
        {
            return element;
        }

        public Map<Integer, Enum<?>> getEnumValueMap()
        {
            return enumValueMap;
        }

        /**
         * map的key type描述
         * @return  map的key type描述
         */
        public Descriptor getMapKey()
        {
            return mapKey;
        }

        /**
         * 设置map的key type描述
         * @param mapKey map的key type描述
         */
        public void setMapKey(Descriptor mapKey)
        {
            this.mapKey = mapKey;
        }

        /**
         * 设置map的value type描述
         * @param mapValue map的value type描述
         */
        public void setMapValue(Descriptor mapValue)
        {
            this.mapValue = mapValue;
        }

        /**
         * map的value type描述
         * @return  map的value type描述
         */
        public Descriptor getMapValue()
        {
            return mapValue;
        }

        public void setClazz(Class<?> clazz)
        {
            this.clazz = clazz;
        }

        public void setElement(Descriptor element)
        {
            this.element = element;
        }
    }

    /**
     * One readable and writable property: accessors for an instance, the property's type
     * descriptor and the annotations of the field it came from. It is only kept when both a getter
     * and a setter were found; XmlBeans properties have no annotations and may carry an isSet
     * method.
     */
    public static class PropertyInfo
    {
        private String propertyName;

        private Getter getter;

        private Setter setter;

        /**
         * The isSet<Name> method of an XmlBeans property, or null when that method is missing or
         * the property is of another kind.
         */
        private Method isNil;

        private Descriptor descriptor;

        private Annotation[] annotations;

        /**
         * Value of the field's MoIgnore annotation; false when the field has none.
         */
        private boolean moIgnore;

        public boolean isMoIgnore()
        {
            return moIgnore;
        }

        public String getPropertyName()
        {
            return propertyName;
        }

        public Setter getSetter()
        {
            return setter;
        }

        public Getter getGetter()
        {
            return getter;
        }

        public Method getIsNil()
        {
            return isNil;
        }

        public Descriptor getDescriptor()
        {
            return descriptor;
        }

        public Annotation[] getAnnotations()
        {
            return annotations;
        }

    }

    /**
     * Cached reflection data for one public method. Parameter and return descriptors come from the
     * same caches as property types, so they are shared with the rest of the cache.
     */
    public static class MethodInfo
    {
        private Method method;
        private Descriptor[] parameterTypes;
        /**
         * Maps the index of each javax.xml.ws.Holder parameter to that index as a string; null
         * when the method has no Holder parameter.
         */
        private Map<Integer, String> outIdxMapper;
        /**
         * Null for void methods.
         */
        private Descriptor returnType;
        private Descriptor[] exceptionType;
        private Annotation[] annotations;
        private Annotation[][] parameterAnnotations;
        private Annotation[] classAnnotations;
        private String aliasName;

        public Object invoke(Object obj, Object... args) throws IllegalArgumentException,
            IllegalAccessException, InvocationTargetException
        {
            return method.invoke(obj, args);
        }

        public Method getMethod()
        {
            return method;
        }

        public Descriptor getReturnType()
        {
            return returnType;
        }

        public void setReturnType(Descriptor returnType)
        {
            this.returnType = returnType;
        }

        public Descriptor[] getParameterTypes()
        {
            return parameterTypes;
        }

        public Descriptor[] getExceptionType()
        {
            return exceptionType;
        }

        public Map<Integer, String> getOutIdxMapper()
        {
            return outIdxMapper;
        }

        public void setOutIdxMapper(Map<Integer, String> outIdxMapper)
        {
            this.outIdxMapper = outIdxMapper;
        }

        /**
         * 方法的定义上的annotation
         * @return
         */
        public Annotation[] getAnnotations()
        {
            return annotations;
        }

        public void setAnnotations(Annotation[] annotations)
        {
            this.annotations = annotations;
        }

        /**
         * 方法参数上的annotation
         * @return
         */
        public Annotation[][] getParameterAnnotations()
        {
            return parameterAnnotations;
        }

        public void setParameterAnnotations(Annotation[][] parameterAnnotations)
        {
            this.parameterAnnotations = parameterAnnotations;
        }

        /**
         * 该方法所在class定义上的annotation
         * @return
         */
        public Annotation[] getClassAnnotations()
        {
            return classAnnotations;
        }

        public void setClassAnnotations(Annotation[] classAnnotations)
        {
            this.classAnnotations = classAnnotations;
        }

    }

    /**
     * Per-POJO data: the properties in collection order and a factory for new instances.
     * instanceFactory stays null when no way to construct the type was found.
     */
    public static class ClassInfo
    {
        private InstanceFactory instanceFactory;

        // <propertyName, propertyInfo>
        private Map<String, PropertyInfo> propertyMapper;

        private Annotation[] annotations;

        public Map<String, PropertyInfo> getPropertyMapper()
        {
            return propertyMapper;
        }

        public InstanceFactory getInstanceFactory()
        {
            return instanceFactory;
        }

        public Annotation[] getAnnotations()
        {
            return annotations;
        }
    }

    /**
     * Read access to a property, backed either by an accessor method or directly by a field.
     */
    public interface Getter
    {
        Class<?> getReturnType();

        <T> T get(Object obj);

        Class<?> getDeclaringClass();
    }

    /**
     * Write access to a property. The implementations below skip the write when the target object
     * is null, and some also skip null values for types that cannot hold null.
     */
    public interface Setter
    {
        void set(Object obj, Object value);

        Class<?> getDeclaringClass();
    }

    /**
     * Creates an instance. What constructorArgs means depends on the implementation: either
     * constructor arguments merged with defaults, or the arguments passed to an XmlBeans
     * Factory.newInstance.
     */
    public interface InstanceFactory
    {
        Object newInstance(Object[] constructorArgs);
    }

    //-------------------------------------API-------------------------------------------

    public static MethodInfo getMethod(Class<?> clazz, String methodName)
    {
        // Goes through findDescriptor, so the first call for a class also builds its descriptor
        // and, for POJOs, its method map.
        final Descriptor desc = findDescriptor(clazz);
        return desc.getMethod(methodName);
    }

    public static Descriptor findDescriptor(Class<?> clazz)
    {
        // A lock-free read comes first. On a miss the lookup is repeated under the lock, so only
        // one thread builds and publishes the descriptor for a class.
        Descriptor desc = descriptorMapper.get(clazz);

        if (desc == null)
        {
            synchronized (descriptorMapper)
            {
                desc = descriptorMapper.get(clazz);
                if (desc == null)
                {
                    final TypeDescriptor td = TypeDescriptor.valueOf(clazz);
                    desc = fastCollectDescriptor(td);
                    descriptorMapper.put(clazz, desc);
                }
            }

            // Method collection is started here so later readers find the method map ready. It
            // takes the same lock inside getMethods, runs only on the path that saw a miss, and
            // does nothing for non-POJO types.
            desc.getMethods();
        }

        return desc;
    }

    private static Descriptor fastCollectDescriptor(TypeDescriptor td)
    {
        // A null nested type descriptor, for example a map key type, yields a null nested
        // Descriptor instead of an exception.
        if (null == td)
        {
            return null;
        }

        // Collections and arrays are keyed by the corrected descriptor, so the element type is
        // part of the cache key.
        if (td.isCollection() || td.isArray())
        {
            HashKey key = TypeDescriptorUtils.correctTd(td);
            return fastCollectElementDescriptor(td, td.getElementTypeDescriptor(), key);
        }
        if (td.isMap())
        {
            return fastCollectMapDescriptor(td);
        }

        // Other types are keyed by their raw class alone, so generic arguments on such types do
        // not split the cache.
        HashKey key = HashKey.valueOf(td.getType());
        Descriptor desc = descCacheMapper.get(key);
        if (desc != null)
        {
            return desc;
        }

        // The empty descriptor is published before it is filled. A type that refers to itself,
        // directly or through its properties, then finds this entry on the recursive lookup
        // instead of recursing forever. Example: class Node with a Node next field; collecting
        // Node's properties asks for Node again and gets this same object.
        desc = new Descriptor();
        descCacheMapper.put(key, desc);
        collectBaseDescriptorInfo(td, desc);

        return desc;
    }

    private static Descriptor fastCollectMapDescriptor(TypeDescriptor td)
    {
        HashKey key = TypeDescriptorUtils.correctTd(td);
        Descriptor desc = descCacheMapper.get(key);
        if (desc != null)
        {
            return desc;
        }

        desc = new Descriptor();
        descCacheMapper.put(key, desc);
        collectMapDescriptor(td, desc);
        return desc;
    }

    private static void collectMapDescriptor(TypeDescriptor td, Descriptor desc)
    {
        // Key and value descriptors are resolved through the shared cache before the base info of
        // the map itself is filled.
        desc.setMapKey(fastCollectDescriptor(td.getMapKeyTypeDescriptor()));
        desc.setMapValue(fastCollectDescriptor(td.getMapValueTypeDescriptor()));
        collectBaseDescriptorInfo(td, desc);
    }

    private static Descriptor fastCollectElementDescriptor(TypeDescriptor td,
                    TypeDescriptor eleTd,
                    HashKey key)
    {
        Descriptor desc = descCacheMapper.get(key);
        if (desc != null)
        {
            return desc;
        }

        desc = new Descriptor();
        descCacheMapper.put(key, desc);
        collectElementDescriptor(td, eleTd, desc);
        return desc;
    }

    private static void collectElementDescriptor(TypeDescriptor td, TypeDescriptor eleTd,
                    Descriptor desc)
    {
        desc.setElement(fastCollectDescriptor(eleTd));
        collectBaseDescriptorInfo(td, desc);
    }

    private static void collectBaseDescriptorInfo(TypeDescriptor td, Descriptor desc)
    {
        // The class is set first because every later step, including the transformer choice, reads
        // it from the descriptor.
        desc.setClazz(td.getType());

        // Every Throwable subtype gets the exception transformer, whatever TransformerUtils would
        // choose for it.
        if (Throwable.class.isAssignableFrom(desc.getClazz()))
        {
            desc.setToPojoTransformer(ToExceptionTransformer.INSTANCE);
        }
        else
        {
            desc.setToPojoTransformer(TransformerUtils.getToPojoTransformer(desc.getClazz()));
        }

        // Object is marked as a POJO but gets no classInfo. Returning here also skips the enum
        // step and the transformer-based POJO test.
        if (td.getType().equals(Object.class))
        {
            desc.isPojo = true;
            return;
        }

        // Enum constants are collected only when the chosen transformer is the enum transformer
        // singleton, compared by identity.
        if (desc.getToPojoTransformer() == MessageToEnumTransformer.INSTANCE)
        {
            collectEnumValues(desc);
        }

        // The POJO flag follows the transformer choice, so changing which transformer
        // TransformerUtils returns also changes which types get classInfo and method info.
        desc.isPojo = isPojoDesc(desc.getToPojoTransformer());

        if (desc.isPojo)
        {
            desc.classInfo = collectClassInfo(desc.getClazz());
        }
    }

    /**
     * Custom transformers decide for themselves. Otherwise only the four built-in bean
     * transformers, compared by identity with their singletons, count as POJO.
     */
    private static boolean isPojoDesc(Transformer transformer)
    {
        if (transformer instanceof CustomTransformer)
        {
            return ((CustomTransformer)transformer).isPojoDesc();
        }

        return transformer == MessageToPojoTransformer.INSTANCE
               || transformer == ToHolderTransformer.INSTANCE
               || transformer == MessageToOmmitPropertyPojoTransformer.INSTANCE
               || transformer == ToExceptionTransformer.INSTANCE;
    }

    /**
     * Reads the constants through the public static values() method by reflection. Example: enum
     * Color { RED, GREEN } gives {0: RED, 1: GREEN}. On any failure the error is logged and the
     * map keeps whatever was added, possibly nothing.
     */
    private static void collectEnumValues(Descriptor desc)
    {
        try
        {
            desc.enumValueMap = new LinkedHashMap<Integer, Enum<?>>();
            Method method = desc.getClazz().getMethod("values");
            method.setAccessible(true);
            Object[] values = (Object[])method.invoke(null);
            for (Object value : values)
            {
                Enum<?> e = (Enum<?>)value;
                desc.enumValueMap.put(e.ordinal(), e);
            }
        }
        catch (Exception e)
        {
            if (LOGGER.isErrorEnable())
            {
                LOGGER.error("Failed to collectEnumValues for " + desc.getClazz().getName(), e);
            }
        }
    }

    /**
     * Properties must be collected first. For XmlObject types that step installs the Factory-based
     * instanceFactory, and the constructor fallback below runs only when none was set.
     */
    private static ClassInfo collectClassInfo(final Class<?> clazz)
    {
        ClassInfo info = new ClassInfo();
        info.propertyMapper = collectPropertyInfo(clazz, info);
        info.annotations = clazz.getAnnotations();

        // XmlObject 的 instanceFactory 已在收集属性时设置

        if (info.instanceFactory == null)
        {
            final Constructor<?> constructor = collectConstructor(clazz);
            if (constructor != null)
            {
                info.instanceFactory = new InstanceFactory()
                {
                    // Default arguments are computed once, when the factory is created, and reused
                    // on every call.
                    private Object[] defaultArgs = Utils.getConstructorDefaultArgs(constructor);

                    @Override
                    public Object newInstance(Object[] constructorArgs)
                    {
                        return Utils.createInstance(constructor, constructorArgs, defaultArgs);
                    }
                };
            }
        }

        return info;
    }

    /**
     * Only a public no-argument constructor is looked up. Throwable types without one fall back to
     * Utils.getProperConstructor; other types get null and therefore no instance factory.
     */
    private static Constructor<?> collectConstructor(Class<?> clazz)
    {
        Class<?>[] args = new Class<?>[0];

        try
        {
            return clazz.getConstructor(args);
        }
        catch (Exception e)
        {
            if (Throwable.class.isAssignableFrom(clazz))
            {
                return Utils.getProperConstructor(clazz);
            }
            return null;
        }
    }

    private static Map<String, MethodInfo> collectMethodInfo(Class<?> clazz, Descriptor descriptor)
    {
        // Class.getMethods includes inherited public methods.
        Method[] methods = clazz.getMethods();

        Map<String, MethodInfo> methodMapper = new HashMap<String, MethodInfo>(methods.length);
        Map<Method, String> methodAliasNameMapper = new HashMap<Method, String>(0);

        String methodName;

        // Each MethodInfo is stored under its name, or under its alias when it has one. When two
        // methods share a key, as overloads do, the one later in the array replaces the earlier.
        for (int i = 0; i < methods.length; i++)
        {
            MethodInfo methodInfo = genMethodInfo(methods[i]);
            methodName = methodInfo.method.getName();

            if (methodInfo.aliasName != null)
            {
                descriptor.aliasNameMarked = true;
                methodAliasNameMapper.put(methodInfo.method, methodInfo.aliasName);
                methodName = methodInfo.aliasName;
            }

            methodMapper.put(methodName, methodInfo);
        }

        // The alias map is attached only when it is non-empty, so methodAliasNameMapper stays null
        // otherwise.
        if (methodAliasNameMapper.size() > 0)
        {
            descriptor.methodAliasNameMapper = methodAliasNameMapper;
        }

        return methodMapper;
    }

    private static MethodInfo genMethodInfo(Method method)
    {
        // A null input comes from a failed getter or setter lookup; returning null lets callers
        // detect a missing accessor with a single check.
        if (null == method)
        {
            return null;
        }

        MethodInfo methodInfo = new MethodInfo();
        methodInfo.method = method;
        methodInfo.setAnnotations(methodInfo.method.getAnnotations());

        // Turns off Java access checks for later invocations through MethodInfo and the Getter and
        // Setter wrappers, which matters for public methods declared in non-public classes.
        methodInfo.method.setAccessible(true);
        Class<?>[] parameterTypes = methodInfo.method.getParameterTypes();
        methodInfo.parameterTypes = new Descriptor[parameterTypes.length];

        Map<Integer, String> outIdxMapper = new LinkedHashMap<Integer, String>(); // Holder参数的下标
        TypeDescriptor td;
        for (int parameterIdx = 0; parameterIdx < parameterTypes.length; parameterIdx++)
        {
            // Built from MethodParameter so that generic parameter types such as List<String>
            // reach the descriptor.
            td = new TypeDescriptor(new MethodParameter(methodInfo.method, parameterIdx));
            if (td.getType() == Holder.class)
            {
                // 从泛型参数中取Holder的元素类型（嵌套一层的参数类型，原始Holder时为Object）
                MethodParameter holderParam = new MethodParameter(methodInfo.method, parameterIdx);
                holderParam.increaseNestingLevel();

                TypeDescriptor eleTd = TypeDescriptor.valueOf(holderParam.getNestedParameterType());
                // Keying by the Holder class together with the element class keeps Holder<String>
                // and Holder<Integer> apart. Example: for foo(String a, Holder<Integer> b), index
                // 1 gets a descriptor whose element describes Integer, and outIdxMapper becomes
                // {1: "1"}.
                HashKey key = HashKey.valueOf(td.getType(), eleTd.getType());
                methodInfo.parameterTypes[parameterIdx] = fastCollectElementDescriptor(td,
                                                                                       eleTd,
                                                                                       key);
                outIdxMapper.put(parameterIdx, String.valueOf(parameterIdx));
            }
            else
            {
                methodInfo.parameterTypes[parameterIdx] = fastCollectDescriptor(td);
            }
        }

        if (!outIdxMapper.isEmpty())
        {
            methodInfo.outIdxMapper = outIdxMapper;
        }

        // Index -1 makes MethodParameter describe the method's return type instead of a parameter.
        td = new TypeDescriptor(new MethodParameter(methodInfo.method, -1));
        if (td.getType() != void.class)
        {
            methodInfo.returnType = fastCollectDescriptor(td);
        }

        return methodInfo;
    }

    /**
     * The strategies are tried in a fixed order: XmlObject, ADBBean, custom PropertyCollector,
     * then plain fields. The first that applies decides, so a type that matches several is handled
     * by the earliest.
     */
    private static Map<String, PropertyInfo> collectPropertyInfo(final Class<?> clazz,
                    ClassInfo info)
    {
        // XmlObject类型的直接处理,需要特殊处理，因为此类中并不直接声明field，field也并不都是属性，更不是都和属性同名的.
        if (isParent("org.apache.xmlbeans.XmlObject", clazz))
        {
            return collectXmlObjectPropertyInfo(clazz, info);
        }

        // Both library checks go through isParent by class name, so neither XmlBeans nor Axis2 has
        // to be loadable for other types.
        if (isParent("org.apache.axis2.databinding.ADBBean", clazz))
        {
            return collectAdbPropertyInfo(clazz);
        }

        PropertyCollector collector = CustomTransformerUtils.findBasicPropertyCollector(clazz);
        if (null != collector)
        {
            return collectByPropertyCollector(collector, clazz);
        }

        // 通常的处理，利用field来直接作为property，不利用Introspector机制
        return collectNormalPropertyInfo(clazz);
    }

    private static Map<String, PropertyInfo> collectNormalPropertyInfo(final Class<?> clazz)
    {
        // A field is kept only if genPropertyInfo finds both a getter and a setter or usable field
        // access. The LinkedHashMap keeps the iteration order of ClassUtils.getFields.
        Map<String, Field> fields = ClassUtils.getFields(clazz);
        Map<String, PropertyInfo> propertyMapper = new LinkedHashMap<String, PropertyInfo>(fields.size());
        PropertyInfo propertyInfo;

        for (Map.Entry<String, Field> entry : fields.entrySet())
        {
            propertyInfo = genPropertyInfo(clazz, entry.getValue(), entry.getKey());
            if (null == propertyInfo)
            {
                continue;
            }
            propertyMapper.put(entry.getKey(), propertyInfo);
        }

        return propertyMapper;
    }

    public static boolean isParent(String parentClass, Class<?> clazz)
    {
        // Reached above the top of a superclass chain and for an interface's superclass, both of
        // which are null.
        if (clazz == null)
        {
            return false;
        }
        if (parentClass.equals(clazz.getName()))
        {
            return true;
        }

        // Depth-first search: the whole superclass chain first, then each directly implemented
        // interface recursively, comparing fully qualified names. Example: for a class
        // implementing an interface that extends XmlObject, the superclass chain ends at null
        // without a match and the interface branch finds it.
        Class<?> superClass = clazz.getSuperclass();
        boolean isFind = isParent(parentClass, superClass);
        if (isFind)
        {
            return true;
        }

        for (Class<?> intf : clazz.getInterfaces())
        {
            if (isParent(parentClass, intf))
            {
                return true;
            }
        }

        return false;
    }

    // ---------------------------------获取属性开始-------------------
    /**
     * 收集ADBBean的属性，字段名去掉local前缀后作为属性名
     * @param clazz 实现了ADBBean接口的类型
     * @return 属性名与属性信息的映射
     */
    private static Map<String, PropertyInfo> collectAdbPropertyInfo(Class<?> clazz)
    {
        // Properties are stored under the derived name in field order.
        Map<String, PropertyInfo> propertyMapper = new LinkedHashMap<String, PropertyInfo>();
        Map<String, Field> fields = ClassUtils.getFields(clazz);

        PropertyInfo propertyInfo;
        String name;
        for (Field field : fields.values())
        {
            name = field.getName();

            // Precondition: every collected field name starts with the five-letter prefix, since a
            // shorter name makes substring throw.
            name = name.substring(5); // 去除local前缀

            // 实现相应的转换，使得get和set方法的名称相匹配
            if (name.length() == 1)
            {
                name = name.toLowerCase(Locale.US);
            }
            else if (Character.isUpperCase(name.charAt(0))
                     && Character.isLowerCase(name.charAt(1)))
            {
                // Xxx变xxx
                name = name.substring(0, 1).toLowerCase(Locale.US) + name.substring(1);
            }

            // Example: localName becomes Name and then name; localX becomes x; localURL stays URL
            // because its second letter is upper case.
            propertyInfo = genPropertyInfo(clazz, field, name);
            if (null == propertyInfo)
            {
                continue;
            }

            propertyMapper.put(name, propertyInfo);
        }

        return propertyMapper;
    }

    private static Map<String, PropertyInfo> collectXmlObjectPropertyInfo(final Class<?> clazz,
                    ClassInfo info)
    {
        // Properties are read from the generated implementation class, while the factory is found
        // from the interface.
        Class<?> implClazz = getXmlObjectImplClass(clazz);

        final Method newInstance = getXmlObjectFactory(clazz, implClazz);
        if (null != newInstance)
        {
            // The factory passes constructorArgs straight to the static newInstance, which takes a
            // single XmlOptions argument, so the array must match that signature. An invocation
            // failure is logged and returns null instead of throwing.
            info.instanceFactory = new InstanceFactory()
            {
                @Override
                public Object newInstance(Object[] constructorArgs)
                {
                    try
                    {
                        return newInstance.invoke(null, constructorArgs);
                    }
                    catch (Exception e)
                    {
                        if (LOGGER.isErrorEnable())
                        {
                            LOGGER.error("Failed to get InstanceFactory.", e);
                        }
                        return null;
                    }
                }
            };
        }

        return collectXmlObjectImplPropertyInfo(implClazz);
    }

    private static Method getXmlObjectFactory(Class<?> interfaceClazz, Class<?> implClazz)
    {
        // When a separate implementation class was found, the conventional <Interface>$Factory is
        // tried first. When the class is its own implementation, or that attempt fails, the
        // Factory is searched among the nested classes of the implementation's first interface.
        if (interfaceClazz != implClazz)
        {
            Method factoryMethod = getXmlObjectFactoryByGuess(interfaceClazz);
            if (null != factoryMethod)
            {
                return factoryMethod;
            }
        }
        // 通过实现类的接口查找Factory
        return doGetXmlObjectFactory(implClazz);
    }

    private static Method getXmlObjectFactoryByGuess(Class<?> interfaceClazz)
    {
        String clazzName = interfaceClazz.getName() + "$Factory";
        try
        {
            // The interface's own class loader is tried first, then ClassUtils.getClass. Null is
            // returned when neither yields a newInstance(XmlOptions) method.
            Class<?> clazz = interfaceClazz.getClassLoader().loadClass(clazzName);
            Class<?> optionClazz = getXmlOptionsClazz();
            return clazz.getMethod("newInstance", optionClazz);
        }
        catch (Exception e)
        {
            try
            {
                Class<?> clazz = ClassUtils.getClass(clazzName);
                Class<?> optionClazz = getXmlOptionsClazz();
                return clazz.getMethod("newInstance", optionClazz);
            }
            catch (Exception e1)
            {
                return null;
            }
        }

    }

    private static Method doGetXmlObjectFactory(Class<?> clazz)
    {
        // Only the first interface of the class is inspected. The search stops at the first nested
        // class whose name ends in $Factory and returns null if that class lacks
        // newInstance(XmlOptions).
        for (Class<?> dClazz : clazz.getInterfaces()[0].getDeclaredClasses())
        {
            if (dClazz.getName().endsWith("$Factory"))
            {
                try
                {
                    Class<?> optionClazz = getXmlOptionsClazz();
                    return dClazz.getMethod("newInstance", optionClazz);

                }
                catch (Exception e)
                {
                    // ignore
                    return null;
                }
            }
        }
        return null;
    }

    private static void getXmlBeanFields(Class<?> clazz, List<Field> fields)
    {
        Class<?> superClass = clazz.getSuperclass();
        // Recursion into the superclass runs before this class's fields are added, so inherited
        // properties come first in the final order. It stops at Object and at any class whose name
        // starts with org.apache.xmlbeans.
        if (null != superClass && superClass != Object.class && !superClass.getName().startsWith("org.apache.xmlbeans"))
        {
            getXmlBeanFields(superClass, fields);
        }

        Field[] fs = clazz.getDeclaredFields();

        for (Field f : fs)
        {
            // 只收集QName类型的字段
            if (f.getType() == QName.class)
            {
                fields.add(f);
            }
        }

        return;
    }

    private static Map<String, PropertyInfo> collectXmlObjectImplPropertyInfo(Class<?> clazz)
    {
        // Counts how often each upper-camel base name has been seen, so repeated local names map
        // to numbered accessors.
        Map<String, Integer> nameMap = new HashMap<String, Integer>();
        Map<String, PropertyInfo> propertyMapper = new LinkedHashMap<String, PropertyInfo>();
        List<Field> xmlFields = new ArrayList<Field>();

        getXmlBeanFields(clazz, xmlFields);
        for (Field field : xmlFields)
        {
            QName qname;
            try
            {
                field.setAccessible(true);
                // Reads the static value. For an instance field, get(null) throws, and the catch
                // below skips that field along with any other failure.
                qname = (QName)field.get(null);

            }
            catch (Exception e)
            {

                continue;
            }

            String name = qname.getLocalPart();

            String baseXmlBeanName = convertXmlBeanName(name);
            // Example: if upperCamelCase turns the local part name into Name, getpropertyInfo
            // looks for getName/setName and then getNameArray/setNameArray.
            PropertyInfo propertyInfo = getpropertyInfo(clazz, baseXmlBeanName, nameMap);
            if (null == propertyInfo)
            {
                continue;
            }

            // Spring Assert throws IllegalArgumentException on failure. These checks require the
            // accessors to be declared in the same class as the QName field, so each level of the
            // hierarchy pairs its own fields with its own accessors.
            Assert.notNull(propertyInfo.getter.getDeclaringClass());
            Assert.notNull(propertyInfo.setter.getDeclaringClass());

            Assert.isTrue(field.getDeclaringClass() == propertyInfo.getter.getDeclaringClass());
            Assert.isTrue(field.getDeclaringClass() == propertyInfo.setter.getDeclaringClass());

            // Example: a class with a namespaced id and an unqualified id. The first gets count 1
            // and key id. The second raises the count to 2 and finds accessors with suffix 2;
            // because its namespace is empty, the count is not 1 and id differs from the suffixed
            // accessor name, it is stored as @id.
            if ("".equals(qname.getNamespaceURI())
                && 1 != nameMap.get(baseXmlBeanName).intValue()
                && !name.equals(propertyInfo.propertyName))
            {
                name = "@" + name;
            }

            // The final key replaces the accessor-based name, so the property is addressed by its
            // XML local name.
            propertyInfo.propertyName = name;
            propertyMapper.put(name, propertyInfo);

        }

        // A generated type extending one of the XmlBeans holder classes also carries a simple
        // value. That value is exposed under the #text key through the holder's typed get and set
        // methods, chosen from javaHolders.
        if (isJavaHolder(clazz.getSuperclass()))
        {
            // 获取#text的propertyinfo
            PropertyInfo elementPropertyInfo = genXmlBeanPropertyInfo(clazz, ELEMENT);
            elementPropertyInfo.propertyName = ELEMENT;
            propertyMapper.put(ELEMENT, elementPropertyInfo);
        }

        return propertyMapper;
    }

    private static PropertyInfo getpropertyInfo(Class<?> clazz, String baseXmlBeanName,
                    Map<String, Integer> nameMap)
    {
        // 保留的property名称从0开始计数，使其getter和setter带序号后缀
        if (XmlBeanNameUtil.isReservedPropertyName(baseXmlBeanName)
            && !nameMap.containsKey(baseXmlBeanName))
        {
            nameMap.put(baseXmlBeanName, 0);
        }
        StringBuffer xmlBeanName = new StringBuffer().append(baseXmlBeanName);
        // Numbering works per base name. The first ordinary occurrence is used as is and stored
        // with count 1; later ones get the new count as suffix, e.g. Foo, Foo2, Foo3. A reserved
        // name is seeded with 0, so even its first occurrence becomes R1, then R2.
        Integer count = nameMap.get(baseXmlBeanName);
        if (count == null)
        {
            count = Integer.valueOf(1);
        }
        else
        {
            count++;
            xmlBeanName.append(count);
        }

        nameMap.put(baseXmlBeanName, count);

        // 先按单个属性获取
        PropertyInfo propertyInfo = genXmlBeanPropertyInfo(clazz, xmlBeanName.toString());

        // The same StringBuffer is extended, so the array form carries any numeric suffix, e.g.
        // Foo2Array.
        if (propertyInfo == null)
        {
            // 获取array.
            propertyInfo = genXmlBeanPropertyInfo(clazz, xmlBeanName.append("Array").toString());
        }

        return propertyInfo;
    }

    /**
     * 是否是java holder
     * @param clazz 待判断的类类型
     * @return java holder
    */
    private static boolean isJavaHolder(Class<?> clazz)
    {
        // True when getJavaHolderMethod finds an accessor suffix, that is, when the class is
        // assignable to one of the listed holder classes.
        String method = getJavaHolderMethod(clazz);
        if (StringUtils.isNotEmpty(method))
        {
            return true;
        }
        return false;
    }

    /**
     * 获取java holder方法
     * @param clazz 待判断的类类型
     * @return java holder方法
    */
    private static String getJavaHolderMethod(Class<?> clazz)
    {
        // Each listed holder class is loaded by name. Classes that cannot be loaded are ignored
        // through the Throwable catch, so without XmlBeans this simply returns null.
        for (Map.Entry<String, String> entry : javaHolders.entrySet())
        {
            try
            {
                Class<?> javaHolder = ClassUtils.getClass("org.apache.xmlbeans.impl.values."
                                                          + entry.getKey());
                if (null != javaHolder && javaHolder.isAssignableFrom(clazz))
                {
                    return entry.getValue();
                }
            }
            catch (Throwable e)
            {
                // ignore
            }
        }

        return null;
    }

    private static String convertXmlBeanName(String name)
    {
        return XmlBeanNameUtil.upperCamelCase(name);
    }

    private static Object getXmlObjectSchemaType(Class<?> clazz) throws SecurityException,
        NoSuchFieldException, IllegalArgumentException, IllegalAccessException
    {
        // Needs a public static field named type; NoSuchFieldException propagates to the caller,
        // which treats it like any other failure. A type field of any other class yields null.
        Field typeField = clazz.getField("type");
        if (!"org.apache.xmlbeans.SchemaType".equals(typeField.getType().getName()))
        {
            return null;
        }

        return typeField.get(null);
    }

    private static Class<?> getXmlObjectImplClass(Class<?> clazz)
    {
        // 先按命名规则猜测实现类
        Class<?> implClazz = getXmlObjectClassByGuess(clazz);
        if (null != implClazz)
        {
            return implClazz;
        }

        // Used when the naming guess finds nothing.
        return getXmlObjectClassBySchemaType(clazz);
    }

    private static Class<?> getXmlObjectClassByGuess(Class<?> clazz)
    {
        String packageName = clazz.getPackage().getName();
        // get class name
        String className = clazz.getName().substring(packageName.length() + 1);
        char c = className.charAt(className.length() - 1);
        if ("org.apache.xmlbeans".equals(packageName) || (c >= '1' && c <= '9'))
        {
            // xmlbeans自带的类型或以数字结尾的类不按命名规则猜测
            return null;
        }

        StringBuilder sb = new StringBuilder(100);
        sb.append(packageName).append(".impl.");
        int from = 0;
        // Each $-separated part gets Impl. Example: p.Order becomes p.impl.OrderImpl, and the
        // nested p.Order$Item becomes p.impl.OrderImpl$ItemImpl.
        for (int to = 0; -1 != (to = className.indexOf('$', from)); from = to + 1)
        {
            sb.append(className.substring(from, to)).append("Impl$");
        }
        sb.append(className.substring(from)).append("Impl");
        try
        {
            // The loaded class is accepted only if it is a subtype of the interface; otherwise
            // null sends the caller to the schema-type route.
            Class<?> implClazz = clazz.getClassLoader().loadClass(sb.toString());
            return clazz.isAssignableFrom(implClazz) ? implClazz : null;
        }
        catch (Exception e)
        {
            try
            {
                Class<?> implClazz = ClassUtils.getClass(sb.toString());
                return clazz.isAssignableFrom(implClazz) ? implClazz : null;
            }
            catch (Exception e1)
            {
                return null;
            }
        }
    }

    private static Class<?> getXmlObjectClassBySchemaType(Class<?> clazz)
    {
        // Reads the static SchemaType in the type field and asks it, by reflection, for
        // getFullJavaImplName. A failure, a type field of another class or a null name makes the
        // class serve as its own implementation.
        if (LOGGER.isDebugEnable())
        {
            LOGGER.debug("Class[" + clazz.getName() + "] has to be parsed by schema type.");
        }

        String implClassName = null;
        try
        {
            Object typeValue = getXmlObjectSchemaType(clazz);
            if (typeValue == null)
            {
                // type字段不是SchemaType，直接使用该类本身
                return clazz;
            }
            Method getFullJavaImplName = typeValue.getClass().getMethod("getFullJavaImplName");
            implClassName = (String)getFullJavaImplName.invoke(typeValue);
        }
        catch (Exception e)
        {
            // do nothing
            return clazz;
        }

        if (implClassName == null)
        {
            return clazz;
        }

        if (LOGGER.isDebugEnable())
        {
            LOGGER.debug("Implement Class[" + implClassName + "] is found for [" + clazz.getName()
                         + "].");
        }

        // The implementation is loaded with the interface's class loader.
        return ClassUtils.getClass(implClassName, clazz.getClassLoader());
    }

    // ---------------------------------获取属性结束---------------------
    private static Map<String, PropertyInfo> collectByPropertyCollector(PropertyCollector collector,
                    Class<?> clazz)
    {
        // Only properties with both read and write methods are kept; others are logged and
        // skipped. A null list from the collector yields an empty map.
        Map<String, PropertyInfo> propertyMapper = new LinkedHashMap<String, PropertyInfo>();
        List<org.springframework.core.convert.Property> properties = collector.getProperties(clazz);
        if (null == properties)
        {
            LOGGER.warn("The properties of class:" + clazz.getCanonicalName() + " is empty.");

            return propertyMapper;
        }

        PropertyInfo propertyInfo;
        MethodInfo fSetter;
        MethodInfo fGetter;
        TypeDescriptor tdescriptor;
        for (org.springframework.core.convert.Property property : properties)
        {
            propertyInfo = new PropertyInfo();

            if (null != property.getReadMethod() && null != property.getWriteMethod())
            {
                fGetter = genMethodInfo(property.getReadMethod());
                propertyInfo.getter = createGetterByMethod(fGetter);

                fSetter = genMethodInfo(property.getWriteMethod());
                propertyInfo.setter = createSetterByMethod(fSetter);

                propertyInfo.propertyName = property.getName();

                // Built from the Spring Property, so generic types declared on the accessors reach
                // the descriptor.
                tdescriptor = new TypeDescriptor(property);
                propertyInfo.descriptor = fastCollectDescriptor(tdescriptor);

                propertyMapper.put(propertyInfo.propertyName, propertyInfo);
            }
            else
            {
                LOGGER.warn("The readMethod or writeMethod is null for class:"
                            + clazz.getCanonicalName());
            }

        }

        return propertyMapper;
    }

    private static PropertyInfo genPropertyInfo(Class<?> clazz, Field field, final String name)
    {
        PropertyInfo propertyInfo = new PropertyInfo();

        // A MoIgnore value is recorded even if the property is dropped later for missing
        // accessors.
        propertyInfo.annotations = field.getAnnotations();
        if (null != propertyInfo.annotations)
        {
            for (Annotation annotation : propertyInfo.annotations)
            {
                if (annotation instanceof MoIgnore)
                {
                    propertyInfo.moIgnore = ((MoIgnore)annotation).value();
                }
            }
        }

        collectPropertyGetSet(propertyInfo, clazz, field, name);
        // Returning null tells callers to leave this field out of the property map.
        if (null == propertyInfo.getter || null == propertyInfo.setter)
        {
            return null;
        }

        propertyInfo.propertyName = name;

        // Built from the Field so that generic field types such as Map<String, Integer> produce
        // key and value descriptors.
        TypeDescriptor td = new TypeDescriptor(field);
        propertyInfo.descriptor = fastCollectDescriptor(td);

        return propertyInfo;
    }

    private static PropertyInfo genXmlBeanPropertyInfo(Class<?> clazz, String name)
    {
        // No field is involved, so no annotations are recorded.
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.annotations = null;

        // The getter is chosen without a type check because no field type is passed, and the
        // setter is then matched to the getter's return type.
        if (!collectPropertyByMethod(propertyInfo, clazz, null, name))
        {
            return null;
        }
        String capitalName = Utils.capital(name);

        Method isSetMethod = null;
        try
        {
            // When the method is missing, a warning is logged and isNil stays null.
            isSetMethod = clazz.getMethod("isSet" + capitalName);
        }
        catch (Exception e)
        {
            LOGGER.warn("get 'isSet' method of property failed. The property name is: " + name);
        }
        
        propertyInfo.isNil = isSetMethod;

        propertyInfo.propertyName = name;
        // The descriptor comes from the getter's raw return class, so generic information is not
        // available here.
        TypeDescriptor td = TypeDescriptor.valueOf(propertyInfo.getter.getReturnType());
        propertyInfo.descriptor = fastCollectDescriptor(td);

        return propertyInfo;
    }

    private static Method findGetter(Class<?> clazz, Class<?> fieldType, String name)
    {
        // Lookup order: the holder accessor for #text, then get<Name>; is<Name> is always looked
        // up as well.
        final String newName = Utils.capital(name);

        Method getMethod = findJavaHolderGetter(clazz, newName);
        if (null == getMethod)
        {
            getMethod = ClassUtils.getMethod(clazz, "get" + newName, null);
        }

        final Method isMethod = ClassUtils.getMethod(clazz, "is" + newName, null);

        // The backup search runs only when neither a get nor an is method exists. If one exists
        // but checkGetter rejects its return type, null is returned and no backup is tried.
        if (null == getMethod && null == isMethod)
        {
            return findBackupGetter(clazz, fieldType, name);
        }
        else
        {
            return checkGetter(fieldType, isMethod, getMethod);
        }
    }

    private static Method findBackupGetter(Class<?> clazz, Class<?> fieldType, String name)
    {
        // 依次尝试去掉前导下划线、转换为混合大小写名称、特殊bean名称

        if (0 == name.indexOf('_') && !NameUtils.isJavaIdentifier(name.substring(1)))
        {
            // Each fallback recurses into findGetter with the changed name, so that name receives
            // the full lookup, including its own fallbacks.
            Method method = findGetter(clazz, fieldType, name.substring(1));
            if (null != method)
            {
                return method;
            }
        }

        // The name is split into words by NameUtils and rejoined in mixed case. The attempt is
        // skipped when this gives back the same name, which also ends the recursion on this path.
        String mixedCaseName = NameUtils.toMixedCaseName(NameUtils.toWordList(name), true);
        if (!name.equals(mixedCaseName))
        {
            Method method = findGetter(clazz, fieldType, mixedCaseName);
            if (null != method)
            {
                return method;
            }
        }

        // Special bean names are used without capitalisation, so the accessor is get or is
        // followed by the unchanged name.
        if (!Utils.isSpecialBeanName(name))
        {
            return null;
        }

        final Method getMethod = ClassUtils.getMethod(clazz, "get" + name, null);
        final Method isMethod = ClassUtils.getMethod(clazz, "is" + name, null);

        return checkGetter(fieldType, isMethod, getMethod);
    }

    private static Method checkGetter(Class<?> fieldType, final Method isMethod,
                    final Method getMethod)
    {
        // With a known field type, the return type must equal it exactly, and is<Name> wins over
        // get<Name>. Example: a boolean field with isActive() returning boolean and getActive()
        // returning Boolean picks isActive; for a Boolean field, getActive is picked.
        if (null != fieldType)
        {
            if (null != isMethod && isMethod.getReturnType() == fieldType)
            {
                return isMethod;
            }
            else if (null != getMethod && getMethod.getReturnType() == fieldType)
            {
                return getMethod;
            }
            else
            {
                return null;
            }
        }
        else
        {
            // Without a field type, is<Name> is preferred whenever it exists.
            return null != isMethod ? isMethod : getMethod;
        }
    }

    private static Method findJavaHolderSetter(Class<?> clazz, Class<?> fieldType, String name)
    {
        // Applies only to the #text pseudo-property. For example, for a JavaIntHolder subclass it
        // looks up setIntValue taking fieldType.
        if (!name.equals(ELEMENT))
        {
            return null;
        }

        String method = getJavaHolderMethod(clazz);
        if (StringUtils.isEmpty(method))
        {
            return null;
        }

        return ClassUtils.getMethod(clazz, "set" + method, new Class<?>[]{fieldType});
    }

    private static Method findJavaHolderGetter(Class<?> clazz, String name)
    {
        // Counterpart of findJavaHolderSetter; it only matches when the name it receives equals
        // #text.
        if (!name.equals(ELEMENT))
        {
            return null;
        }

        String method = getJavaHolderMethod(clazz);
        if (StringUtils.isEmpty(method))
        {
            return null;
        }

        return ClassUtils.getMethod(clazz, "get" + method, null);
    }

    private static Method findSetter(Class<?> clazz, Class<?> fieldType, String name)
    {
        // Follows the same fallbacks as the getter search but without recursion: holder setter,
        // set<Name>, underscore-stripped name, mixed-case name, then special bean name. Each
        // lookup asks for a single parameter of fieldType.
        Method method = findJavaHolderSetter(clazz, fieldType, name);
        if (null != method)
        {
            return method;
        }

        String setterName = "set" + Utils.capital(name);
        method = ClassUtils.getMethod(clazz, setterName, new Class<?>[]{fieldType});
        if (null != method)
        {
            return method;
        }

        // 依次尝试去掉前导下划线、转换为混合大小写名称、特殊bean名称
        if (0 == name.indexOf('_') && !NameUtils.isJavaIdentifier(name.substring(1)))
        {
            setterName = "set" + Utils.capital(name.substring(1));

            method = ClassUtils.getMethod(clazz, setterName, new Class<?>[]{fieldType});
            if (null != method)
            {
                return method;
            }
        }

        String mixedCaseName = NameUtils.toMixedCaseName(NameUtils.toWordList(name), true);
        if (!name.equals(mixedCaseName))
        {
            setterName = "set" + Utils.capital(mixedCaseName);
            method = ClassUtils.getMethod(clazz, setterName, new Class<?>[]{fieldType});
            if (null != method)
            {
                return method;
            }
        }

        if (!Utils.isSpecialBeanName(name))
        {
            return null;
        }

        setterName = "set" + name;

        return ClassUtils.getMethod(clazz, setterName, new Class<?>[]{fieldType});
    }

    private static void collectPropertyGetSet(PropertyInfo propertyInfo, final Class<?> clazz,
                    final Field field, String name)
    {
        // Accessor methods take priority over direct field access.
        if (collectPropertyByMethod(propertyInfo, clazz, field.getType(), name))
        {
            return;
        }

        // 字段是static或者final不需要处理
        if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
        {
            return;
        }

        boolean isThrowable = Throwable.class.isAssignableFrom(clazz);

        // Throwable subclasses may use non-public fields, made accessible here, and each side
        // picks a method or the field on its own. For other classes only public fields qualify; a
        // private field without accessors leaves getter and setter null, so the property is
        // dropped.
        if (isThrowable)
        {
            field.setAccessible(true);
            collectPropertyMixed(propertyInfo, clazz, field.getType(), name, field);
        }
        else if (Modifier.isPublic(field.getModifiers()))
        {
            collectPropertyByField(propertyInfo, field);
        }
    }

    private static boolean collectPropertyByMethod(PropertyInfo propertyInfo,
                    final Class<?> clazz, final Class<?> fieldType, String name)
    {
        MethodInfo fGetter = genMethodInfo(findGetter(clazz, fieldType, name));
        if (null == fGetter)
        {
            return false;
        }

        // The setter is searched with the getter's return type, so a getter and a setter are only
        // paired when they agree on the type. Returning false leaves propertyInfo untouched.
        MethodInfo fSetter = genMethodInfo(findSetter(clazz,
                                                      fGetter.getMethod().getReturnType(),
                                                      name));
        if (null == fSetter)
        {
            return false;
        }

        Setter tempSetter = null;
        // Arrays of XmlObject get a setter that writes the array element by element. If that
        // setter cannot be built, the plain setter is used.
        if (isXmlObjectArray(fGetter.getMethod().getReturnType().getName()))
        {
            // 适配XmlOject数组的处理
            tempSetter = createArraySetter(fSetter, clazz, name);
        }
        if (null == tempSetter)
        {
            tempSetter = createSetterByMethod(fSetter);
        }
        propertyInfo.setter = tempSetter;

        propertyInfo.getter = createGetterByMethod(fGetter);

        return true;
    }

    private static boolean isXmlObjectArray(String returnTypeName)
    {
        // Works on the JVM class name: [Lp.Foo; becomes p.Foo once the first two characters and
        // the last one are dropped. Primitive and multi-dimensional arrays do not start with [L
        // and return false.
        return returnTypeName.startsWith("[L")
               && isParent("org.apache.xmlbeans.XmlObject",
                           ClassUtils.getClass(returnTypeName.substring(2,
                                                                        returnTypeName.length() - 1)));
    }

    private static Setter createArraySetter(MethodInfo fSetter, final Class<?> clazz, String name)
    {
        // The element accessors are derived from the property name: FooArray needs addNewFoo() and
        // setFooArray(int, X), where X is the return type of addNewFoo. A name without Array makes
        // substring throw; that is caught like a missing method and returns null.
        String capitalName = Utils.capital(name);
        Method addNewArrMethod;
        Method setArrMethod;
        try
        {
            // 适配XmlOject数组的处理
            addNewArrMethod = clazz.getMethod("addNew"
                                              + capitalName.substring(0,
                                                                      capitalName.lastIndexOf("Array")));
            setArrMethod = clazz.getMethod("set" + capitalName,
                                           int.class,
                                           addNewArrMethod.getReturnType());
            return createArraySetterByMethod(fSetter, addNewArrMethod, setArrMethod);
        }
        catch (Exception e)
        {
            LOGGER.error("Failed to collect setter method of array.", e);
            return null;
        }
    }

    private static void collectPropertyByField(PropertyInfo propertyInfo, Field field)
    {
        // Used only for public, non-static, non-final fields of non-Throwable classes.
        propertyInfo.getter = createGetterByField(field);
        propertyInfo.setter = createSetterByField(field);
    }

    private static void collectPropertyMixed(PropertyInfo propertyInfo, final Class<?> clazz,
                    final Class<?> fieldType, String name, Field field)
    {
        // Each side falls back to the field on its own. The setter is searched with the getter's
        // type, which is the field type when no getter method was found.
        MethodInfo fGetter = genMethodInfo(findGetter(clazz, fieldType, name));
        propertyInfo.getter = null != fGetter ? createGetterByMethod(fGetter)
                        : createGetterByField(field);

        MethodInfo fSetter = genMethodInfo(findSetter(clazz,
                                                      propertyInfo.getter.getReturnType(),
                                                      name));
        propertyInfo.setter = null != fSetter ? createSetterByMethod(fSetter)
                        : createSetterByField(field);
    }

    /**
     * 该类型是否不可以设置null. 
     * @param clazz 待判断类型
     * @return 若该类型不可以设置为null则返回true 
     */
    private static boolean isNotNullable(Class<?> clazz)
    {
        // Number covers the boxed numeric types, BigDecimal, BigInteger and the atomic numbers;
        // AtomicBoolean is listed on its own because it is not a Number.
        if (clazz.isPrimitive() //基本类型
            || Number.class.isAssignableFrom(clazz) //数字类型，包含原子类型
            || Boolean.class.isAssignableFrom(clazz)
            || Character.class.isAssignableFrom(clazz)
            || AtomicBoolean.class.isAssignableFrom(clazz))
        {
            return true;
        }

        return false;
    }

    private static Setter createSetterByMethod(final MethodInfo fSetter)
    {
        return new Setter()
        {
            private boolean notNullable = false;

            {
                // The nullability flag is computed once, when the wrapper is built, from the
                // setter's only parameter; a setter with any other parameter count keeps the flag
                // false.
                Class<?>[] parameterTypes = fSetter.getMethod().getParameterTypes();
                if (parameterTypes.length == 1)
                {
                    notNullable = isNotNullable(parameterTypes[0]);
                }
            }

            @Override
            public void set(Object obj, Object value)
            {
                // A null target is ignored. A null value is ignored for non-nullable types, so the
                // existing value is kept and no null is passed to a primitive or boxed parameter.
                if (obj != null && (value != null || !notNullable))
                {
                    Utils.callSetter(obj, fSetter.getMethod(), value);
                }
            }

            @Override
            public Class<?> getDeclaringClass()
            {
                return fSetter.getMethod().getDeclaringClass();
            }
        };
    }

    private static Setter createArraySetterByMethod(final MethodInfo fSetter,
                    final Method addNewArrMethod, final Method setArrMethod)
    {
        return new Setter()
        {
            @Override
            public void set(Object obj, Object value)
            {
                // For each element, a new slot is added through addNew and then written at index
                // i; value must be an Object array. If addNew fails, the loop stops and earlier
                // elements stay in place; a failing set is logged and the loop goes on.
                if (obj != null && value != null)
                {
                    // 对每个元素先addNew再按下标set
                    Object[] valueArray = (Object[])value;
                    for (int i = 0; i < valueArray.length; i++)
                    {
                        try
                        {
                            addNewArrMethod.invoke(obj);
                        }
                        catch (Exception e)
                        {
                            if (LOGGER.isErrorEnable())
                            {
                                LOGGER.error("Failed to call object[" + obj
                                             + "]'s addNewArray method[" + addNewArrMethod + "]. ",
                                             e);
                            }
                            return;
                        }
                        try
                        {
                            setArrMethod.invoke(obj, i, valueArray[i]);
                        }
                        catch (Exception e)
                        {
                            if (LOGGER.isErrorEnable())
                            {
                                LOGGER.error("Failed to call object[" + obj + "]'s setter method["
                                             + setArrMethod + "], new value is " + valueArray[i], e);
                            }
                        }
                    }
                }

            }

            @Override
            public Class<?> getDeclaringClass()
            {
                return fSetter.getMethod().getDeclaringClass();
            }
        };
    }

    private static Getter createGetterByMethod(final MethodInfo fGetter)
    {
        return new Getter()
        {
            @Override
            public Class<?> getReturnType()
            {
                return fGetter.getMethod().getReturnType();
            }

            @Override
            public <T> T get(Object obj)
            {
                // Invocation goes to Utils.callGetter; the result is not checked against T, which
                // the caller infers.
                return Utils.callGetter(obj, fGetter.getMethod());
            }

            /**
             * 获取属性get/set方法所在类类型
             * @return 属性get/set方法所在类类型
             */
            @Override
            public Class<?> getDeclaringClass()
            {
                return fGetter.getMethod().getDeclaringClass();
            }

        };
    }

    private static Setter createSetterByField(final Field field)
    {
        return new Setter()
        {

            private boolean notNullable = false;

            {
                // Same null rules as the method-based setter, decided here from the field's
                // declared type.
                notNullable = isNotNullable(field.getType());
            }

            @Override
            public void set(Object obj, Object value)
            {
                if (obj != null && (value != null || !notNullable))
                {
                    Utils.callSetter(obj, field, value);
                }
            }

            @Override
            public Class<?> getDeclaringClass()
            {
                return field.getDeclaringClass();
            }
        };
    }

    private static Getter createGetterByField(final Field field)
    {
        return new Getter()
        {
            @Override
            public Class<?> getReturnType()
            {
                return field.getType();
            }

            @Override
            public <T> T get(Object obj)
            {
                // Reads the field value directly through Utils.callGetter, without calling any
                // method.
                return Utils.callGetter(obj, field);
            }

            /**
             * 获取属性get/set方法所在类类型
             * @return 属性get/set方法所在类类型
             */
            @Override
            public Class<?> getDeclaringClass()
            {
                return field.getDeclaringClass();
            }
        };
    }

    private static Class<?> getXmlOptionsClazz()
    {
        // Resolved on first need and cached. A null result is looked up again on the next call.
        // Only the XmlBeans factory lookups call this, so XmlBeans is needed only for XmlObject
        // types.
        if (optionClazz == null)
        {
            optionClazz = ClassUtils.getClass("org.apache.xmlbeans.XmlOptions");
        }

        return optionClazz;
    }

    /**
     * 清空缓存
     */
    public static void clear()
    {
        // Descriptors already returned stay with whoever holds them; the next findDescriptor call
        // builds new ones.
        descriptorMapper.clear();
        descCacheMapper.clear();
    }

}
