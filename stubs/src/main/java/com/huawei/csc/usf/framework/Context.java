// Stand-in for the USF framework's Context: one call as it passes a connector and the service engine
// (the caller's native inputs, the decoded request, the reply object or the failure).
package com.huawei.csc.usf.framework;

import com.huawei.csc.usf.framework.sr.ServiceType;

public class Context {

    private final Object[] nativeInputs;

    private ServiceType serviceType;

    private IMessage receivedMessage;

    private Object replyObject;

    private Throwable exception;

    public Context(Object[] nativeInputs) {
        this.nativeInputs = nativeInputs;
    }

    public Object[] getNativeInputs() {
        return nativeInputs;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public IMessage getReceivedMessage() {
        return receivedMessage;
    }

    public void setReceivedMessage(IMessage receivedMessage) {
        this.receivedMessage = receivedMessage;
    }

    public Object getReplyObject() {
        return replyObject;
    }

    public void setReplyObject(Object replyObject) {
        this.replyObject = replyObject;
    }

    public Throwable getException() {
        return exception;
    }

    public void setException(Throwable exception) {
        this.exception = exception;
    }
}
