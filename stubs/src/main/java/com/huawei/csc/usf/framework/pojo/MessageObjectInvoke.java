// Stand-in for the USF framework's MessageObjectInvoke plug-in point: calls a published service object
// for a request message and gives the reply message.
package com.huawei.csc.usf.framework.pojo;

import com.huawei.csc.usf.framework.IMessage;

public interface MessageObjectInvoke {

    IMessage invoke(PojoServerInner server, IMessage msg);
}
