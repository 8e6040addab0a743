/*
 * Picks one of two encoder/decoder pairs from the configured bus connector version string,
 * compared case-insensitively. "1.0" selects BSONEncoderV1 and BSONDecoderV1, and "2.0" selects
 * BSONEncoder and BSONDecoder. The choice is made once, when the nested holder class is first
 * initialized by a call to getEncoderInstance or getDecoderInstance. Every later call builds a new
 * instance from that same factory.
 */
package com.huawei.ebus.core.message.bson;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.config.DefaultSystemConfig;
import com.huawei.csc.usf.framework.config.SystemConfig;

public class BSONEncoderDecoderFactory {

    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(BSONEncoderDecoderFactory.class);

    public static final int VERSION_FIRST = 1;

    public static final int VERSION_SECOND = 2;

    private static SystemConfig config = new DefaultSystemConfig();

    /**
     * Resolves the configured encoder/decoder version and factory on first use.
     *
     */
    public static class BSONVerionHolder {

        /**
         * Static initializers run in textual order, so versionNumber must stay above factory,
         * because getFactory reads it.
         */
        public static final int versionNumber = getTheVersionNumber();

        static final EncoderDecoderFactory factory = getFactory();

        private static int getTheVersionNumber() {
            String version = config.getEbusBusConnectorVersion();
            if (version.equalsIgnoreCase("2.0")) {
                DEBUGGER.info("Using bson encoder/decoder with V2.");
                return VERSION_SECOND;
            } else if (version.equalsIgnoreCase("1.0")) {
                DEBUGGER.info("Using bson encoder/decoder with V1.");
                return VERSION_FIRST;
            }
            DEBUGGER.error("The version " + version + "of bson encoder or decoder is not supported.");
            // 0 matches neither version, so getFactory will throw for it.
            return 0;
        }

        private static EncoderDecoderFactory getFactory() {
            if (versionNumber == VERSION_FIRST) {
                return new EncoderDecoderFactoryV1();
            } else if (versionNumber == VERSION_SECOND) {
                return new EncoderDecoderFactoryV2();
            }

            DEBUGGER.error("The version " + versionNumber + "of bson encoder or decoder is not supported.");
            // An exception thrown during the holder's static initialization reaches the first
            // caller as ExceptionInInitializerError. Later uses of the holder then fail with
            // NoClassDefFoundError, so the version cannot be corrected at runtime.
            throw new BSONException("The version " + config.getEbusBusConnectorVersion()
                    + " of bson encoder or decoder is not supported.");
        }
    }

    private static class EncoderDecoderFactoryV1 implements EncoderDecoderFactory {
        public BSONDecoderInterface getDecoderInstance() {
            return new BSONDecoderV1();
        }

        public BSONEncoderInterface getEncoderInstance() {
            return new BSONEncoderV1();
        }
    }

    private static class EncoderDecoderFactoryV2 implements EncoderDecoderFactory {
        public BSONDecoderInterface getDecoderInstance() {
            return new BSONDecoder();
        }

        public BSONEncoderInterface getEncoderInstance() {
            return new BSONEncoder();
        }
    }

    /**
     * Each call returns a new decoder rather than a shared one.
     */
    public static BSONDecoderInterface getDecoderInstance() {
        return BSONVerionHolder.factory.getDecoderInstance();
    }

    public static BSONEncoderInterface getEncoderInstance() {
        return BSONVerionHolder.factory.getEncoderInstance();
    }

    private interface EncoderDecoderFactory {
        BSONEncoderInterface getEncoderInstance();

        BSONDecoderInterface getDecoderInstance();
    }
}
