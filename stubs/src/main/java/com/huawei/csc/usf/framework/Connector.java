// Stand-in for the USF framework's Connector: the base of a connector. onReceive has the connector decode
// the request from the context and hands over to its doOnReceive; serviceEngine is set by the engine.
package com.huawei.csc.usf.framework;

public abstract class Connector {

    protected ServiceEngine serviceEngine;

    public ServiceEngine getServiceEngine() {
        return serviceEngine;
    }

    public void setServiceEngine(ServiceEngine serviceEngine) {
        this.serviceEngine = serviceEngine;
    }

    public abstract String getConnectorType();

    public abstract void loadService(Object... objects);

    public abstract IMessage decode(Context context) throws Exception;

    public abstract <T> T doOnReceive(Context context) throws Exception;

    public Object onReceive(Context context) throws Exception {
        context.setReceivedMessage(decode(context));
        return doOnReceive(context);
    }
}
