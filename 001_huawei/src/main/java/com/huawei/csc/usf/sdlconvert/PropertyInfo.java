/*
 * Pairs a property name, kept as a Jackson SerializedString whose encoded form can be reused on
 * each write, with a converter of any type.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.core.io.SerializedString;

public class PropertyInfo<CONVERTER_TYPE>{
	
	protected SerializedString name;
	protected CONVERTER_TYPE converter;
	public PropertyInfo(String name,CONVERTER_TYPE converter){
		this.name = new SerializedString(name);
		this.converter = converter;
	}
	
	public CONVERTER_TYPE getConverter() {
		return converter;
	}
	
	public SerializedString getName() {
		return name;
	}
	
}
