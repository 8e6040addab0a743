package com.huawei.ebus.core.message.bson.util;

/**
 * Registry of transformers; findTransformer picks one for each object written, and toJson drives
 * the conversion.
 */
public interface JsonTransformerManager {

	/**
	 * 注册转换器
	 * @param transformer 注册的转换器
	 */
	public void register(JsonTransformer<?> transformer);
	/**
	 * 取消注册转换器
	 * @param transformer 取消注册的转换器
	 */
	public void unregister(JsonTransformer<?> transformer);
	/**
	 * 根据对象返回相应的转换器
	 * @param object
	 * @return
	 */
	public JsonTransformer<?> findTransformer(Object object);
	/**
	 * 将对象转为为Json格式文本
	 * @param sb 转换后的结果
	 * @param object 需要转换的对象
	 * @return
	 */
	public StringBuilder toJson(StringBuilder sb,Object object);
	/**
	 * 将对象转为为Json格式文本,并且其他参数可以设置json文本的串压缩信息结构。
	 * @param sb json串
	 * @param object json对象
	 * @param layer 层次。
	 * @param formater json转换的压缩信息结构。主要是btd之间是否换行，以及object值是否换行等等
	 * @return
	 */
	public StringBuilder toJson(StringBuilder sb, Object object, int layer,
			JsonFormater formater);
}
