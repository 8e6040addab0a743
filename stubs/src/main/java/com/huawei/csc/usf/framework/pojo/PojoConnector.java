// Stand-in for the USF framework's PojoConnector: the base of connectors that call plain Java service objects.
package com.huawei.csc.usf.framework.pojo;

import com.huawei.csc.usf.framework.Connector;

public abstract class PojoConnector extends Connector {

    private static final ProxyHandler PROXY_HANDLER = new ProxyHandler();

    public static ProxyHandler getProxyHandler() {
        return PROXY_HANDLER;
    }
}
