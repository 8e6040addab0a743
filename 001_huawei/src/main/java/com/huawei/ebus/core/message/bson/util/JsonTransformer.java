/*
 * Contract for a JSON writer of one kind of value: doTransform appends the object's JSON to the
 * builder at a nesting layer through a formatter, while the injected manager lets it hand nested
 * values to other transformers; getTransformerType reports one of the type tags below.
 */
package com.huawei.ebus.core.message.bson.util;

public interface JsonTransformer<T> {

	String OBJECT_TYPE_LIST = "list";
	String OBJECT_TYPE_MAP = "map";
	String OBJECT_TYPE_DATE = "date";
	String OBJECT_TYPE_STRING = "string";
	String OBJECT_TYPE_OBJECT = "object";
	String OBJECT_TYPE_BYTEARRAY = "byteArray";
	String OBJECT_TYPE_DEFAULT = "default";
	
	public void doTransform(StringBuilder sb, T object,int layer,JsonFormater formater);
	
	public void setTransformerMananger(JsonTransformerManager manager);
	
	public String getTransformerType();
}
