/*
 * Callback taking a target class and an mlName string when a property mismatches.
 */
package com.huawei.ebus.core.transform;

public interface PropertyMismatchHandler
{
    void handleMismatchProperty(Class<?> targetType, String mlName);
}
