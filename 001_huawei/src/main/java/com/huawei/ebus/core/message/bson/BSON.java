package com.huawei.ebus.core.message.bson;

/**
 * <p>
 * BSON element type codes
 * </p>
 * 
 */
public interface BSON {
    
    /**
     * End Of Object/Array
     */
    final byte EOO = (byte) 0x00;
    
    /**
     * Number (Floating Point)
     */
    final byte NUMBER_FLOAT = (byte) 0x01;
    
    /**
     * UTF-8 Encoded String
     */
    final byte STRING = (byte) 0x02;
    
    /**
     * Object
     */
    final byte OBJECT = (byte) 0x03;

    /**
     * Array
     */
    final byte ARRAY = (byte) 0x04;

    /**
     * Binary Data
     */
    final byte BINARY = (byte) 0x05;

    /**
     * Boolean
     */
    final byte BOOLEAN = (byte) 0x08;

    /**
     * UTC DateTime
     */
    final byte DATE = (byte) 0x09;

    /**
     * Null
     */
    final byte NULL = (byte) 0x0A;

    /**
     * 32-bit Integer
     */
    final byte NUMBER_INT = (byte) 0x10;

    /**
     * 64-bit Integer
     */
    final byte NUMBER_LONG = (byte) 0x12;

    /**
     * MinKey
     */
    final byte MINKEY = (byte) 0xFF;

    /**
     * MaxKey
     */
    final byte MAXKEY = (byte) 0x7F;

    /**
     * Time Stamp
     */
    final byte TIMESTAMP = (byte) 0x11;
}
