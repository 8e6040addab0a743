/*
 * Extends the inherited service record with one key constant, ebus.service.class.
 */
package com.huawei.ebus.domain.registry;

import com.huawei.csc.usf.framework.sr.ServiceInner;

public class Service extends ServiceInner
{
	public static final String EBUS_SERVICE_CLASS = "ebus.service.class";
}
