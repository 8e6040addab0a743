/*
 * Defines the state shared across one transformation. It holds a registry of already-seen objects
 * with reference ids and a switch for global references. It can copy and restore that object map,
 * and it carries the current class descriptor, constructor arguments and a class loader, plus a
 * reset. RefInfo links a reference id to the message object it labels.
 */
package com.huawei.ebus.core.transform;

import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.impl.ClassCache;

import java.util.Map;

public interface TransformerContext
{

    final static String METHOD_ANNOTATION_KEY = "method_annotation_key";

    final static String PARAMETER_ANNOTATION_KEY = "parameter_annotation_key";

    final static String CLASS_ANNOTATION_KEY = "class_annotation_key";

    final static String IS_METHOD_PARAMETER_KEY = "is_method_paramter_key";

    /**
     * doPut writes the id into the message object under "_refId" on its first call only.
     * refIdPutted makes every later call return at once, so the key is written at most once per
     * RefInfo.
     */
    public static class RefInfo
    {
        private long refId;

        private MessageObject mo;

        private boolean refIdPutted;

        public RefInfo(long refId, MessageObject mo)
        {
            this.refId = refId;
            this.mo = mo;
            refIdPutted = false;
        }

        public long getRefId()
        {
            return refId;
        }

        public void doPut()
        {
            if (refIdPutted)
            {
                return;
            }
            mo.put("_refId", refId);
            refIdPutted = true;
        }
    }

    Object findObject(Object obj);

    RefInfo putObject(Object refObj, MessageObject mo);

    void removeObject(Object obj);

    boolean isUseGlobalRef();

    void setUseGlobalref(boolean useGlobalRef);

    Map<Object, Object> cloneObjMap();

    Map<Object, Object> restoreObjMap(Map<Object, Object> map);

    void putObject(Object refId, Object refObj);

    ClassCache.Descriptor getDescriptor();

    void setDescriptor(ClassCache.Descriptor descriptor);

    void reset();

    void setConstructorArgs(Object[] constructorArgs);

    Object[] getConstructorArgs();

    ClassLoader getClassLoader();

    void setClassLoader(ClassLoader loader);

    public boolean isRefId(Object refId);

}
