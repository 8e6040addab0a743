/*
 * Answers whether a property name is one of a fixed, case-sensitive pair of names: out and
 * descriptor.
 */
package com.huawei.ebus.core.util;

import java.util.HashSet;
import java.util.Set;

/**
 * Names of properties that are omitted.
 * 
 */
public class OmmitPropertyUtils {
	private static Set<String> ommitProperties = new HashSet<String>();

	static {
		ommitProperties.add("out");
		ommitProperties.add("descriptor");
	}

	public static boolean isOmmitProperty(String property) {
		return ommitProperties.contains(property);
	}

}
