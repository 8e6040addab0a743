// Stand-in for the USF container's ContextRegistry: one bean holder, filled by the host
// (registerBean), read by the plug-ins (getBean, getBeansOfType).
package com.huawei.csc.container.api;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ContextRegistry {

    private static final ContextHolder HOLDER = new ContextHolder();

    private ContextRegistry() {
    }

    public static ContextHolder getContextHolder() {
        return HOLDER;
    }

    public static class ContextHolder {

        private final Map<String, Object> beans = new LinkedHashMap<String, Object>();

        public synchronized void registerBean(String id, Object bean) {
            beans.put(id, bean);
        }

        public synchronized Object getBean(String id) {
            Object bean = beans.get(id);
            if (bean == null) {
                throw new IllegalStateException("No bean named '" + id + "' is registered");
            }
            return bean;
        }

        public synchronized <T> Map<String, T> getBeansOfType(Class<T> type) {
            Map<String, T> found = new LinkedHashMap<String, T>();
            for (Map.Entry<String, Object> e : beans.entrySet()) {
                if (type.isInstance(e.getValue())) {
                    found.put(e.getKey(), type.cast(e.getValue()));
                }
            }
            return found;
        }
    }
}
