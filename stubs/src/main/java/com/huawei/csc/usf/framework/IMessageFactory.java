// Stand-in for the USF framework's IMessageFactory: makes the messages of one service type.
package com.huawei.csc.usf.framework;

public interface IMessageFactory {

    IMessage createMessage();

    IMessage createReplyMessage(IMessage request);
}
