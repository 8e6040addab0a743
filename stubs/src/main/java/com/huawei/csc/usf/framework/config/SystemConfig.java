// Stand-in for the USF framework's SystemConfig: the settings the eBus message core reads.
package com.huawei.csc.usf.framework.config;

import com.huawei.csc.usf.framework.sr.ServiceType;

public interface SystemConfig {

    /** Version of the eBus bus connector, "1.0" or "2.0": picks the BSON format. */
    String getEbusBusConnectorVersion();

    /** Address this process listens on for a kind of service. */
    String getRPCAddress(ServiceType type);
}
