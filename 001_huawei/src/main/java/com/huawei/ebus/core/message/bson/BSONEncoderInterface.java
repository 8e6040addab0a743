/*
 * Contract for turning a BSONObject into its encoded byte array.
 */
package com.huawei.ebus.core.message.bson;

public interface BSONEncoderInterface {
    byte[] encode(final BSONObject doc);
}
