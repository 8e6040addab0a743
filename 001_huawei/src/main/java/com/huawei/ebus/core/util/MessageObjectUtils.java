/*
 * Recursively strips entries from a message tree: every property named keyName and, when
 * deleteNullNode is set, every property whose value is null or an empty MessageList. A list loses
 * keyName through its expression lookup and then each element that is a MessageObject is
 * processed. An object has its property map walked, and nested objects that were kept are searched
 * the same way.
 */
package com.huawei.ebus.core.util;

import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;

import java.util.Iterator;
import java.util.Map;

public class MessageObjectUtils {
	public static void removeSpecialNode(MessageObject mo, String keyName) {
		removeSpecialNode(mo, keyName, false);
	}

	public static void removeSpecialNode(MessageObject mo, String keyName, boolean deleteNullNode) {
		if (null == mo) {
			return;
		}
		if (mo.isList()) {
			removeSpecialNodeInMsgList((MessageList) mo, keyName, deleteNullNode);
		} else {
			removeSpecialNodeInMsgObject(mo, keyName, deleteNullNode);
		}
	}

	private static void removeSpecialNodeInMsgList(MessageList msgList, String keyName, boolean deleteNullNode) {
		// A null keyName skips this removal, but the elements are still visited so null nodes can
		// be removed.
		if (keyName != null && msgList.getWithExpr(keyName) != null) {
			msgList.removeWithExpr(keyName);
		}
		for (int i = 0; i < msgList.getSize(); i++) {
			Object obj = msgList.get(i);
			if (obj instanceof MessageObject) {
				removeSpecialNode((MessageObject) obj, keyName, deleteNullNode);
			}
		}
	}

	private static void removeSpecialNodeInMsgObject(MessageObject mo, String keyName, boolean deleteNullNode) {
		Map<String, Object> moMap = mo.toPropertyMap();
		Iterator<Map.Entry<String, Object>> iterator = moMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Object> entry = iterator.next();
			String key = entry.getKey();
			Object value = entry.getValue();
			// Removal goes through the iterator so the loop stays valid, and a removed value is
			// not searched any further.
			if (key.equals(keyName) || (deleteNullNode && isNullNode(value, deleteNullNode))) {
				iterator.remove();
			} else if (value instanceof MessageObject) {
				removeSpecialNode((MessageObject) entry.getValue(), keyName, deleteNullNode);
			}
		}
	}

	private static boolean isNullNode(Object value, boolean deleteNullNode) {
		// An empty list counts as a null node; a list with any element does not.
		return null == value || (value instanceof MessageList && ((MessageList) value).getSize() == 0);
	}
}
