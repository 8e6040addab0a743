// Stand-in for the USF runtime's RuntimeUtil: finds out whether this code was loaded by an OSGi
// bundle class loader (one that implements org.osgi.framework.BundleReference).
package com.huawei.csc.runtime;

public final class RuntimeUtil {

    private static final boolean OSGI = loadedByBundle(RuntimeUtil.class.getClassLoader());

    private RuntimeUtil() {
    }

    public static boolean isOSGiRuntime() {
        return OSGI;
    }

    private static boolean loadedByBundle(ClassLoader loader) {
        for (Class<?> c = loader == null ? null : loader.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if ("org.osgi.framework.BundleReference".equals(i.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
