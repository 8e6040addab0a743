// Stand-in for the USF framework's PojoServerInner: a published service object, its interface, its
// methods by operation name, its service type and its connector.
package com.huawei.csc.usf.framework.pojo;

import com.huawei.csc.usf.framework.sr.ServiceType;

import java.lang.reflect.Method;
import java.util.Map;

public class PojoServerInner {

    private final String serviceName;

    private final Class<?> intf;

    private final Object ref;

    private final Map<String, Method> methods;

    private final ServiceType serviceType;

    private final PojoConnector connector;

    public PojoServerInner(String serviceName, Class<?> intf, Object ref, Map<String, Method> methods,
            ServiceType serviceType, PojoConnector connector) {
        this.serviceName = serviceName;
        this.intf = intf;
        this.ref = ref;
        this.methods = methods;
        this.serviceType = serviceType;
        this.connector = connector;
    }

    public String getServiceName() {
        return serviceName;
    }

    public Class<?> getIntf() {
        return intf;
    }

    public Object getRef() {
        return ref;
    }

    public Map<String, Method> getMethods() {
        return methods;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public PojoConnector getConnector() {
        return connector;
    }
}
