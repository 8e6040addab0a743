package com.huawei.ebus.core.message.bson.util;

public class PackJsonFormater implements JsonFormater {

	@Override
	public StringBuilder indent(StringBuilder sb, int layer) {
		return sb;
	}

	@Override
	public StringBuilder newLine(StringBuilder sb) {
		return sb;
	}

	@Override
	public void deleteLastComma(StringBuilder sb) {
		// No whitespace is added, so the comma is the very last character.
		sb.delete(sb.length()-1, sb.length());
	}
}
