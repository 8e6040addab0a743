// Stand-in for the USF service registry's ServiceInstanceInner: one running instance of a service;
// nothing in the plug-ins reads from it.
package com.huawei.csc.usf.framework.sr;

public class ServiceInstanceInner {
}
