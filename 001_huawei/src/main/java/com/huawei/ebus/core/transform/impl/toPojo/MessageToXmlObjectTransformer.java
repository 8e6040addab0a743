/*
 * Builds XMLBeans objects from messages by running the parent message-to-bean conversion with an
 * XmlOptions object as the constructor argument. handleReturnObject stores the store locale of the
 * first XmlObjectBase result in the context under USE_SAME_LOCALE. Later conversions that share
 * that context pass the stored locale on through their options. isToIncludeProperty leaves out
 * null values whose schema element has minOccurs 0.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.CustomTransformer;
import com.huawei.ebus.core.transform.TransformerContext;

import org.apache.xmlbeans.SchemaProperty;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.impl.values.XmlObjectBase;

/**
 * 传输对象转换为Bean对象Transformer。 <p>
 */
public class MessageToXmlObjectTransformer extends MessageToPojoTransformer implements CustomTransformer {
    /**
     * 单例实例
     */
    public static final MessageToXmlObjectTransformer INSTANCE = new MessageToXmlObjectTransformer();

    /**
     * Used both as the key in the context's object map and as the key in XmlOptions.
     */
    private static final String USE_SAME_LOCALE = "USE_SAME_LOCALE";

    @Override
    protected Object doTransform(TransformerContext context, Object source) {

        XmlOptions options = new XmlOptions();

        // The locale is only present if an earlier handleReturnObject call on this context stored
        // it.
        Object obj = context.findObject(USE_SAME_LOCALE);
        if (obj != null) {
            options.put(USE_SAME_LOCALE, obj);
        }
        // The constructor arguments are set on the shared context only for the length of the
        // parent call. They are cleared afterwards so the XmlOptions do not stay on the context
        // after this call.
        context.setConstructorArgs(new Object[] { options });
        Object returnObj = super.doTransform(context, source);
        // 清空construct参数
        context.setConstructorArgs(null);
        return returnObj;
    }

    @Override
    public boolean isPojoDesc() {
        return true;
    }

    @Override
    protected void handleReturnObject(TransformerContext context, Object retObj) {

        if (retObj instanceof XmlObjectBase) {
            XmlObjectBase xmlObjectObj = (XmlObjectBase) retObj;
            Object obj = context.findObject(USE_SAME_LOCALE);
            // Only the first locale is stored, and later results never overwrite it.
            if (obj == null) {
                context.putObject(USE_SAME_LOCALE, xmlObjectObj.get_store().get_locale());
            }
        }
    }

    @Override
    protected boolean isToIncludeProperty(String key, Object value, Object retObj) {
        boolean isToInclude = true;
        // Non-null values are always included. For a null value the schema's element properties
        // are matched by local name, and a match with minOccurs 0 is skipped. For example, a null
        // optional element is left out, while a null element with minOccurs 1 is still included.
        if (value == null && retObj instanceof XmlObjectBase) {
            XmlObjectBase xmlObj = (XmlObjectBase) retObj;
            SchemaType schema_type = xmlObj.get_schema_type();
            SchemaProperty[] elementProperties = schema_type.getElementProperties();
            for (SchemaProperty schemaProperty : elementProperties) {
                if (schemaProperty.getName().getLocalPart().equals(key)) {
                    if (schemaProperty.getMinOccurs().intValue() == 0) {
                        isToInclude = false;
                        break;
                    }
                }
            }
        }
        return isToInclude;
    }

}
