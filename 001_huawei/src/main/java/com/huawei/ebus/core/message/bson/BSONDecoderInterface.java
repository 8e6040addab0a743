/*
 * Decodes a BSONObject from bytes or a string, optionally using a caller-supplied callback.
 */
package com.huawei.ebus.core.message.bson;

public interface BSONDecoderInterface {

    BSONObject readObject(final byte[] b);

    BSONObject readObject(final byte[] b, final BSONCallback c);

    BSONObject readObject(String decodedmsg);

    BSONObject readObject(String decodedmsg, BSONCallback c);

}
