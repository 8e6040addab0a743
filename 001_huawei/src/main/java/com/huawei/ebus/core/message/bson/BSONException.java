package com.huawei.ebus.core.message.bson;

/**
 * Unchecked exception for bad BSON data or bad JSON text.
 */
public class BSONException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public BSONException(String msg) {
        super(msg);
    }
}
