// Stand-in for the USF framework's USFException: an unchecked failure with an optional code.
package com.huawei.csc.usf.framework.exception;

public class USFException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;

    public USFException(String code, String message) {
        super(message);
        this.code = code;
    }

    public USFException(String message) {
        this(null, message);
    }

    public USFException(String message, Throwable cause) {
        super(message, cause);
        this.code = null;
    }

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return code == null ? super.toString() : super.toString() + " [code " + code + "]";
    }
}
