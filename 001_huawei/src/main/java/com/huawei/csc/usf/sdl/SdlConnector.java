/*
 * Connector of type "SDL" that looks up its own instance in the container, reads the request
 * message out of a context and runs it through the inherited service engine as an EBUS call. The
 * reply message is turned into either a returned value or a thrown exception. SdlInvoker builds
 * its contexts with native inputs {connector, message}, which is the layout decode reads.
 */
package com.huawei.csc.usf.sdl;

import com.huawei.csc.container.api.ContextRegistry;
import com.huawei.csc.remoting.common.util.CastUtil;
import com.huawei.csc.usf.framework.Context;
import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.pojo.PojoConnector;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.transform.TransformerUtils;

import java.util.Map;

public class SdlConnector extends PojoConnector {

    /**
     * Cached connector bean, filled lazily by getInstance. It stays null until the container holds
     * an SdlConnector bean.
     */
    private static volatile SdlConnector INSTANCE = null;

    /**
     * If several SdlConnector beans exist, the last entry the map iterates wins. If none exist,
     * null is returned and the lookup runs again on the next call.
     */
    public static SdlConnector getInstance() throws Exception {
        if (INSTANCE == null) {
            Map<String, SdlConnector> sdlConnectors =
                    ContextRegistry.getContextHolder().getBeansOfType(SdlConnector.class);
            for (Map.Entry<String, SdlConnector> entry : sdlConnectors.entrySet()) {
                INSTANCE = entry.getValue();
            }
        }
        return INSTANCE;
    }

    @Override
    public String getConnectorType() {
        return "SDL";
    }

    @Override
    public void loadService(Object... objects) {

    }

    public IMessage decode(Context context) throws Exception {
        // Index 1 holds the message; index 0 is the connector itself.
        return (IMessage) context.getNativeInputs()[1];
    }

    @SuppressWarnings("unchecked")
    public <T> T doOnReceive(Context context) throws Exception {
        context.setServiceType(ServiceType.EBUS);
        serviceEngine.onReceive(context);
        MessageObject returnObject = (MessageObject) context.getReplyObject();
        if (returnObject != null && returnObject.containsKey("_exception")) {
            Object exception = returnObject.get("_exception");
            throw TransformerUtils.toPojo(exception, Exception.class);
        }
        Throwable th = context.getException();
        if (null != th && th instanceof Exception) {
            throw (Exception) context.getException();
        } else if (null != th) {
            throw new Exception("Unexpected exception happend.", context.getException());
        }
        return null == returnObject ? null : (T) CastUtil.cast(returnObject.get("_return"));
    }
}
