/*
 * Rewrites private fields of a Spring TypeDescriptor through reflection, in place. Interface types
 * become concrete classes (Set to HashSet, other collections to ArrayList, Map to LinkedHashMap),
 * and missing element, key or value descriptors become Object. Each class is recorded depth-first
 * in a list, which becomes the HashKey returned by correctTd. The Field handles are resolved once
 * in the static initializer, and all setters depend on them.
 */
package com.huawei.ebus.core.transform.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.exception.USFException;
import com.huawei.ebus.core.util.ClassUtils;
import com.huawei.ebus.core.util.HashKey;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.springframework.core.convert.TypeDescriptor;

/**
 * 修正Spring TypeDescriptor中的接口类型和缺失的泛型类型，
 * 通过反射修改TypeDescriptor的私有字段。
 * 
 */
public class TypeDescriptorUtils {
    private static final DebugLog DEBUGGER = LogFactory.getDebugLog(TypeDescriptorUtils.class);
    private static Field fieldType;
    private static Field fieldElementTypeDescriptor;
    private static Field fieldMapKeyTypeDescriptor;
    private static Field fieldMapValueTypeDescriptor;

    /**
     * This is a shared placeholder, installed wherever an element, key or value descriptor is
     * missing.
     */
    private static TypeDescriptor objectTd = TypeDescriptor.valueOf(Object.class);

    static {
        // A failed lookup leaves the matching static field null.
        fieldType = getField(TypeDescriptor.class, "type"); //$NON-NLS-1$
        fieldElementTypeDescriptor = getField(TypeDescriptor.class, "elementTypeDescriptor"); //$NON-NLS-1$
        fieldMapKeyTypeDescriptor = getField(TypeDescriptor.class, "mapKeyTypeDescriptor"); //$NON-NLS-1$
        fieldMapValueTypeDescriptor = getField(TypeDescriptor.class, "mapValueTypeDescriptor"); //$NON-NLS-1$
    }

    /**
     * 修正TypeDescriptor的类型<br>
     * 1.如果TypeDescriptor为数组、集合时，递归修订childTypeDescriptor<br>
     * 2.如果TypeDescriptor为Map时，取出key,value递归修订keyTypeDescriptor和valueTypeDescriptor<br>
     * 3.如果childTypeDescriptor的类型中存在接口，则设置为常用的默认实现<br>
     * 4.如果childTypeDescriptor不存在时，设置childTypeDescriptor的类型为Object(elementTypeDescriptor
     * keyTypeDescriptor valueTypeDescriptor)<br>
     * 修订后的TypeDescriptor对象将不存在接口类型<br>
     * 
     * @param td
     *            rootTypeDescriptor
     * @return 修订后的TypeDescriptor转换的HashKey对象
     */
    public static HashKey correctTd(TypeDescriptor td) {
        // Arrays take the collection path; an array class is not an interface, so only its element
        // side is corrected.
        if (td.isCollection() || td.isArray()) {
            List<Class<?>> clazzList = new ArrayList<Class<?>>();
            correctCollectionTd(td, clazzList);
            // A raw List yields the classes [ArrayList, Object].
            return HashKey.valueOf(clazzList.toArray());
        } else if (td.isMap()) {
            List<Class<?>> clazzList = new ArrayList<Class<?>>();
            correctMapTd(td, clazzList);
            return HashKey.valueOf(clazzList.toArray());
        }

        // Any other type, plain beans included, is rejected.
        throw new USFException("Only support Collect or Map or Holder class");
    }

    /**
     * 递归修订TypeDescriptor的类型
     * 
     * @param td
     *            递归修订的TypeDescriptor对象
     * @param clazzList
     *            存放类型的列表
     */
    private static void recursionCorrect(TypeDescriptor td, List<Class<?>> clazzList) {
        // Arrays and plain types end the recursion here; the caller has already recorded their
        // class.
        if (td.isCollection()) {
            correctCollectionTd(td, clazzList);
        } else if (td.isMap()) {
            correctMapTd(td, clazzList);
        }
    }

    /**
     * 修正集合类型的TypeDescriptor
     * 
     * @param td
     *            rootTypeDescriptor
     * @param clazzList
     *            td中所有类型集合
     */
    private static void correctCollectionTd(TypeDescriptor td, List<Class<?>> clazzList) {
        // 获取td修订后的type
        if (td.getType().isInterface()) {
            // Set interfaces become HashSet; any other collection interface, such as List or
            // Collection, becomes ArrayList.
            if (Set.class.isAssignableFrom(td.getType())) {
                setType(td, HashSet.class);
            } else {
                setType(td, ArrayList.class);
            }
        }

        // The class is recorded after the rewrite, so the key holds the concrete class.
        clazzList.add(td.getType());

        // 如果td的ElementTypeDescriptor不存在，设置成默认的objectTd <?>
        if (td.getElementTypeDescriptor() == null) {
            setElementTypeDescriptor(td, objectTd);
        }

        // The element's class is recorded before the recursive call rewrites it, so
        // List<Set<String>> yields [ArrayList, Set, HashSet, String].
        clazzList.add(td.getElementTypeDescriptor().getType());
        // 递归修订
        recursionCorrect(td.getElementTypeDescriptor(), clazzList);
    }

    /**
     * 修正Map类型的TypeDescriptor
     * 
     * @param td
     *            rootTypeDescriptor
     * @param clazzList
     *            存放td所有类型
     */
    private static void correctMapTd(TypeDescriptor td, List<Class<?>> clazzList) {
        // 如果td类型为接口，修订为Map的默认实现
        if (td.getType().isInterface()) {
            // LinkedHashMap keeps the insertion order of entries.
            setType(td, LinkedHashMap.class);
        }

        // Classes are recorded map first, then key, then value, so Map<String,Integer> yields
        // [LinkedHashMap, String, Integer].
        clazzList.add(td.getType());

        // 如果td的MapKeyTypeDescriptor不存在，设置成默认的objectTd <?>,并且修订
        if (td.getMapKeyTypeDescriptor() == null) {
            setMapKeyTypeDescriptor(td, objectTd);
        }
        clazzList.add(td.getMapKeyTypeDescriptor().getType());
        recursionCorrect(td.getMapKeyTypeDescriptor(), clazzList);

        // 如果td的MapValueTypeDescriptor不存在，设置成默认的objectTd <?>,并且修订
        if (td.getMapValueTypeDescriptor() == null) {
            setMapValueTypeDescriptor(td, objectTd);
        }
        clazzList.add(td.getMapValueTypeDescriptor().getType());
        recursionCorrect(td.getMapValueTypeDescriptor(), clazzList);
    }

    private static void setType(final TypeDescriptor td, Class<?> clazz) {
        // Writing the private field mutates the descriptor the caller passed in, not a copy.
        ClassUtils.setField(fieldType, td, clazz);
    }

    private static void setElementTypeDescriptor(TypeDescriptor td, TypeDescriptor elementTypeDescriptor) {
        ClassUtils.setField(fieldElementTypeDescriptor, td, elementTypeDescriptor);
    }

    private static void setMapKeyTypeDescriptor(final TypeDescriptor td, TypeDescriptor mapKeyTypeDescriptor) {
        ClassUtils.setField(fieldMapKeyTypeDescriptor, td, mapKeyTypeDescriptor);
    }

    private static void setMapValueTypeDescriptor(final TypeDescriptor td, TypeDescriptor mapValueTypeDescriptor) {
        ClassUtils.setField(fieldMapValueTypeDescriptor, td, mapValueTypeDescriptor);
    }

    private static Field getField(Class<?> clazz, String name) {
        try {
            // setAccessible is needed because these fields are private.
            Field field = TypeDescriptor.class.getDeclaredField(name);
            field.setAccessible(true);

            return field;
        } catch (Exception e) { //NOSONAR
            if (DEBUGGER.isErrorEnable()) {
                DEBUGGER.error("Failed to find field " + name + " in " + clazz.getName(), e); //$NON-NLS-1$
            }
            // The failure is logged and null is returned, so the static Field stays null.
            return null;
        }
    }
}
