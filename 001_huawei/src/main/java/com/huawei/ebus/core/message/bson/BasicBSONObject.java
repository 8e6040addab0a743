/*
 * Holds a message node as an insertion-ordered map from string keys to values, and adds typed
 * getters, JSON rendering and path-expression access on top of it. The plain getters read one
 * direct key and pass the value through the integer, long, double or boolean converter. The strict
 * forms throw the EBUS null-value exception when the conversion yields null; the forms with a
 * default return that default instead. The WithExpr methods resolve dotted and indexed paths such
 * as some[12].name through ExprUtils. toString and toPrettyString hand the whole map to JsonUtils
 * with a fresh builder.
 */
package com.huawei.ebus.core.message.bson;

import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.message.bson.util.ExprUtils;
import com.huawei.ebus.core.message.bson.util.JsonUtils;
import com.huawei.ebus.core.transform.impl.StringTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToBooleanTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToDoubleTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToIntegerTransformer;
import com.huawei.ebus.core.transform.impl.toPojo.ToLongTransformer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * BSON对象<br/>
 * 支持表达式访问节点，例如some[12].name
 * 
 */
public class BasicBSONObject extends LinkedHashMap<String, Object> implements BSONObject {

    /**
     * 序列号
     */
    private static final long serialVersionUID = -293487598L;

    /**
     * 构造函数
     */
    public BasicBSONObject() {
    }

    /**
     * 构造函数，指定map数组初始大小
     * 
     * @param size map数组初始大小
     */
    public BasicBSONObject(int size) {
        // Passes the initial capacity straight to LinkedHashMap; iteration order stays insertion
        // order whatever the size.
        super(size);
    }

    /**
     * 构造函数，加入map中的全部内容
     * 
     * @param m 增加的内容
     */
    public BasicBSONObject(Map<String, Object> m) {
        // Entries are added in the iteration order of the supplied map, so a LinkedHashMap
        // argument keeps its order here.
        putAll(m);
    }

    /**
     * 构造函数，指定节点key值和value
     * 
     * @param key 指定节点的key
     * @param val 指定节点的value
     */
    public BasicBSONObject(String key, Object val) {
        put(key, val);
    }

    /**
     * 转换为MAP
     * 
     * @return 转换后的map对象
     */
    @Override
    public Map<String, Object> toMap() {
        // The HashMap copy constructor makes a shallow copy. Changes to the copy's entries do not
        // reach this object, but nested values are shared, and the copy does not keep insertion
        // order.
        return new HashMap<String, Object>(this);
    }

    /**
     * 直接将BSONObject对象转为map对象，转换前后地址相同<br/>
     * 意味着，当对该对象操作会影响BSON原有对象
     * 
     * @return map对象
     */
    @Override
    public Map<String, Object> toMapRef() {
        return this;
    }

    /**
     * 不做任何处理
     */
    @Override
    public void putAll(BSONObject o) {
    }

    /**
     * 删除节点
     * 
     * @param key 待删除节点key
     * @return 删除的节点
     */
    @Override
    public Object removeField(String key) {
        return remove(key);
    }

    /**
     * 是否包含key
     * 
     * @param key 传入的key值
     * @return 是否包含
     */
    @Override
    public boolean containsField(String key) {
        return containsKey(key);
    }

    /**
     * 直接添加节点对应的key值和value值，不再处理过程中判断节点key值的准确性
     * 
     * @param key 指定节点的key值
     * @param val 指定节点的value值
     * @return 之前添加的节点
     */
    @Override
    public Object directPut(String key, Object val) {
        // Goes straight to the LinkedHashMap put, so any subclass override of put is bypassed for
        // this call.
        return super.put(key, val);
    }

    /**
     * 返回紧凑格式的json化string
     * 
     * @return string
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();

        // A new builder is made on each call, so separate toString calls never share partial
        // output.
        return JsonUtils.toJson(sb, this).toString();

    }

    /**
     * 返回格式化的json化string
     * 
     * @return string
     */
    public String toPrettyString() {

        StringBuilder sb = new StringBuilder();

        return JsonUtils.toPrettyJson(sb, this).toString();

    }

    /**
     *  是否包含对应key的节点
     *    
     *  @param key 指定节点的key
     *  @return 是否包含
     */
    public boolean containsKey(String key) {

        return super.containsKey(key);
    }

    /**
     *  查找指定key，转换key对应节点的value值为int型
     *    
     *  @param key 指定节点的key
     *  @return 节点value值
     */
    public int getInt(String key) {
        // Missing keys and stored nulls both reach the converter. A null result is reported as a
        // null-value error naming the key, instead of failing later with a NullPointerException
        // when the cast result is unboxed.
        Object value = ToIntegerTransformer.INSTANCE.transform(null, get(key));
        if (value == null) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).nullValue(key);
        }
        return ((Integer) value).intValue();
    }

    /**
     *  查找指定key，转换key对应节点的value值为int型
     *    
     *  @param key 指定节点的key
     *  @param def 没有对应key节点时返回的int值
     *  @return 节点value值
     */
    public int getInt(String key, int def) {
        // Same conversion as getInt(String), but a null conversion result returns def instead of
        // throwing.
        Object value = ToIntegerTransformer.INSTANCE.transform(null, get(key));
        if (value == null) {
            return def;
        }
        return ((Integer) value).intValue();
    }

    /**
     *  查找指定key，转换key对应节点的value值为long型
     *      
     *  @param key 指定节点的key
     *  @return long
     */
    public long getLong(String key) {
        // Long form of getInt(String); a null conversion result is reported with the key.
        Object value = ToLongTransformer.INSTANCE.transform(null, get(key));
        if (value == null) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).nullValue(key);
        }
        return ((Long) value).longValue();
    }

    /**
     * Long form of getInt(String, int): def is returned when the converter yields null.
     */
    public long getLong(String key, long def) {
        Object value = ToLongTransformer.INSTANCE.transform(null, get(key));
        if (value == null) {
            return def;
        }
        return ((Long) value).longValue();
    }

    /**
     *  查找指定key，转换key对应节点的value值为double型
     *       
     *  @param key 指定节点的key
     *  @return double
     */
    public double getDouble(String key) {
        // Double form of getInt(String); a null conversion result is reported with the key.
        Object value = ToDoubleTransformer.INSTANCE.transform(null, get(key));
        if (value == null) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).nullValue(key);
        }
        return ((Double) value).doubleValue();
    }

    /**
     * Double form of getInt(String, int): def is returned when the converter yields null.
     */
    public double getDouble(String key, double def) {
        Object value = ToDoubleTransformer.INSTANCE.transform(null, get(key));
        if (value == null) {
            return def;
        }
        return ((Double) value).doubleValue();
    }

    /**
     * Skips the converters and uses the stored object's own toString. A nested BasicBSONObject
     * therefore comes back as its compact JSON, and a missing key comes back as null.
     */
    public String getString(String key) {
        Object value = get(key);
        if (value == null) {
            return null;
        }
        return value.toString();
    }

    /**
     * A null conversion result reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean def) {
        Object value = ToBooleanTransformer.INSTANCE.transform(null, get(key));
        if (value == null) {
            return def;
        }
        return ((Boolean) value).booleanValue();
    }

    /**
     *  删除指定key对应的节点
     *    
     *  @param key 指定节点的key
     *  @return 被删除的节点
     */
    public Object remove(String key) {
        return super.remove(key);
    }

    /**
     * Returns null when a step before the last segment is missing or is neither an object nor a
     * resolvable reference id.
     */
    public Object removeWithExpr(String expr) {
        return ExprUtils.removeWithExpr(this, expr);
    }

    public Object getWithExpr(String expr) {
        return ExprUtils.getWithExpr(this, expr);
    }

    /**
     * Missing steps are created through callback: a list when the following segment is an index,
     * an object otherwise. The result is whatever the last put returned.
     */
    public Object putWithExpr(String expr, Object value, BSONCallback callback) {
        return ExprUtils.putWithExpr(this, expr, value, callback);
    }

    /**
     * 返回框架定义的Property
     * 
     * @return Map<String, Object>
     */
    public Map<String, Object> toPropertyMap() {
        // Returns this same instance, so changes made through the returned map change this object.
        return this;
    }

    public int getIntWithExpr(String expr) {
        // Expression form of getInt(String); the error names the whole expression, not just the
        // last segment.
        Object value = ToIntegerTransformer.INSTANCE.transform(null, getWithExpr(expr));
        if (value == null) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).nullValue(expr);
        }
        return ((Integer) value).intValue();
    }

    /**
     * A missing path reaches the converter as null; a null result gives def.
     */
    public int getIntWithExpr(String expr, int def) {
        Object value = ToIntegerTransformer.INSTANCE.transform(null, getWithExpr(expr));
        if (value == null) {
            return def;
        }
        return ((Integer) value).intValue();
    }

    /**
     * Long form of getIntWithExpr(String).
     */
    public long getLongWithExpr(String expr) {
        Object value = ToLongTransformer.INSTANCE.transform(null, getWithExpr(expr));
        if (value == null) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).nullValue(expr);
        }
        return ((Long) value).longValue();
    }

    public long getLongWithExpr(String expr, long def) {
        Object value = ToLongTransformer.INSTANCE.transform(null, getWithExpr(expr));
        if (value == null) {
            return def;
        }
        return ((Long) value).longValue();
    }

    /**
     * Double form of getIntWithExpr(String).
     */
    public double getDoubleWithExpr(String expr) {
        Object value = ToDoubleTransformer.INSTANCE.transform(null, getWithExpr(expr));
        if (value == null) {
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).nullValue(expr);
        }
        return ((Double) value).doubleValue();
    }

    public double getDoubleWithExpr(String expr, double def) {
        Object value = ToDoubleTransformer.INSTANCE.transform(null, getWithExpr(expr));
        if (value == null) {
            return def;
        }
        return ((Double) value).doubleValue();
    }

    public String getStringWithExpr(String expr) {
        // Unlike getString, the value goes through StringTransformer instead of its own toString,
        // and a missing path reaches the converter as null.
        Object value = getWithExpr(expr);
        return (String) StringTransformer.INSTANCE.transform(null, value);
    }

    public boolean getBooleanWithExpr(String expr) {
        return getBooleanWithExpr(expr, false);
    }

    /**
     * A missing path or a null conversion result gives def.
     */
    public boolean getBooleanWithExpr(String expr, boolean def) {
        Object value = ToBooleanTransformer.INSTANCE.transform(null, getWithExpr(expr));
        if (value == null) {
            return def;
        }
        return ((Boolean) value).booleanValue();
    }

}
