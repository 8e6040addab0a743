// Stand-in for the USF framework's MessageObjectException plug-in point: tells whether a reply carries a fault.
package com.huawei.csc.usf.framework.pojo;

import com.huawei.csc.usf.framework.IMessage;

public interface MessageObjectException {

    boolean containsException(IMessage msg);
}
