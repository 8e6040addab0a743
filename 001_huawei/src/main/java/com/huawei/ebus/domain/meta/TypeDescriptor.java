/*
 * Describes a type by two name-keyed maps: its properties, each described by a nested
 * TypeDescriptor so types can nest, and its methods.
 */
package com.huawei.ebus.domain.meta;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Meta data of a type: its properties and methods
 * 
 */
public class TypeDescriptor extends MetaData {
    private Map<String, TypeDescriptor> properties = new LinkedHashMap<String, TypeDescriptor>();

    private Map<String, Method> methods = new LinkedHashMap<String, Method>();

    public Map<String, TypeDescriptor> getProperties() {
        return properties;
    }

    /**
     * Stores the given map itself, so the caller's map and its iteration order replace the
     * insertion-ordered LinkedHashMap created by default.
     */
    public void setProperties(Map<String, TypeDescriptor> properties) {
        this.properties = properties;
    }

    public Map<String, Method> getMethods() {
        return methods;
    }

    public void setMethods(Map<String, Method> methods) {
        this.methods = methods;
    }
}
