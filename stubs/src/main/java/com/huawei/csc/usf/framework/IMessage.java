// Stand-in for the USF framework's IMessage: a message as the framework sees it. getPayload() is what the
// service engine stand-in hands back as the context's reply object (eBus messages return their MessageObject).
package com.huawei.csc.usf.framework;

public interface IMessage {

    MessageHeaders getHeaders();

    Object getPayload();
}
