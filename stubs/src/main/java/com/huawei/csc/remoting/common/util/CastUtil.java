// Stand-in for the remoting library's CastUtil: an unchecked cast.
package com.huawei.csc.remoting.common.util;

public final class CastUtil {

    private CastUtil() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }
}
