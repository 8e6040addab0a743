/*
 * Writes a Date as an object with a single $date field holding Util.toUTCString's text, followed
 * by a space after the closing brace.
 */
package com.huawei.ebus.core.message.bson.util;

import java.util.Date;

/**
 * Json格式化内容为日期的格式为：
 * {“$date”:“UTC日期字符串”}
 * 
 */
public class DefaultDateJsonTransformer extends AbstractJsonTransformer<Date> {
    @Override
    public void doTransform(StringBuilder builder, Date obj, int dep, JsonFormater formater) {
        builder.append("{\"$date\":\"").append(Util.toUTCString(obj)).append("\"} ");
    }

    @Override
    public String getTransformerType() {
        return "date";
    }

}
