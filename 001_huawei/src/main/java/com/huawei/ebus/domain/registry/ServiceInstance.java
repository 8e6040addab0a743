/*
 * Reuses the inherited service instance type in this package and adds no members.
 */
package com.huawei.ebus.domain.registry;

import com.huawei.csc.usf.framework.sr.ServiceInstanceInner;

public class ServiceInstance extends ServiceInstanceInner
{
}
