/*
 * Tells whether a message carries an error by checking its payload for the "_exception" key, where
 * failed invocations put their exception.
 */
package com.huawei.csc.usf.mutil.protocol.impl;

import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.pojo.MessageObjectException;
import com.huawei.ebus.core.message.Message;

public class MessageObjectExceptionImpl implements MessageObjectException {
    @Override
    public boolean containsException(IMessage msg) {
        return ((Message)msg).getPayload().containsKey("_exception");
    }
}
