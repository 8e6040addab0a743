/*
 * Resolves the class descriptor that a message object should be converted into, and caches the
 * descriptors it loads from class names written in messages. findDescriptor tries the "_class"
 * entry of the message first, then the descriptor already set on the context, and last the
 * "_defClass" entry. findInMsg reads a class name and checks descCache by class name and then by
 * class loader. On a miss it loads the class, looks up its descriptor and stores it. The cache is
 * static and shared by all callers until clear empties it.
 */
package com.huawei.ebus.core.transform.impl.toPojo;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.runtime.RuntimeUtil;
import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.framework.util.CopyOnWriteHashMap;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerContext;
import com.huawei.ebus.core.transform.impl.ClassCache;
import com.huawei.ebus.core.transform.impl.ClassCache.Descriptor;
import com.huawei.ebus.core.util.ClassUtils;

import java.util.Map;

public class DescriptorCache {
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(DescriptorCache.class);
    /**
     * Two-level cache from class name to a map of class loader to descriptor, so one name loaded
     * through different loaders keeps a separate descriptor for each loader.
     */
    private static Map<String,Map<ClassLoader,Descriptor>> descCache = new CopyOnWriteHashMap<>();
    
    /**
     * resolve Descriptor from TransformerContext or MessageObject
     * @param source the MessageObject source to be transform
     * @param context the TransformerContext
     * @return the descriptor if found
     */
    public static Descriptor findDescriptor(Object source, TransformerContext context) {
    	// Only message objects can name a class; any other source yields null, which the callers
    	// treat as no descriptor found.
    	if (!(source instanceof MessageObject)) {
    		return null;
		}
        ClassLoader loader = context.getClassLoader();
        //Highest priority, defined in MessageObject
        //If failed when finding _class, throw exception
        Descriptor desc = findInMsg((MessageObject)source,"_class",loader,true);
        if(desc == null){
            //Next priority, defined in target Pojo class
            desc = context.getDescriptor();
            
            //Last priority, defined in MessageObject to support custom exception
            Descriptor defDesc = findInMsg((MessageObject)source,"_defClass",loader,false);
            if(null == defDesc){
            	return desc;
            }
            // The "_defClass" descriptor replaces the context descriptor in four cases: the
            // context one is missing, it is a Throwable type, or it is a POJO that cannot be
            // instantiated for lack of class info or an instance factory. The fourth case is a
            // supertype of the "_defClass" type when that type is an instantiable POJO. Example: a
            // context type Exception gives the "_defClass" type; a context type A that is an
            // instantiable POJO gives B if B extends A and is instantiable, but keeps A if B is
            // unrelated.
            boolean findDefClazz = desc == null;
            findDefClazz = findDefClazz || Throwable.class.isAssignableFrom(desc.getClazz());
            findDefClazz = findDefClazz || (desc.isPojo() && (desc.getClassInfo() == null || desc.getClassInfo().getInstanceFactory() == null));
            findDefClazz = findDefClazz || (desc.getClazz().isAssignableFrom(defDesc.getClazz()) && defDesc.isPojo() && defDesc.getClassInfo() != null && defDesc.getClassInfo().getInstanceFactory() != null);
            if(findDefClazz){
            	return defDesc;
            }
        }
        return desc;
    }
    
	/**
	 * Creates the per-name loader map on first use, then stores or overwrites the descriptor for
	 * this loader.
	 */
	private static void addCustomClassCache(String className,
			ClassLoader loader, Descriptor desc) {
		if(null == descCache.get(className)){
    		descCache.put(className, new CopyOnWriteHashMap<ClassLoader,Descriptor>());
    	}
    	descCache.get(className).put(loader,desc);
	}

    private static Descriptor findInMsg(MessageObject sourceMessage,String key,ClassLoader loader,boolean throwExceptionWhenClassSetted) {
    	String className = sourceMessage.getString(key);
        // A missing key means the message names no class at this priority.
        if(className == null){
            //Not found from the message
            return null;
        }
        
        Descriptor desc = null;
        Map<ClassLoader,Descriptor> descMap = descCache.get(className);
        if(null != descMap){
        	desc = descMap.get(loader);
        }
        if(desc != null){
            return desc;
        }

        // A null class is not cached, so the load is tried again the next time a message names it.
        Class<?> clazz = loadClass(className,loader,throwExceptionWhenClassSetted);
        if(null == clazz){
        	return null;
        }
        desc = ClassCache.findDescriptor(clazz);
        addCustomClassCache(className, loader, desc);
        return desc;
    }
    
	private static Class<?> loadClass(String className, ClassLoader loader, boolean throwExceptionWhenClassSetted) {
		Class<?> clazz = null;
		try {
			// A loader from the context takes precedence; without one the name is resolved through
			// ClassUtils.getClass(className).
			if (loader != null){
		        clazz = ClassUtils.getClass(className, loader);
		    }else{
		        if(RuntimeUtil.isOSGiRuntime()){
		            try {
		                clazz = ClassUtils.getClass(className);
		            } catch (Exception cnf) {
		                clazz = ClassUtils.getClass(className);
		            } 
		        }else{
		            clazz = ClassUtils.getClass(className);
		        }
		    }
			return clazz;
		} catch (Exception e) {
			// For "_class" a load failure is logged and raised as a class-not-found exception; for
			// "_defClass" it is silent and returns null, so that priority simply does not apply.
			if (throwExceptionWhenClassSetted) {
				if (DEBUGGER.isErrorEnable()) {
					DEBUGGER.error("ClassName assigned in groovy: " + className + " not found, please check.");
				}
				throw ExceptionUtilsHolder.getExceptionUtils(ServiceType.EBUS).coreClassNotFound(e);	
			}
			return null;
		}
	}
	
	/**
	 * Drops every cached descriptor, so later lookups load the classes again from their names.
	 */
	public static void clear(){
		descCache.clear();
	}
}
