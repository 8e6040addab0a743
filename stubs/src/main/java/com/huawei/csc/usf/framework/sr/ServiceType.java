// Stand-in for the USF framework's ServiceType: the kinds of service; these plug-ins serve eBus ones.
package com.huawei.csc.usf.framework.sr;

public enum ServiceType {
    EBUS
}
