package com.huawei.ebus.core.message.bson.util;

public class PrettyJsonFormater implements JsonFormater{

	@Override
	public StringBuilder indent(StringBuilder sb, int layer) {
		for (int i = 0;i < layer;i ++) {
			sb.append('\t');
		}
		return sb;
	}

	@Override
	public StringBuilder newLine(StringBuilder sb) {
		return sb.append('\n');
	}

	@Override
	public void deleteLastComma(StringBuilder sb) {
		// Removes the character before the last, i.e. the comma ahead of the newline: "a,\n"
		// becomes "a\n".
		sb.delete(sb.length()-2, sb.length()-1);
	}

}
