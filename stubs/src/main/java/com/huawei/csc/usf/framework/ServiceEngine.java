// Stand-in for the USF framework's service engine: holds the plug-ins the host hands in, publishes
// service objects, and serves a request: through the coder (encode then decode: the wire), to the
// published server, through the invoke plug-in, back through the coder; the reply's payload becomes
// the context's reply object, a failure the context's exception.
package com.huawei.csc.usf.framework;

import com.huawei.csc.remoting.common.EncodeInfo;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.usf.framework.bus.MessageObjectCoder;
import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.csc.usf.framework.pojo.MessageObjectInvoke;
import com.huawei.csc.usf.framework.pojo.PojoConnector;
import com.huawei.csc.usf.framework.pojo.PojoServerInner;
import com.huawei.csc.usf.framework.pojo.SdlParse;
import com.huawei.csc.usf.framework.sr.SRAgentFactory;
import com.huawei.csc.usf.framework.sr.ServiceInner;
import com.huawei.csc.usf.framework.sr.ServiceType;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceEngine {

    private final Map<String, PojoServerInner> servers = new ConcurrentHashMap<String, PojoServerInner>();

    private IMessageFactory messageFactory;

    private MessageObjectCoder coder;

    private MessageObjectInvoke invoke;

    private SdlParse sdlParse;

    private SRAgentFactory srAgentFactory;

    private PojoConnector connector;

    public void setMessageFactory(IMessageFactory messageFactory) {
        this.messageFactory = messageFactory;
    }

    public void setCoder(MessageObjectCoder coder) {
        this.coder = coder;
    }

    public void setInvoke(MessageObjectInvoke invoke) {
        this.invoke = invoke;
    }

    public void setSdlParse(SdlParse sdlParse) {
        this.sdlParse = sdlParse;
    }

    public void setSrAgentFactory(SRAgentFactory srAgentFactory) {
        this.srAgentFactory = srAgentFactory;
    }

    /** The connector the published servers belong to; it gets this engine as its serviceEngine. */
    public void setConnector(PojoConnector connector) {
        this.connector = connector;
        connector.setServiceEngine(this);
    }

    public IMessageFactory getMessageFactory(ServiceType type) {
        return messageFactory;
    }

    /** Publishes ref under name and registers the SDL of intf in the registry. */
    public PojoServerInner publish(String name, Class<?> intf, Object ref) {
        Map<String, Method> methods = new HashMap<String, Method>();
        for (Method m : intf.getMethods()) {
            methods.put(m.getName(), m);
        }
        PojoServerInner server = new PojoServerInner(name, intf, ref, methods, ServiceType.EBUS, connector);
        servers.put(name, server);
        ServiceInner service = new ServiceInner();
        service.setName(name);
        service.setSdl(sdlParse.parse(intf));
        srAgentFactory.registerService(service);
        return server;
    }

    public void onReceive(Context context) {
        try {
            IMessage request = wire(context.getReceivedMessage());
            String name = request.getHeaders().getServiceName();
            PojoServerInner server = name == null ? null : servers.get(name);
            if (server == null) {
                throw new USFException("service " + name + " is not published");
            }
            context.setReplyObject(wire(invoke.invoke(server, request)).getPayload());
        } catch (Throwable t) {
            context.setException(t);
        }
    }

    private IMessage wire(IMessage msg) {
        EncodeInfo info = coder.encode(new EncodeInfo(), new FrameworkMessage(), msg);
        return (IMessage) coder.decode(info.getEncodedBuf()).getMessage();
    }
}
