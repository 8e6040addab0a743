/*
 * Rebuilds a Throwable from a message. A Long that the context marks as a reference id is resolved
 * to the object already built for it. Otherwise the message's _class entry, or failing that
 * _defClass, names the exception class. The walkback entry is removed, and the parent
 * message-to-bean conversion builds the object. toCommonThrowable keeps the result if getMessage
 * works, and otherwise swaps in a plain Exception or Error carrying _detailMessage.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.TransformerContextImpl;

/**
 * 传输对象转换为异常Bean对象Transformer。 <p>
 */
public class ToExceptionTransformer extends MessageToPojoTransformer {
    /**
     * 单例实例
     */
    public static final ToExceptionTransformer INSTANCE = new ToExceptionTransformer();

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        // If the reference lookup finds nothing, conversion goes on, and a bare Long then returns
        // null at the MessageObject check.
        if (source instanceof Long && null != context && context.isRefId(source)) {
            Object ref = context.findObject(source);
            if (null != ref) {
                return ref;
            }
        }

        // Non-message sources, null included, give null rather than an exception.
        if (!(source instanceof MessageObject)) {
            return null;
        }

        MessageObject mo = (MessageObject) source;
        // 获取ExceptionClass
        Class<?> clazz = null;
        // _class wins over _defClass when both are present. Each name is resolved through
        // ToClassTransformer, so an unknown name gives null.
        if (mo.containsKey("_class")) {
            clazz = (Class<?>) ToClassTransformer.INSTANCE.transform(context,
                mo.getString("_class"));
        } else if (mo.containsKey("_defClass")) {
            clazz = (Class<?>) ToClassTransformer.INSTANCE.transform(context,
                mo.getString("_defClass"));
        }

        if (null == clazz) {
            // A missing or unresolvable class name ends in the remote-unknown exception, which
            // wraps the message's text.
            throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).coreUnknownRemote(new Exception(source.toString()));
        }

        // 将walkback字段移除
        if (null != mo.getWithExpr("walkback")) {
            // Removal happens before super.doTransform, so the parent conversion does not see
            // walkback.
            mo.removeWithExpr("walkback");
        }

        // 创建默认的Context
        if (context == null) {
            // The parent conversion needs a context, so a fresh one is made when none was passed.
            context = new TransformerContextImpl();
        }

        Throwable t = (Throwable) super.doTransform(context, source);

        return toCommonThrowable(t, mo);
    }

    /**
     * 转换成通用的Throwable.<br/>
     * 
     * @param srcT 源Throwable
     * @param source 源Message
     * @return 通用的Throwable
     */
    private Throwable toCommonThrowable(Throwable srcT, MessageObject source) {
        try {
            // getMessage is called only as a probe. If it returns normally, the converted
            // throwable is kept unchanged.
            srcT.getMessage();
            return srcT;
        } catch (Throwable t) {
            // do nothing
        }

        String detailMessage = "unknown";
        if (source.containsKey("_detailMessage")) {
            detailMessage = source.getString("_detailMessage");
        }

        // A null srcT makes the probe throw NullPointerException, so it reaches this branch and
        // becomes a plain Exception with the detail message.
        if (srcT == null) {
            return new Exception(detailMessage);
        }

        Throwable destT = null;
        // Only the general kind is kept: any Exception subtype becomes a plain Exception and
        // anything else becomes an Error. Cause and stack trace are carried over, and the message
        // is "unknown" when _detailMessage is absent.
        if (srcT instanceof Exception) {
            destT = new Exception(detailMessage, srcT.getCause());
        } else {
            destT = new Error(detailMessage, srcT.getCause());
        }

        destT.setStackTrace(srcT.getStackTrace());
        return destT;
    }

}
