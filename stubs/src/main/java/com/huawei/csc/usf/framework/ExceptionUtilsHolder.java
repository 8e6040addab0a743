// Stand-in for the USF framework's ExceptionUtilsHolder: per service type, the maker of the
// framework's standard USFExceptions, each saying what failed.
package com.huawei.csc.usf.framework;

import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.csc.usf.framework.sr.ServiceType;

public final class ExceptionUtilsHolder {

    private ExceptionUtilsHolder() {
    }

    public static ExceptionUtils getExceptionUtils(ServiceType type) {
        return new ExceptionUtils(type);
    }

    public static class ExceptionUtils {

        private final ServiceType type;

        ExceptionUtils(ServiceType type) {
            this.type = type;
        }

        public USFException nullValue(String key) {
            return new USFException(type + ": the value of " + key + " is null");
        }

        public USFException coreClassNotFound(Throwable cause) {
            return new USFException(type + ": class not found: " + cause.getMessage(), cause);
        }

        public USFException coreMsgToPojoErr(Object[] args) {
            return new USFException(type + ": can not turn the message into " + args[0]);
        }

        public USFException coreUnknownRemote(Throwable cause) {
            return new USFException(type + ": unknown remote exception: " + cause.getMessage(), cause);
        }

        public USFException pojoOperationNotFound(Object[] args) {
            return new USFException(type + ": operation " + args[1] + " of service " + args[0] + " not found");
        }
    }
}
