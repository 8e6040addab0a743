// Stand-in for the remoting library's MessageType: the kinds of frame.
package com.huawei.csc.remoting.common;

public enum MessageType {
    REQUEST, RESPONSE
}
