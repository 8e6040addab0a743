// Stand-in for the USF framework's ProxyHandler: knows JDK proxies; for one, the class to describe is
// the service interface (else the proxy's first interface).
package com.huawei.csc.usf.framework.pojo;

import java.lang.reflect.Proxy;

public class ProxyHandler {

    public boolean isProxyClass(Class<?> clazz) {
        return Proxy.isProxyClass(clazz);
    }

    public Class<?> getProxyClass(Object proxy, Class<?> intf) {
        return intf != null ? intf : proxy.getClass().getInterfaces()[0];
    }
}
