/*
 * Dispatches a request message to a method of the server's target object by reflection and builds
 * the reply. invoke refreshes the refDesc descriptor from the target's class, looks up the Method
 * by operation name, converts the "_args" list to typed arguments and calls the method. A normal
 * result goes into the reply payload under "_return". An unknown operation, or a failure during
 * lookup, conversion or the call, puts an exception under "_exception" instead. refDesc is an
 * instance field that each invoke rewrites and that findInvokedMethod reads, so calls on one
 * instance share it.
 */
package com.huawei.csc.usf.mutil.protocol.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.ExceptionUtilsHolder;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.IMessageFactory;
import com.huawei.csc.usf.framework.pojo.MessageObjectInvoke;
import com.huawei.csc.usf.framework.pojo.PojoConnector;
import com.huawei.csc.usf.framework.pojo.PojoServerInner;
import com.huawei.csc.usf.framework.pojo.ProxyHandler;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.transform.TransformerUtils;
import com.huawei.ebus.core.transform.impl.ClassCache;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MessageObjectInvokeImpl implements MessageObjectInvoke {
    
    private static final DebugLog DEBUGGER =
            LogFactory.getDebugLog(MessageObjectInvokeImpl.class);
    
    /**
     * When the server has no target object, refDesc keeps the value the previous call set.
     */
    private ClassCache.Descriptor refDesc;
    
    /**
     * A static field, so one handler is shared by every instance.
     */
    private static ProxyHandler proxyHandler = PojoConnector.getProxyHandler();
    private void setClassDescriptor(PojoServerInner server){
        Object ref = server.getRef();
        Class<?> descriptorClass = null;
        if (null==ref) {
            return;
        }
        
        // For a proxy target, the class to describe comes from the proxy handler given the service
        // interface, rather than from the proxy's runtime class.
        if (proxyHandler.isProxyClass(ref.getClass())){
            descriptorClass = proxyHandler.getProxyClass(ref, server.getIntf());
        } else {
            descriptorClass = ref.getClass();
        }
        
        refDesc = ClassCache.findDescriptor(descriptorClass);
    }
    /**
    * 执行消息体
    * 
    * @param server
    * @param msg
    */
    @Override
    public IMessage invoke(PojoServerInner server, IMessage msg) {
        setClassDescriptor(server);
        Object ret = null;
        Object ref = server.getRef();

        IMessageFactory factory = server.getConnector().getServiceEngine().getMessageFactory(ServiceType.EBUS);

        IMessage reply = factory.createReplyMessage(msg);



        String serviceName = msg.getHeaders().getServiceName();

        String operationName = msg.getHeaders().getOperation();


        // The Method comes from the server's own map, while the argument metadata comes separately
        // from refDesc; the operation must be found in both.
        Method method = (Method) server.getMethods().get(operationName);

        if (null == method) {

            if (DEBUGGER.isErrorEnable()) {

                DEBUGGER.error("The method[" + operationName + "] of the service[" + serviceName + "] not found.");

            }

            Exception exception = ExceptionUtilsHolder.getExceptionUtils(server.getServiceType()).pojoOperationNotFound(
                    new Object[] {server.getServiceName(), operationName});

            ((Message) reply).getPayload().put("_exception", TransformerUtils.toMessage(exception));


            return reply;



        }

        try {// 反射调用

            // If refDesc lacks the operation, the exception thrown here is caught below and
            // returned under "_exception".
            ClassCache.MethodInfo methodInfo = findInvokedMethod(server, operationName);

            Object[] argObjs = generateMethodArguments((Message) msg, methodInfo);

            if (DEBUGGER.isDebugEnable()) {

                DEBUGGER.debug("Invoke method[" + operationName + "]");

            }

            // ret is set only here, so reaching the "_return" line means the call completed
            // normally.
            ret = method.invoke(ref, argObjs);

        } catch (InvocationTargetException e) {

            if (DEBUGGER.isErrorEnable()) {

                DEBUGGER.error("Failed to invoke method[" + msg.getHeaders().getOperation() + "], ref[" + ref + "]", e.getTargetException());

            }

            Object exObj = null;

            try {

                // The wrapper's cause is the target's own exception, and that is what the caller
                // receives. If converting it fails, a RuntimeException carrying only the wrapper's
                // message is sent instead.
                exObj = TransformerUtils.toMessage(e.getCause());

            } catch (Throwable ignore) {

                exObj = TransformerUtils.toMessage(new RuntimeException(e.getMessage()));

            }

            ((Message) reply).getPayload().put("_exception", exObj);

            return reply;

        } catch (Throwable e) {

            if (DEBUGGER.isErrorEnable()) {

                DEBUGGER.error("Failed to invoke method[" + msg.getHeaders().getOperation() + "], ref[" + ref + "]", e);

            }


            ((Message) reply).getPayload().put("_exception", TransformerUtils.toMessage(e));

            return reply;

        }

        ((Message) reply).getPayload().put("_return", TransformerUtils.toMessage(ret));

        return reply;
    }

    /**
     * Throws the same not-found exception that invoke builds for a missing Method, so the caller
     * gets one error shape for both lookups.
     */
    private ClassCache.MethodInfo findInvokedMethod(PojoServerInner service, String operationName) throws Exception {

        ClassCache.MethodInfo methodInfo = refDesc.getMethod(operationName);

        if (null == methodInfo) {

            DEBUGGER.error("The method[" + operationName + "] of the service[" + service.getServiceName() + "] not found.");

            throw ExceptionUtilsHolder.getExceptionUtils(service.getServiceType()).pojoOperationNotFound(
                    new Object[] {service.getServiceName(), operationName});

        }



        return methodInfo;



    }

    private Object[] generateMethodArguments(Message msg, ClassCache.MethodInfo methodInfo) {

        // This is the same "_args" list layout that BsonSerializerImpl writes, converted according
        // to the parameter types in methodInfo.
        MessageList argumentsMsg = (MessageList) msg.getPayload().get("_args");

        return TransformerUtils.toMethodArguments(argumentsMsg, methodInfo);

    }
}
