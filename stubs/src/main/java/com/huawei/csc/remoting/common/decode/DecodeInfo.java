// Stand-in for the remoting library's DecodeInfo: the message a coder decoded and whether it is a request or a response.
package com.huawei.csc.remoting.common.decode;

import com.huawei.csc.remoting.common.MessageType;

public class DecodeInfo {

    private MessageType messageType;

    private Object message;

    public MessageType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageType messageType) {
        this.messageType = messageType;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
