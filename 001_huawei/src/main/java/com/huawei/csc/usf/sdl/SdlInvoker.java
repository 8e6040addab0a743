/*
 * Calls a service operation described by SDL, with JSON-text arguments, and returns the reply as
 * JSON text. It checks the names, fetches the SdlConnector and finds the operation in its SDL
 * definition, then checks the argument count. Each argument's string form is parsed with that
 * parameter's request converter into the "_args" list of a new request message. The message goes
 * to the connector in a {connector, message} context, and the reply is written out with the
 * operation's response converter. Validation and lookup failures are thrown as USFException with
 * numeric codes.
 */
package com.huawei.csc.usf.sdl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.csc.usf.sdlconvert.Converter;
import com.huawei.csc.usf.sdlconvert.SdlConvertUtil;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageFactory;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.SdlOperation;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.apache.commons.lang.StringUtils;

public class SdlInvoker {

    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(SdlInvoker.class);
    /**
     * Media type used both to parse arguments and to serialize the reply.
     */
    private static final String APP_JSON = "application/json";

    public static String invoke(String service, String operation, Object[] para)
            throws Exception {

        return invokeCommon(service, operation, para);
    }

    @SuppressWarnings("rawtypes")
    private static String invokeCommon(String service, String operation, Object[] para)
            throws Exception {
        Converter rspConvert = null;
        // Null or empty names are rejected before any connector or SDL lookup.
        if (StringUtils.isEmpty(service) || StringUtils.isEmpty(operation)) {
            DEBUGGER.error("service name or operation is null or empty");
            throw new USFException("405180801", "service name or operation is null or empty");
        }
        Message requestMsg = null;
        SdlConnector instance = SdlConnector.getInstance();
        if (null == instance) {
            DEBUGGER.error("can not get SdlConnector");
            throw new USFException("405180806", "sdl connector is not init");
        }
        // A null array counts as zero arguments, so a parameterless operation can be called with
        // null.
        int paraSize = (para == null ? 0 : para.length);

        // 如果是SDL，则参数比对
        SdlOperation sdlOperation = getSdlOperation(service, operation);
        // Counts must match exactly. For example, an operation with 2 parameters called with 3
        // arguments fails with code 405180801 before any conversion.
        if (sdlOperation.getParameters().size() != paraSize) {
            if (DEBUGGER.isErrorEnable()) {
                DEBUGGER.error("Param count is not equal between config and sdl, service="
                        + service + ", operation=" + operation);
            }
            throw new USFException("405180801",
                    "Param count is not equal between config and sdl");
        }

        try {
            // The response converter is resolved inside the try, so a failure here is wrapped as
            // "failed to call service".
            rspConvert = SdlConvertUtil.getInstance().getRspConverter(sdlOperation);

            // 创建请求消息
            MessageFactory mf = (MessageFactory) SdlConnector.getInstance().getServiceEngine()
                    .getMessageFactory(ServiceType.EBUS);
            // The request is addressed by connector type "SDL", service name and operation name.
            requestMsg = mf.createRequest(SdlConnector.getInstance().getConnectorType(), service,
                    operation);


            MessageList argMsgList = mf.createMessageList();
            // "_args" is attached only for a non-null array. An empty array gives an empty list,
            // while null leaves the payload without "_args".
            if (null != para) {
                requestMsg.getPayload().put("_args", argMsgList);
                for (int i = 0; i < para.length; i++) {
                    // A non-null argument is encoded as UTF-8 bytes of its toString and parsed as
                    // JSON with the converter for parameter i. A null argument stays a null entry
                    // so list positions keep matching parameter indices.
                    if (null != para[i]) {
                        Converter reqConvert =
                                SdlConvertUtil.getInstance().getReqConverter(sdlOperation, i);
                        InputStream in =
                                new ByteArrayInputStream(para[i].toString().getBytes("UTF-8"));
                        Object arg = SdlConvertUtil.getInstance().toMessageObject(in,
                                APP_JSON, reqConvert);
                        argMsgList.put(arg);
                    } else {
                        argMsgList.put(null);
                    }
                }
            }
        } catch (Exception e) {
            if (DEBUGGER.isErrorEnable()) {
                DEBUGGER.error(
                        "invoke service: " + service + ", operation: " + operation + " failed", e);
            }
            throw new USFException("failed to call service", e);
        }
        Context context = new Context(new Object[] {instance, requestMsg});
        // 调用业务连接器
        Object reply = instance.onReceive(context);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The reply is serialized with the operation's response converter into UTF-8 JSON.
        SdlConvertUtil.getInstance().toRepresentation(reply, out, null, APP_JSON, rspConvert);
        return out.toString("UTF-8");
    }

    /**
     * Resolves the SDL operation by service and method name. A missing definition gives code
     * 405180800 and a missing operation gives 405180803.
     */
    private static SdlOperation getSdlOperation(String serviceName, String method)
            throws Exception {
        SdlDefinition definition =
                SdlConvertUtil.getInstance().findDefinition(serviceName, null);
        if (definition == null) {
            if (DEBUGGER.isErrorEnable()) {
                DEBUGGER.error("servie " + serviceName + " not exist.");
            }
            throw new USFException("405180800", "servie " + serviceName + " not exist.");
        }

        SdlOperation sdlOperation = definition.getOperation(method);
        if (sdlOperation == null) {
            if (DEBUGGER.isErrorEnable()) {
                DEBUGGER.error(
                        "The SDL operation is null. The SDL definition do not contain the operation="
                                + method);
            }
            throw new USFException("405180803",
                    "The SDL operation is null. The SDL definition do not contain the operation="
                            + method);
        }

        return sdlOperation;
    }
}
