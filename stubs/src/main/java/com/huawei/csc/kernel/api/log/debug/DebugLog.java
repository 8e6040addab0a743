// Stand-in for the USF kernel's DebugLog: hands each record on to java.util.logging
// (debug = FINE, info = INFO, warn = WARNING, error and fatal = SEVERE).
package com.huawei.csc.kernel.api.log.debug;

import java.util.logging.Level;
import java.util.logging.Logger;

public class DebugLog {

    private final Logger logger;

    public DebugLog(Logger logger) {
        this.logger = logger;
    }

    public boolean isDebugEnable() {
        return logger.isLoggable(Level.FINE);
    }

    public boolean isInfoEnable() {
        return logger.isLoggable(Level.INFO);
    }

    public boolean isWarnEnable() {
        return logger.isLoggable(Level.WARNING);
    }

    public boolean isErrorEnable() {
        return logger.isLoggable(Level.SEVERE);
    }

    public boolean isFatalEnable() {
        return logger.isLoggable(Level.SEVERE);
    }

    public void debug(String msg) {
        log(Level.FINE, msg, null);
    }

    public void info(String msg) {
        log(Level.INFO, msg, null);
    }

    public void warn(String msg) {
        log(Level.WARNING, msg, null);
    }

    public void warn(String msg, Throwable t) {
        log(Level.WARNING, msg, t);
    }

    public void error(String msg) {
        log(Level.SEVERE, msg, null);
    }

    public void error(String msg, Throwable t) {
        log(Level.SEVERE, msg, t);
    }

    public void fatal(String msg) {
        log(Level.SEVERE, msg, null);
    }

    private void log(Level level, String msg, Throwable t) {
        // names the log, not this class, as the record's source
        logger.logp(level, logger.getName(), null, msg, t);
    }
}
