/*
 * transform is a template method: it settles null and empty-string sources itself and passes every
 * other source to the subclass's doTransform. logTransformError gives subclasses a shared warning
 * message for values they cannot convert.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.ebus.core.transform.Transformer;
import com.huawei.ebus.core.transform.TransformerContext;

/**
 * 转换器抽象类，子类可以从此类扩展，处理转换中的一些通用逻辑。比如obj为null时直接返回null
 * 
 *
 */
public abstract class AbstractTransformer implements Transformer {
	private static final DebugLog LOGGER = LogFactory.getDebugLog(AbstractTransformer.class);


	@Override
	public Object transform(TransformerContext context, Object source) {
		if (source == null) {
			return null;
		}
		
		// The empty string counts as a missing value for every class except one with the simple
		// name StringTransformer. The one exception is a target descriptor of java.lang.Object,
		// which keeps "".
		if ("".equals(source) && !this.getClass().getSimpleName().equals("StringTransformer")) {
			if (context != null && context.getDescriptor() != null &&
					"java.lang.Object".equals(context.getDescriptor().getClazz().getName())) {
				return "";
			}
			return null;
		}
		
		return doTransform(context, source);
	}


	/**
	 * This receives only non-null sources, and it receives "" only in a class whose simple name is
	 * StringTransformer.
	 */
	protected abstract Object doTransform(TransformerContext context, Object source);
	
	/**
	 * 打印日志
	 * @param source 源消息值
	 * @param type 目标消息类型
	 */
	public void logTransformError(Object source, String type) {
        // The message is built only when warn logging is on. The source must be non-null because
        // getClass is called on it.
        if (LOGGER.isWarnEnable()) {
	        StringBuilder builder = new StringBuilder();
            builder.append("Source's class type is ["); //$NON-NLS-1$
            builder.append(source.getClass().getName());
            builder.append("], value is ["); //$NON-NLS-1$
            builder.append(source);
            builder.append("]. Can not transform to "); //$NON-NLS-1$
            builder.append(type);
            builder.append("."); //$NON-NLS-1$
            LOGGER.warn(builder.toString());
        }
	}
}
