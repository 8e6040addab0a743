// Stand-in for the USF service registry (SRAgentFactory over ZooKeeper): an in-memory registry of services
// with their SDL text; listeners hear onServiceUpdate when a service is registered again.
package com.huawei.csc.usf.framework.sr;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class SRAgentFactory {

    private final Map<String, ServiceInner> services = Collections.synchronizedMap(new HashMap<String, ServiceInner>());

    private final List<ServiceUpdateListener> listeners = new CopyOnWriteArrayList<ServiceUpdateListener>();

    private final SRAgent defaultAgent = new SRAgent();

    public void registerService(ServiceInner service) {
        if (services.put(service.getName(), service) != null) {
            for (ServiceUpdateListener listener : listeners) {
                listener.onServiceUpdate(Collections.singleton(service.getName()));
            }
        }
    }

    public ServiceInner findServiceOnDefaultSR(String name) {
        return services.get(name);
    }

    public SRAgent getDefaultSRAgent() {
        return defaultAgent;
    }

    public void addServiceUpdateListenerOnSRs(ServiceUpdateListener listener) {
        listeners.add(listener);
    }

    /** The agent of the default registry; with no ZooKeeper behind it, it looks in the same store. */
    public class SRAgent {

        public ServiceInner findServiceDataFromZk(String name) {
            return services.get(name);
        }
    }
}
