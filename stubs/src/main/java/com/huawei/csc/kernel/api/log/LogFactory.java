// Stand-in for the USF kernel's LogFactory: hands out debug logs backed by java.util.logging.
package com.huawei.csc.kernel.api.log;

import com.huawei.csc.kernel.api.log.debug.DebugLog;

import java.util.logging.Logger;

public final class LogFactory {

    private LogFactory() {
    }

    public static DebugLog getDebugLog(Class<?> clazz) {
        return new DebugLog(Logger.getLogger(clazz.getName()));
    }
}
