/*
 * Stores arbitrary key-value metadata in a HashMap. getMetaData exposes the live map, setMetaData
 * replaces it, and addAll merges another map into it, overwriting equal keys and ignoring a null
 * argument.
 */
package com.huawei.ebus.domain.meta;

import java.util.HashMap;
import java.util.Map;

/**
 * To hold the meta data of the object
 * 
 */
public class MetaData {
    private Map<Object, Object> metaData = new HashMap<Object, Object>();

    public void setMeta(Object name, Object value){
        this.metaData.put(name, value);
    }

    public Object getMeta(Object name){
        return this.metaData.get(name);
    }

    public Map<Object, Object> getMetaData() {
        return metaData;
    }

    public void setMetaData(Map<Object, Object> metaData) {
        this.metaData = metaData;
    }

    public void addAll(Map<Object, Object> others) {
        if(others != null){
            this.metaData.putAll(others);
        }
    }
}
