// Stand-in for the USF framework's MessageHeaders: routing fields and string attachments of a message.
package com.huawei.csc.usf.framework;

import com.huawei.csc.usf.framework.util.USFCtxObject;

import java.util.Map;

public interface MessageHeaders {

    String getServiceName();

    String getOperation();

    Map<String, USFCtxObject> getAttachment();

    void setAttachValue(String key, String value);
}
