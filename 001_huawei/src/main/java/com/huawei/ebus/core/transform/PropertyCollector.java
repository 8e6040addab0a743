/*
 * Returns the list of Spring Property descriptors for a given class.
 */
package com.huawei.ebus.core.transform;

import java.util.List;

import org.springframework.core.convert.Property;

public interface PropertyCollector
{

    List<Property> getProperties(Class<?> propDesc);

}
