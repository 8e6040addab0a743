/*
 * Keeps static class-keyed registries of Transformer and PropertyCollector instances, and finds
 * entries by type compatibility rather than by exact class. Each find method walks its registry in
 * iteration order. It returns the value of the first key that is the queried class or one of its
 * supertypes or interfaces, or null when none match. The two high-priority LinkedHashMaps are read
 * and written only under a lock on the map itself, so a registration never overlaps a lookup of
 * the same map. The property-collector registry is used without such a lock.
 */
package com.huawei.ebus.core.transform;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.util.CopyOnWriteHashMap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class CustomTransformerUtils
{

    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(CustomTransformerUtils.class);

    static Map<Class<?>, Transformer> toPojoCache = new CopyOnWriteHashMap<Class<?>, Transformer>(1024);

    static Map<Class<?>, Transformer> toMessageCache = new CopyOnWriteHashMap<Class<?>, Transformer>();

    /**
     * Registration order decides lookups. With Number registered before Integer,
     * findBasicToPojoTransformer(Integer.class) returns the Number transformer, because Number is
     * reached first and is assignable from Integer. Putting an already registered class again
     * replaces its transformer but keeps its original position.
     */
    static Map<Class<?>, Transformer> toPojoCacheHighPriority = new LinkedHashMap<Class<?>, Transformer>(1024);

    static Map<Class<?>, Transformer> toMessageCacheHighPriority = new LinkedHashMap<Class<?>, Transformer>();

    static Map<Class<?>, PropertyCollector> propertyCollectors = new CopyOnWriteHashMap<Class<?>, PropertyCollector>();

    public static void registerBasicToPojoTransformer(Class<?> clazz, Transformer transformer)
    {
        synchronized (toPojoCacheHighPriority)
        {
            toPojoCacheHighPriority.put(clazz, transformer);
            if (DEBUGGER.isDebugEnable())
            {
                DEBUGGER.debug("register BasicToPojoTransformer clazz:" + clazz.getCanonicalName() + " transfomer:" + transformer.getClass().getCanonicalName());
            }
        }
    }

    public static void registerBasicToMessageTransformer(Class<?> clazz, Transformer transformer)
    {
        synchronized (toMessageCacheHighPriority)
        {
            toMessageCacheHighPriority.put(clazz, transformer);
            if (DEBUGGER.isDebugEnable())
            {
                DEBUGGER.debug("register BasicToMessageTransformer clazz:" + clazz.getCanonicalName() + " transfomer:" + transformer.getClass().getCanonicalName());
            }
        }
    }

    /**
     * Returns null, not a default, when no registered key is clazz or a supertype of it. An
     * exact-class entry does not beat an earlier, broader one.
     */
    public static Transformer findBasicToPojoTransformer(Class<?> clazz)
    {
        synchronized (toPojoCacheHighPriority)
        {
            Iterator<Map.Entry<Class<?>, Transformer>> entryIt = toPojoCacheHighPriority.entrySet().iterator();
            Map.Entry<Class<?>, Transformer> entry = null;
            while (entryIt.hasNext())
            {
                entry = entryIt.next();
                if (entry.getKey().isAssignableFrom(clazz))
                {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Same first-assignable scan as findBasicToPojoTransformer, over the message-direction
     * registry and under that registry's own lock.
     */
    public static Transformer findBasicToMessageTransformer(Class<?> clazz)
    {
        synchronized (toMessageCacheHighPriority)
        {
            Iterator<Map.Entry<Class<?>, Transformer>> entryIt = toMessageCacheHighPriority.entrySet().iterator();
            Map.Entry<Class<?>, Transformer> entry = null;
            while (entryIt.hasNext())
            {
                entry = entryIt.next();
                if (entry.getKey().isAssignableFrom(clazz))
                {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    public static void registerBasicPropertyCollector(Class<?> propDesc, PropertyCollector propCollector)
    {
        propertyCollectors.put(propDesc, propCollector);
        if (DEBUGGER.isDebugEnable())
        {
            DEBUGGER.debug("register BasicPropertyCollector clazz:" + propDesc.getCanonicalName() + " collector:" + propCollector.getClass().getCanonicalName());
        }
    }

    /**
     * First-assignable scan over propertyCollectors without a lock. When several keys match, the
     * winner depends on the iteration order of CopyOnWriteHashMap.
     */
    public static PropertyCollector findBasicPropertyCollector(Class<?> propDesc)
    {
        for (Map.Entry<Class<?>, PropertyCollector> entry : propertyCollectors.entrySet())
        {
            if (entry.getKey().isAssignableFrom(propDesc))
            {
                return entry.getValue();
            }
        }
        return null;
    }

}
