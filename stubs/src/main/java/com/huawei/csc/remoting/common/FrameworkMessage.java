// Stand-in for the remoting library's FrameworkMessage: the transport frame handed to a coder along with
// the message; the coder plug-in reads nothing from it, so it holds nothing here.
package com.huawei.csc.remoting.common;

public class FrameworkMessage {
}
