/*
 * Formatting hooks that JSON writers call to indent a nesting layer, break lines and drop a
 * trailing comma.
 */
package com.huawei.ebus.core.message.bson.util;

public interface JsonFormater {
    public abstract StringBuilder indent(StringBuilder sb, int layer);
    public abstract StringBuilder newLine(StringBuilder sb);
    public abstract void deleteLastComma(StringBuilder sb);
}
