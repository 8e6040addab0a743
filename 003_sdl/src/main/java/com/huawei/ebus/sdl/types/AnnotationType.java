/*
 * Holds one annotation entry, made of a name with an optional key and an optional value, and
 * renders it as SDL text starting with '@'. toString returns the same text, which PojoType prints
 * above an annotated field.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

/**
 *annotation类型，标识符为 "@"。
 *附加类型，表示某一个struct 或 exception 或字段 的注解项。
 */
public class AnnotationType extends SdlType {
    private String annotationName;
    private String key;
    private String value;

    public AnnotationType(String annotName) {
        this(annotName, null, null);
    }

    public AnnotationType(String annotName, String value) {
        this(annotName, null, value);
    }

    /**
     * Both shorter constructors delegate here and pass null for the key or value they lack.
     */
    public AnnotationType(String annotName, String key, String value) {
        this.annotationName = annotName;
        this.key = key;
        this.value = value;
        this.typeId = SdlTypeId.ANNOTATION;
    }

    @Override
    public String toString() {
        return this.getSdlText();
    }

    @Override
    public String getSdlText() {
        StringBuilder sb = new StringBuilder();
        sb.append('@').append(this.annotationName);
        // With a key, the output is @name(key=value), or @name(key) when the value is null or
        // empty. Without a key, a non-null value gives @name(value). Otherwise the output is just
        // @name. For example, ("Size","max","10") gives @Size(max=10).
        if (null != key) {
            sb.append('(').append(key);
            if (null != value && !"".equals(value)) {
                sb.append('=').append(value).append(')');
            } else {
                sb.append(')');
            }
        } else if (null != value) {
            sb.append('(').append(value).append(')');
        }

        return sb.toString();
    }

    public String getAnnotationName() {
        return annotationName;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
