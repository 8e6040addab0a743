/*
 * Converts a Date, an XMLGregorianCalendar or any value that ToLongTransformer reads as
 * milliseconds into an XMLGregorianCalendar. The DatatypeFactory it uses is created lazily on the
 * first call.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.AbstractTransformer;

import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Transforms a Date, XMLGregorianCalendar or long millisecond value to XMLGregorianCalendar.
 */
public class MessageToXMLGregorianCalendarTransformer extends AbstractTransformer {

    public static final MessageToXMLGregorianCalendarTransformer INSTANCE = 
        new MessageToXMLGregorianCalendarTransformer();
    
    /**
     * Volatile so that the double-checked creation below hands a fully built factory to other
     * threads.
     */
    private volatile DatatypeFactory datatypeFactory = null;
    private static final Object LOCK = new Object();

    /** {@inheritDoc} */
    @Override
    protected Object doTransform(TransformerContext context, Object source) {
    	if(null == datatypeFactory){
            synchronized (LOCK) {
            	if(null == datatypeFactory){
            		try {
						datatypeFactory = DatatypeFactory.newInstance();
					} catch (DatatypeConfigurationException e) {
						// If the factory cannot be created, the error is logged and null is
						// returned; the field stays null, so the next call tries again.
						logTransformError(source, "XMLGregorianCalendar");
						return null;
					}
            	}
			}
    	}
        if(source instanceof Date){
        	// GregorianCalendar() uses the default time zone, which the result carries as its
        	// offset.
        	GregorianCalendar calendar = new GregorianCalendar();
        	calendar.setTimeInMillis(((Date)source).getTime());
        	return datatypeFactory.newXMLGregorianCalendar(calendar);
        } else if (source instanceof XMLGregorianCalendar){
        	return source;
        }
        // Other sources go through ToLongTransformer, where null means no millisecond value could
        // be read. Example: 1000 gives a calendar one second after the epoch.
        Object longValue = ToLongTransformer.INSTANCE.doTransform(context, source);
        if(null == longValue){
            logTransformError(source, "XMLGregorianCalendar");
            return null;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTimeInMillis(((Long)longValue).longValue());
        return datatypeFactory.newXMLGregorianCalendar(calendar);
    }

    
}
