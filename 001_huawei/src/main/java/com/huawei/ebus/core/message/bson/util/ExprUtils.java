/*
 * Resolves path expressions such as items[0].list[3].name against nested BSON objects. splitExpr
 * breaks the text into String names and Integer indexes, and doFindExpr turns these into items
 * that know how to create and store each node. findExpr caches the parsed result per expression
 * text. Reads and removals walk to the parent of the last segment and return null on a missing
 * step, while puts create missing intermediate nodes through a BSONCallback. A Long value that
 * passes the reference-id bit test is followed to the object whose _refId matches it.
 */
package com.huawei.ebus.core.message.bson.util;

import com.huawei.csc.remoting.common.util.CastUtil;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.BSONCallback;
import com.huawei.ebus.core.message.bson.BSONObject;
import com.huawei.ebus.core.message.bson.BasicBSONList;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 表达式的解析工具类
 * 
 */
public class ExprUtils {

    /**
     * 创建对象
     * 
     */
    private interface CreateTask {
        /**
         * Chooses which kind of container to make for a missing intermediate node.
         */
        public BSONObject create(BSONCallback callback);
    }

    /**
     * 空的字符串数组
     */
    private static final String[] EMPTY_STRING_ARRAY = new String[0];

    /**
     * 表达式的分隔符
     */
    private static final char[] EXP_SEPERATORS = new char[] { '.', '[', ']' };

    /**
     * 创建List对象
     */
    private static CreateTask taskCreateBsonList = new CreateTask() {
        @Override
        public BSONObject create(BSONCallback callback) {
            // Used when the following segment is an index.
            return callback.createList();
        }
    };

    /**
     * 创建Object对象（add nothing object）
     */
    private static CreateTask taskCreateBsonObject = new CreateTask() {
        @Override
        public BSONObject create(BSONCallback callback) {
            // Used when the following segment is a name, or when the segment is last.
            return callback.create(false);
        }
    };

    /**
     * 对象放置任务
     * 
     */
    private interface PutTask {
        /**
         * Stores val under key in root and returns what the container's put returns.
         */
        public Object put(BSONObject root, Object key, Object val);
    }

    /**
     * 放入到list中
     */
    private static PutTask taskPutToList = new PutTask() {
        @Override
        public Object put(BSONObject root, Object key, Object val) {
            // Chosen only for Integer segments; root must be a BasicBSONList, otherwise the cast
            // fails.
            return ((BasicBSONList) root).put(((Integer) key).intValue(), val);
        }
    };

    /**
     * 放入到bsonObject中
     */
    private static PutTask taskPutToBsonObject = new PutTask() {
        @Override
        public Object put(BSONObject root, Object key, Object val) {
            // Name segments are stored under their string form.
            return root.put(String.valueOf(key), val);
        }
    };

    /**
     * One parsed segment: key is a String name or an Integer index, and the tasks are fixed when
     * the expression is parsed.
     */
    private static class ExprItem {
        private Object key;

        private CreateTask createTask;
        private PutTask putTask;
    }

    /**
     * Parsed form of one expression. It is shared through the cache, and its fields are written
     * only in doFindExpr.
     */
    private static class ExprCache {
        private ExprItem[] items;
        private ExprItem lastItem;

        /**
         * 从{@link BSONObject}中获取最后一个父结点的{@link BSONObject}<br/>
         * 如果结点是一个数组例子"items[0].list[3].name",最后一个父结点就是list中的第3个元素<br/>
         * 
         * @param bo 源BSONObject
         * @return 最后一个父结点，路径不存在时返回null
         */
        private BSONObject getLastParent(BSONObject bo) {
            BSONObject lastParent = bo;
            // A one-segment expression has no intermediate nodes, so the root itself is the
            // parent.
            if (items.length == 1) {
                return lastParent;
            } else {
                // The reference map is rebuilt on each call by walking the tree from bo.
                Map<Long, Object> refMap = new HashMap<Long, Object>();
                this.resolveRefIdMap(bo, refMap);

                for (int i = 0; i < items.length - 1; i++) {
                    Object obj = lastParent.get(items[i].key);
                    if (obj instanceof BSONObject) {
                        lastParent = (BSONObject) obj;
                    } else {
                        // Any other value, such as a missing entry or a scalar, ends the walk with
                        // null.
                        if (obj instanceof Long && isRefId((Long) obj)) {
                            lastParent = (BSONObject) refMap.get(obj);
                        } else {
                            return null;
                        }
                    }
                }

                return lastParent;
            }
        }

        /**
         * resolve refId map (key:ObjectId,value:BSONObject)
         * 
         * @param bo Root BSONObject
         * @param refMap Map<Long,Object>
         */
        private void resolveRefIdMap(BSONObject bo, Map<Long, Object> refMap) {
            // Lists are walked element by element. Other objects register their own _refId and,
            // when they are MessageObjects, recurse into property values that are BSON objects.
            if (bo instanceof MessageList) {
                this.resolveRefIdMapFromList(bo, refMap);

            } else {
                Object refIdObj = bo.get("_refId");
                if (refIdObj != null) {
                    // _refId may be stored as any value whose text parses as a long; other text
                    // throws NumberFormatException.
                    long refId = Long.parseLong(refIdObj.toString());
                    refMap.put(refId, bo);
                }
                if (bo instanceof MessageObject) {
                    Map<String, Object> pMap = ((MessageObject) bo).toPropertyMap();
                    for (Map.Entry<String, Object> property : pMap.entrySet()) {
                        Object obj = property.getValue();
                        if (obj instanceof BSONObject) {
                            this.resolveRefIdMap((BSONObject) obj, refMap);
                        }
                    }
                }

            }
        }

        /**
         * Resolve refId map From {@link MessageList}
         * 
         * @param bo Root MessageList
         * @param refMap Map<Long,Object>
         */
        private void resolveRefIdMapFromList(BSONObject bo, Map<Long, Object> refMap) {
            MessageList ml = (MessageList) bo;
            for (int i = 0; i < ml.getSize(); i++) {
                Object obj = ml.get(i);
                if (obj instanceof BSONObject) {
                    resolveRefIdMap((BSONObject) obj, refMap);
                }
            }
        }

        /**
         * Judge whether a long value is a object reference id by bit sign
         * 
         * @param value long
         * @return boolean
         */
        public boolean isRefId(long value) {

            // high 32 bits
            int high = (int) (value >> 32);
            // low 32 bits
            int low = (int) value;
            // Compares the high 32 bits XOR 0xaaaa with the low 32 bits. For example, value
            // 0x1_0000AAAB has high 1 and low 0xAAAB, and 1 ^ 0xAAAA = 0xAAAB, so it is true.
            // Value 5 gives 0 ^ 0xAAAA ≠ 5, so it is false.
            if ((high ^ 0xaaaa) == low) {
                return true;
            }
            return false;
        }

        /**
         * 从{@link BSONObject}中获取最后一个父结点的{@link BSONObject},路径中不存在的结点会被创建<br/>
         * 如果结点是一个数组例子"items[0].list[3].name",最后一个父结点就是list中的第3个元素<br/>
         * 
         * @param bo 源BSONObject
         * @param callback 用于创建结点
         */
        private BSONObject getLastParent(BSONObject bo, BSONCallback callback) {
            BSONObject lastParent = bo;
            if (items.length == 1) {
                return lastParent;
            } else {
                Map<Long, Object> refMap = new HashMap<Long, Object>();
                this.resolveRefIdMap(bo, refMap);

                for (int i = 0; i < items.length - 1; i++) {
                    ExprItem item = items[i];
                    // Keeps the current container so that a newly created node can be stored in it
                    // under this segment's key.
                    BSONObject root = lastParent;

                    Object obj = lastParent.get(item.key);
                    if (obj instanceof BSONObject) {
                        lastParent = (BSONObject) obj;
                    } else if (obj instanceof Long && this.isRefId((Long) obj)) {
                        lastParent = (BSONObject) refMap.get(obj);
                    } else {
                        lastParent = null;
                    }
                    // Missing entries, scalars and unresolved references are all replaced by a new
                    // node stored in root.
                    if (lastParent == null) {
                        // The container kind comes from the next segment: for a[0].b, segment a
                        // gets a list.
                        lastParent = item.createTask.create(callback);
                        item.putTask.put(root, item.key, lastParent);
                    }
                }

                return lastParent;
            }
        }
    }

    /**
     * Copy-on-write cache: readers see a complete map through the volatile field. Writers under
     * LOCK copy the map, add the entry and swap it in, and no entries are ever removed.
     */
    private static volatile Map<String, ExprCache> exprMap = new HashMap<String, ExprCache>();
    private static final Object LOCK = new Object();

    /**
     * 查找表达式
     * 
     * @param exp String
     * @return ExprCache
     */
    public static ExprCache findExpr(String exp) {
        // Unlocked fast path. The second lookup under LOCK stops two threads from parsing and
        // adding the same expression twice.
        ExprCache rc = exprMap.get(exp);
        if (rc == null) {
            synchronized (LOCK) {
                rc = exprMap.get(exp);
                if (rc == null) {
                    rc = doFindExpr(exp);

                    Map<String, ExprCache> newExpMap = new HashMap<String, ExprCache>(exprMap);
                    newExpMap.put(exp, rc);
                    exprMap = newExpMap;
                }
            }
        }
        return rc;
    }

    /**
     * 真正的查找表达式方法体
     * 
     * @param exp String
     * @return ExprCache
     */
    private static ExprCache doFindExpr(String exp) {
        // key[index]模式
        // key1.key2.key3模式
        Object[] keys = splitExpr(exp);
        // An empty expression has no segments and is kept as a single key equal to itself.
        if (null != keys && keys.length == 0) {
            keys = new Object[] {exp};
        }

        ExprCache rc = new ExprCache();
        if (null != keys) {
            rc.items = new ExprItem[keys.length];
            for (int i = 0; i < keys.length; i++) {
                Object key = keys[i];
                ExprItem item = new ExprItem();
                item.key = key;

                // Integer segments store into a list by position; names store into an object.
                if (keys[i] instanceof Integer) {
                    item.putTask = taskPutToList;
                } else {
                    item.putTask = taskPutToBsonObject;
                }

                // 如果下一个是数组的话，当前节点就是LIST类型，否则是bsonobject
                if (i < keys.length - 1 && keys[i + 1] instanceof Integer) {
                    item.createTask = taskCreateBsonList;
                } else {
                    item.createTask = taskCreateBsonObject;
                }

                rc.items[i] = item;
            }
            // The last segment is the one read, removed or written; the segments before it are
            // only walked.
            rc.lastItem = rc.items[keys.length - 1];
        }

        return rc;
    }

    /**
     * 移除指定key
     * 
     * @param bo 源BSONObject
     * @param key 待删除key
     * @return 移除的value
     */
    @SuppressWarnings("unchecked")
    public static <T> T removeWithExpr(BSONObject bo, String key) {
        ExprCache ec = findExpr(key);
        BSONObject parent = ec.getLastParent(bo);
        // If a step on the path is missing, null is returned and nothing is modified.
        if (parent == null) {
            return null;
        }
        return (T) CastUtil.cast(parent.remove(ec.lastItem.key));
    }

    /**
     * 获取指定key的value
     * 
     * @param bo 源BSONObject
     * @param key 待获取的key
     * @return 获取的value，找不到时返回null
     */
    @SuppressWarnings("unchecked")
    public static <T> T getWithExpr(BSONObject bo, String key) {
        ExprCache ec = findExpr(key);
        BSONObject parent = ec.getLastParent(bo);
        if (parent == null) {
            return null;
        }
        return (T) CastUtil.cast(parent.get(ec.lastItem.key));
    }

    /**
     * 增加指定key，路径中不存在的结点会被创建
     * 
     * @param bo 源BSONObject
     * @param key 待增加的key
     * @param val 待增加的value
     * @param callback 用于创建结点
     * @return 之前的value
     */
    @SuppressWarnings("unchecked")
    public static <T> T putWithExpr(BSONObject bo, String key, Object val, BSONCallback callback) {
        ExprCache ec = findExpr(key);
        BSONObject parent = ec.getLastParent(bo, callback);
        // Uses the last segment's own put task, so a trailing index writes into the list by
        // position.
        return (T) CastUtil.cast(ec.lastItem.putTask.put(parent, ec.lastItem.key, val));
    }

    /**
     * 获取根据表达式获得父元素
     * 
     * @param bo 源BSONObject
     * @param key 表达式
     * @return 父元素
     */
    public static BSONObject getParentObject(BSONObject bo, String key) {
        ExprCache ec = findExpr(key);
        return ec.getLastParent(bo);
    }

    /**
     * 自定义split<br/>
     * 例如 =====> some.obj[0].list[3].name将被变成 some,obj,0,list,3,name
     * 
     * @param str String
     * @return 拆分后的结果
     */
    public static Object[] splitExpr(String str) {
        if (str == null) {
            return null;
        }
        int len = str.length();
        if (len == 0) {
            return EMPTY_STRING_ARRAY;
        }
        List<Object> list = new LinkedList<Object>();
        int i = 0;
        int start = 0;
        while (i < len) {
            char c = str.charAt(i);
            // For a[2].b, '[' closes a, ']' closes 2 as an Integer, and '.' right after ']' adds
            // nothing. The tail b is added after the loop, giving [a, 2, b].
            if (isSeperator(c)) {
                if (start != i) {
                    String segment = str.substring(start, i);
                    // Only text that ends at ']' is parsed as an index; non-numeric text there
                    // throws NumberFormatException.
                    if (c == ']') {
                        list.add(Integer.parseInt(segment));
                    } else {
                        list.add(segment);
                    }
                }
                start = i + 1;
            }
            i++;
        }
        // Adds the segment after the last separator, if any text follows it.
        if (start != i) {
            list.add(str.substring(start, i));
        }
        return list.toArray();
    }

    private static boolean isSeperator(char c) {
        for (char item : EXP_SEPERATORS) {
            if (c == item) {
                return true;
            }
        }
        return false;
    }
}
