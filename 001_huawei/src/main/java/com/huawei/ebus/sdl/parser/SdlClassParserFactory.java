/*
 * Creates a fresh SdlClassParser for a service interface. It uses the parser class registered for
 * a matching interface, or else the global default. Registrations live in static fields, a
 * volatile default and a concurrent map, so they can change while lookups run.
 */
package com.huawei.ebus.sdl.parser;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class SdlClassParserFactory {
	private static final DebugLog DEBUGGER = LogFactory.getDebugLog(SdlClassParserFactory.class);

	private static volatile Class<?> parseClazz = SdlClassParser.class;
	private static ConcurrentMap<Class<?>, Class<?>> interfaceClazz2ParserClazz = new ConcurrentHashMap<Class<?>, Class<?>>();

	public static SdlClassParser getSdlClassParser(Class<?> serviceInterfaceClazz) {
		Class<?> sdlParserClazz = null;
		// Any registered interface that the given class can be assigned to is a match; when
		// several match, the one seen last in the map's unspecified iteration order wins.
		for (Class<?> interfaceClazz : interfaceClazz2ParserClazz.keySet()) {
			if (interfaceClazz.isAssignableFrom(serviceInterfaceClazz)) {
				sdlParserClazz = interfaceClazz2ParserClazz.get(interfaceClazz);
			}
		}

		if (sdlParserClazz == null) {
			sdlParserClazz = parseClazz;
		}

		try {
			// Needs an accessible no-argument constructor. Any failure, including a class that is
			// not an SdlClassParser, is logged and becomes null.
			return (SdlClassParser) sdlParserClazz.newInstance();
		} catch (Throwable e) {
			if (DEBUGGER.isErrorEnable()) {
				DEBUGGER.error("Failed to getSdlClassParser", e);
			}
			return null;
		}
	}

	/**
	 * note: just let the new sdl class parser override the old.
	 */
	@Deprecated
	public static void registerSdlClassParser(Class<?> parseClazzParam) {
		parseClazz = parseClazzParam;
	}

	@Deprecated
	public static void deregisterSdlClassParser(Class<?> parseClazzParam) {
		// Restores the built-in parser only if the given class is still the current default.
		if (parseClazz == parseClazzParam) {
			parseClazz = SdlClassParser.class;
		}
	}

	public static void registerBasicInterfaceSdlClassParser(Class<?> serviceInterfaceClazz, Class<?> definedSdlParseClazz) {
		if (DEBUGGER.isDebugEnable()) {
			DEBUGGER.debug("register sdl parser:" + definedSdlParseClazz.getCanonicalName() + " for " + serviceInterfaceClazz.getCanonicalName());
		}
		interfaceClazz2ParserClazz.put(serviceInterfaceClazz, definedSdlParseClazz);
	}

	public static void deregisterBasicInterfaceSdlClassParser(Class<?> serviceInterfaceClazz, Class<?> definedSdlParseClazz) {
		if (DEBUGGER.isDebugEnable()) {
			DEBUGGER.debug("deregister sdl parser:" + definedSdlParseClazz.getCanonicalName() + " for " + serviceInterfaceClazz.getCanonicalName());
		}
		// Removes the mapping only while it still points to the given parser class.
		interfaceClazz2ParserClazz.remove(serviceInterfaceClazz, definedSdlParseClazz);
	}
}
