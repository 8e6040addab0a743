/*
 * Escapes XML special characters in a string by passing it to the Commons Lang escaper.
 */
package com.huawei.ebus.core.util;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * XML工具类
 *
 */
public class XmlUtils {
    public static String escapeXml(String str) {
        return StringEscapeUtils.escapeXml(str);
    }
}
