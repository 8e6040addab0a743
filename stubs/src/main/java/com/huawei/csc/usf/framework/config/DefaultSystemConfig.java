// Stand-in for the USF framework's DefaultSystemConfig: settings from system properties.
// usf.ebus.busconnector.version: "1.0" chooses the V1 BSON format, anything else gives "2.0";
// usf.rpc.address: the listen address, by default this host's loopback address.
package com.huawei.csc.usf.framework.config;

import com.huawei.csc.usf.framework.sr.ServiceType;

import java.net.InetAddress;

public class DefaultSystemConfig implements SystemConfig {

    @Override
    public String getEbusBusConnectorVersion() {
        return "1.0".equals(System.getProperty("usf.ebus.busconnector.version", "").trim()) ? "1.0" : "2.0";
    }

    @Override
    public String getRPCAddress(ServiceType type) {
        return System.getProperty("usf.rpc.address", InetAddress.getLoopbackAddress().getHostAddress());
    }
}
