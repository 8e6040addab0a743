// Stand-in for the USF service registry's ServiceUpdateListener: told the names of services registered anew.
package com.huawei.csc.usf.framework.sr;

import java.util.Collection;

public interface ServiceUpdateListener {

    void onServiceUpdate(Collection<String> names);
}
