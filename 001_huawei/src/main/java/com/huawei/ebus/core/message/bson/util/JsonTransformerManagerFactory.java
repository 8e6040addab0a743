/*
 * Builds one shared manager at class load and registers six default transformers in it. The static
 * block runs before any caller can reach createDefaultTransformerManager, so the manager is always
 * populated when returned. Every call returns the same instance, so register or unregister on it
 * changes conversion for all users, including JsonUtils.
 */
package com.huawei.ebus.core.message.bson.util;

public class JsonTransformerManagerFactory {
	private static final JsonTransformerManager DEFAULT_MANAGER = new DefaultJsonTransformerManager();
	private static final JsonTransformer<?> DEFAULT_BSONLIST = new DefaultBsonListJsonTransformer();
	private static final JsonTransformer<?> DEFAULT_BSONOBJECT = new DefaultBsonObjectTransformer();
	private static final JsonTransformer<?> DEFAULT_BYTEARRAY = new DefaultByteArrayJsonTransformer();
	private static final JsonTransformer<?> DEFAULT_DATE = new DefaultDateJsonTransformer();
	private static final JsonTransformer<?> DEFAULT_STRING = new DefaultStringTransformer();
	private static final JsonTransformer<?> DEFAULT = new DefaultJsonTransformer();

	static {
		registerDefaultJsonTransformer(DEFAULT_MANAGER);
	}

	public static JsonTransformerManager createDefaultTransformerManager() {
		return DEFAULT_MANAGER;
	}

	/**
	 * The catch-all DEFAULT transformer is registered last, after the five type-specific ones.
	 */
	private static void registerDefaultJsonTransformer(
			JsonTransformerManager manager) {
		manager.register(DEFAULT_BSONOBJECT);
		manager.register(DEFAULT_DATE);
		manager.register(DEFAULT_BYTEARRAY);
		manager.register(DEFAULT_STRING);
		manager.register(DEFAULT_BSONLIST);
		manager.register(DEFAULT);
	}
}
