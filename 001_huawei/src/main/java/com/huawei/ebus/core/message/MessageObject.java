package com.huawei.ebus.core.message;

import java.io.Serializable;
import java.util.Map;

/**
 * Message object, it is a key-value-dictionary actually. You not only can use the
 * put/get/remove with key name,but also can use special expression to reach the inner data.
 * 
 * 
 */
public interface MessageObject extends Serializable {
    
    ///////////////////////////////////////////////////// simple operation /////////////////////////////////////////////////////
    /**
     * put name-value into dictionary
     * @param key
     * @param value
     * 
     */
    Object put(String key, Object value);

    /**
     * get value by key-name
     * @param key
     * @return
     */
    Object get(Object key);

    /**
     * remove key-value
     * @param key
     * @return
     */
    Object remove(Object key);
    
    ///////////////////////////////////////////////////// operaiton by expression /////////////////////////////////////////////////////
    /**
     * put value into the dom specify by expr like 'memo[0].body.email'. if not exist, there will create a dynamic object/list 
     * according the ending token. Support expr as : a[1] a.b.c a.b[1].c.d, or any others
     * @param expr
     * @param value
     * @return
     */
    Object putWithExpr(String expr, Object value);
    
    /**
     * get data from context according to the expr
     * @param expr
     * @return
     * @see #putWithExpr
     */
    Object getWithExpr(String expr);
    
    /**
     * remove data form context according to the expr
     * @param expr
     * @return
     * @see #putWithExpr
     */
    Object removeWithExpr(String expr);
    
    /** Get READ ONLY PROPERTY Map of Message. Note: it doesn't support getChildren.
     * @return
     */
    Map<String, Object> toPropertyMap();
    
    /**
     * create children if not exists.
     * @param name
     * @return
     */
    MessageObject putChild(String name);
    
    /**
     * check if this object contains the 'key'
     * @param name
     * @return
     */
    boolean containsKey(String name);
    
    ///////////////////////////////////////////////// getter for different type ///////////////////////////////////////////////
    
    /**
     * get int value from context according to key 
     * @param name
     * @return
     */
    int getInt(String name);
    /**
     * WithExpr variants resolve a path such as "memo[0].body.email", as getWithExpr does.
     */
    int getIntWithExpr(String expr);
    /**
     * Each typed getter comes by key or by expression, with or without a fallback value.
     */
    int getInt(String name, int defaultVal);
    int getIntWithExpr(String expr, int defaultVal);
    long getLong(String name);
    long getLongWithExpr(String expr);
    long getLong(String name, long defaultVal);
    long getLongWithExpr(String expr, long defaultVal);
    double getDouble(String name);
    double getDoubleWithExpr(String expr);
    double getDouble(String name, double defaultVal);
    double getDoubleWithExpr(String expr, double defaultVal);
    /**
     * String has no overload that takes a fallback value, unlike the other types.
     */
    String getString(String name);
    String getStringWithExpr(String expr);
    boolean getBoolean(String name);
    boolean getBooleanWithExpr(String expr);
    boolean getBoolean(String name, boolean defaultVal);
    boolean getBooleanWithExpr(String expr, boolean defaultVal);
    
    /**
     * print to pretty string
     * @return 
     * 
     */
    String toPrettyString();
    
    /**
     * Tells whether this object holds indexed elements, as a MessageList does, rather than keyed
     * entries.
     */
    boolean isList();

    /**
     * DEEP clone
     * @return
     */
    MessageObject deepClone();
}
