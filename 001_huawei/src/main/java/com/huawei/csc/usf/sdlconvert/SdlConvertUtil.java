/*
 * Turns request bodies into MessageObjects and results into output bytes. The Converter is either
 * given by the caller or derived from the SDL type of an operation's first parameter or return
 * type. SDL definitions are parsed on first use per service name, from a named file or from SDL
 * text in the service registry, and kept in a copy-on-write map. Registry update notifications
 * remove the named services from that map, so the next lookup parses them again. getInstance
 * returns a shared instance whose constructor registers it as that listener.
 */
package com.huawei.csc.usf.sdlconvert;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.csc.usf.framework.sr.SRAgentFactory;
import com.huawei.csc.usf.framework.sr.ServiceInner;
import com.huawei.csc.usf.framework.sr.ServiceUpdateListener;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.SdlOperation;
import com.huawei.ebus.sdl.SdlParameter;
import com.huawei.ebus.sdl.parser.SdlTextParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class SdlConvertUtil implements ServiceUpdateListener
{
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(SdlConvertUtil.class);
    
    /**
     * Copy-on-write: readers call get without locking, while writers under LOCK build a new
     * HashMap and swap it in. volatile publishes the new map, and a published map is never
     * changed.
     */
    private static volatile Map<String, SdlDefinition> sdlDefinitionCache = new HashMap<String, SdlDefinition>();
    
    private static final ToJsonConverterFactory converterFactory = new ToJsonConverterFactory();
    
    /**
     * Set by each constructor call. It stays null if the bean lookup failed, and then only
     * file-based SDL loading works.
     */
    private static SRAgentFactory sr = null;
    
    /**
     * Guards both singleton creation and every replacement of sdlDefinitionCache.
     */
    private static final Object LOCK = new Object();
    
    private static volatile SdlConvertUtil instance = null;
    
    public static SdlConvertUtil getInstance()
    {
        // Double-checked locking; volatile on instance keeps other threads from seeing a partly
        // built object.
        if (null == instance)
        {
            synchronized (LOCK)
            {
                if (null == instance)
                {
                    instance = new SdlConvertUtil();
                }
            }
        }
        return instance;
    }
    
    /**
     * The constructor is public, so each new instance replaces the static sr and registers one
     * more listener. A failure to get the bean is logged, not thrown.
     */
    public SdlConvertUtil()
    {
        try
        {
            sr = ((SRAgentFactory)ContextRegistry.getContextHolder()
                .getBean("usfSrAgentFactory"));
            sr.addServiceUpdateListenerOnSRs(this);
        }
        catch (Exception e)
        {
            if (DEBUGGER.isErrorEnable())
            {
                DEBUGGER.error("can not get SRAgentFactory, bean id: usfSrAgentFactory", e);
            }
        }
    }
    
    public Object toMessageObject(InputStream representation,
            String contentType, Converter reqConverter)
        throws Exception
    {
        Object result = null;
        // Only these three converter types get the body parsed by Jackson. Any other converter,
        // null included, reads the whole stream as a string via Utils.toString.
        if (reqConverter instanceof ToJsonMessageObjectConverter
                || reqConverter instanceof ToJsonMessageListConverter
                || reqConverter instanceof ToJsonMapConverter)
        {
            //JSON数据
            result = JaxrsObjectMappers.getObject(representation, contentType,reqConverter);
        }
        else
        {
            //非JSON数据，包括java对象数据、基本数据类型、text数据
            result = Utils.toString(representation);
        }
        
        return result;
    }
    
    public void toRepresentation(Object object,
            OutputStream output,
            String fileName,
            String contentType,
            Converter rspConverter)
        throws Exception
    {

        // A null result writes nothing and leaves output untouched.
        if (object == null)
        {
        	//object为空，不输出任何内容
            return;
        }
        
        // Only a MessageObject goes through a mapper. Anything else is written as its toString in
        // UTF-8; for example, Integer 42 becomes the two bytes "42".
        if (object instanceof MessageObject)
        {
            //MO
            JaxrsObjectMappers.getObjectMapper(contentType, rspConverter)
                .writeValue(output, object);
        }
        else
        {
            //非JSON非MO数据，包括java对象数据、基本数据类型、text数据
        	//这里直接toString
            output.write(object.toString().getBytes("UTF-8"));
        }
    }
    
    public Object toMessageObject(String serviceName,
            String operationName,
            String fileName,
            InputStream representation,
            String contentType)
        throws Exception
    {
        // The converter comes from the operation's first declared parameter.
        SdlDefinition sdlDefinition = findDefinition(serviceName, fileName);
        SdlOperation sdlOperation = sdlDefinition.getOperation(operationName);
        // An unknown operation name gives IllegalArgumentException rather than USFException.
        if(sdlOperation == null)
        {
        	throw new IllegalArgumentException("can't find this operationName:" + operationName);
        }
        Converter reqConverter = getReqConverter(sdlOperation);
        Object result = null;
        if (reqConverter instanceof ToJsonMessageObjectConverter
                || reqConverter instanceof ToJsonMessageListConverter
                || reqConverter instanceof ToJsonMapConverter)
        {
            //JSON数据
            result = JaxrsObjectMappers.getObject(representation, contentType,reqConverter);
        }
        else
        {
            //非JSON数据，包括java对象数据、基本数据类型、text数据
            result = Utils.toString(representation);
        }
        
        return result;
    }
    
    public void toRepresentation(String serviceName,
            String operationName,
            Object object,
            OutputStream output,
            String fileName,
            String contentType)
        throws Exception
    {

        if (object == null)
        {
        	//object为空，不输出任何内容
            return;
        }
        
        if (object instanceof MessageObject)
        {
            //MO
            SdlDefinition sdlDefinition = findDefinition(serviceName, fileName);
            SdlOperation sdlOperation = sdlDefinition.getOperation(operationName);
            if(sdlOperation == null)
            {
            	throw new IllegalArgumentException("can't find this operationName:" + operationName);
            }
            // The response converter follows the operation's declared return type.
            Converter rspConverter = getRspConverter(sdlOperation);
            JaxrsObjectMappers.getObjectMapper(contentType, rspConverter)
                .writeValue(output, object);
        }
        else
        {
            //非JSON非MO数据，包括java对象数据、基本数据类型、text数据
        	//这里直接toString
            output.write(object.toString().getBytes("UTF-8"));
        }
    }
    
    /**
     * A lock-free get comes first, then a second get under LOCK, so concurrent misses parse only
     * once. Parsing runs while LOCK is held, which delays other misses and onServiceUpdate. The
     * key is serviceName alone, so once a definition is cached, a later fileName is ignored. A
     * null result is not cached and is retried next time.
     */
    public SdlDefinition findDefinition(String serviceName,
            String fileName)
        throws Exception
    {
        SdlDefinition definition = sdlDefinitionCache.get(serviceName);
        if (definition == null)
        {
            synchronized (LOCK)
            {
                definition = sdlDefinitionCache.get(serviceName);
                if (definition == null)
                {
                    definition = parseSdlDefinition(serviceName, fileName);
                    if (definition != null)
                    {
                        // Copy, add, then swap, so threads reading the old map never see it
                        // change.
                        Map<String, SdlDefinition> newSdlCache = new HashMap<String, SdlDefinition>(sdlDefinitionCache);
                        newSdlCache.put(serviceName, definition);
                        sdlDefinitionCache = newSdlCache;
                    }
                }
            }
        }
        
        return definition;
    }
    
    private SdlDefinition parseSdlDefinition(String serviceName,
            String fileName)
        throws Exception
    {
        String sdl = null;
        InputStream is = null;
        try
        {
            //读取文件
            if (null != fileName)
            {
                // A non-null fileName loads from a file located for the service; otherwise the SDL
                // text comes from the registry.
                URL fileUrl = Utils.findFileURL(serviceName, fileName);
                if (fileUrl == null)
                {
                    throw new USFException("Can't find sdl file");
                }
                is = new BufferedInputStream(fileUrl.openStream());
            }
            else
            {
                //读取sdl
                if (sr == null)
                {
                    throw new USFException("405180806",
                        "Can't find service registry agent factory.");
                }
                // Looks on the default registry first. On a miss, it asks the default agent to
                // fetch the service data, then looks once more.
                ServiceInner ebusService = sr.findServiceOnDefaultSR(serviceName);
                if(ebusService == null )
                {
                	//如果未查询到,则从SR拉取
                	sr.getDefaultSRAgent().findServiceDataFromZk(serviceName);
                	ebusService = sr.findServiceOnDefaultSR(serviceName);
                }
                if (ebusService == null)
                {
                    throw new USFException("405180800",
                        "Can't find service : " + serviceName);
                }
                // The text is turned into bytes with the platform default charset before parsing.
                sdl = ebusService.getSdl();
                is = new ByteArrayInputStream(sdl.getBytes());
            }
            SdlTextParser parser = new SdlTextParser();
            return parser.parse(is);
        }
        finally
        {
            // Closes the stream on both the file and registry paths, whether parsing succeeds or
            // throws.
            if (null != is)
            {
                is.close();
            }
        }
    }
    
    public Converter getReqConverter(SdlOperation sdlOperation)
        throws Exception
    {
        // Takes the first element in the parameter collection's iteration order; an operation with
        // no parameters gives USFException.
        SdlParameter sdlParam = sdlOperation.getParameters().isEmpty() ? null : (SdlParameter)sdlOperation.getParameters()
            .toArray()[0];
        if (sdlParam == null)
        {
            throw new USFException(
                "The SDL param is null. The SDL definition do not contain the param");
        }
        return converterFactory.findConverter(sdlParam.getType());
    }
    
    /**
     * 获取指定入参的转换器
     */
    public Converter getReqConverter(SdlOperation sdlOperation, int index)
        throws Exception
    {
        // An index outside the parameter count throws ArrayIndexOutOfBoundsException; the null
        // check below only catches a null element.
        SdlParameter sdlParam = (SdlParameter)sdlOperation.getParameters()
            .toArray()[index];
        if (sdlParam == null)
        {
            throw new USFException(
                "The SDL param is null. The SDL definition do not contain the param");
        }
        return converterFactory.findConverter(sdlParam.getType());
    }
    
    public Converter getRspConverter(SdlOperation sdlOperation)
        throws Exception
    {
        return converterFactory.findConverter(sdlOperation.getReturnType());
    }
    
    @Override
    public void onServiceUpdate(Collection<String> names)
    {
        // Names not in the cache are ignored; removed entries are parsed again by the next
        // findDefinition call.
        synchronized (LOCK)
        {
            Map<String, SdlDefinition> newSdlCache = new HashMap<String, SdlDefinition>(sdlDefinitionCache);
            for (String name : names)
            {
                if (newSdlCache.containsKey(name))
                {
                    newSdlCache.remove(name);
                }
            }
            sdlDefinitionCache = newSdlCache;
        }
    }
    
}
