// Stand-in for the USF framework's MessageIdGenerator: increasing message ids.
package com.huawei.csc.usf.framework.message;

import java.util.concurrent.atomic.AtomicLong;

public final class MessageIdGenerator {

    private static final AtomicLong ID = new AtomicLong();

    private MessageIdGenerator() {
    }

    public static long nextId() {
        return ID.incrementAndGet();
    }
}
