/*
 * Resolves a class name string to a Class and remembers every name it finds in one static map
 * shared by all callers. Primitive names such as "int" are put in the map up front, because
 * loading them by name through a class loader throws ClassNotFoundException. A lookup tries the
 * map, then the context's class loader, then ClassUtils.getClass. A name found nowhere is logged
 * at info level and gives null. Such names are not cached, so they are looked up again on every
 * call.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;
import com.huawei.ebus.core.util.ClassUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Message String转换为Class的翻译器. <p>
 */
public class ToClassTransformer extends AbstractTransformer {
    private static final DebugLog LOGGER = LogFactory.getDebugLog(ToClassTransformer.class);
    /**
     * 单例实例.
     */
    public static final ToClassTransformer INSTANCE = new ToClassTransformer();
    /** 缓存. */
    private static Map<String, Class<?>> cacheMapper = new HashMap<String, Class<?>>();

    static {
        // Primitive classes are keyed by getName, for example "int" and "boolean".
        put(char.class);
        put(byte.class);
        put(short.class);
        put(int.class);
        put(long.class);
        put(float.class);
        put(double.class);
        put(boolean.class);
    }

    private static void put(Class<?> clazz) {
        cacheMapper.put(clazz.getName(), clazz);
    }

    @Override
    protected Object doTransform(TransformerContext context, Object source) {
        // 可以从context中得到ClassLoader，先用来加载
        ClassLoader loader = null;
        // A null context is allowed. With no loader, resolution goes straight from the map to
        // ClassUtils.
        if (context != null) {
            loader = context.getClassLoader();
        }
        // The source is cast to String, so a non-String source throws ClassCastException.
        return findClass((String) source, loader);
    }

    /**
     * @param name 类名
     * @param loader 类加载器
     * @return 找到的Class，找不到返回null
     */
    private Class<?> findClass(String name, ClassLoader loader) {
        // A cache hit skips class loading, even when the name was first found through a different
        // context's loader.
        Class<?> clazz = cacheMapper.get(name);
        if (clazz == null) {
            if (loader != null) {

                try {
                    // If the context loader cannot load the name, the catch falls back to
                    // ClassUtils instead of failing.
                    clazz = loader.loadClass(name);
                    addNewClass(name, clazz);
                } catch (Exception e) {
                    // 加载不到
                    // do nothing,继续执行
                    clazz = findClass(name);
                }
            } else {
                // 如果在缓存找不到再到当前的ClassLoader查找
                clazz = findClass(name);
            }

        }
        return clazz;
    }

    /**
     * @param name 类名
     * @return 找到的Class，找不到返回null
     */
    private Class<?> findClass(String name) {
        // Stays null when ClassUtils throws, and a null result is not cached.
        Class<?> clazz = null;
        try {
            clazz = ClassUtils.getClass(name);
            addNewClass(name, clazz);
        } catch (Exception e) {
            // 加载不到
            // do nothing,返回null
            if (LOGGER.isInfoEnable()) {
                LOGGER.info("Class[" + name + "] is not found.");
            }
        }
        return clazz;
    }

    /**
     * @param name 类名
     * @param clazz Class类
     */
    private void addNewClass(String name, Class<?> clazz) {
        // The entry goes into a fresh copy that replaces the static field only once it is filled,
        // so a map a reader already holds never changes during its lookup.
        Map<String, Class<?>> newCacheMapper = new HashMap<String, Class<?>>(cacheMapper);
        newCacheMapper.put(name, clazz);
        cacheMapper = newCacheMapper;
    }
}
