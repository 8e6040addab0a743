/*
 * Describes an SDL struct: fields are kept in insertion order with their types, and annotation
 * lists are keyed by qualified field name. setAnnotation appends to a field's list, and getSdlText
 * prints each field's annotations on their own lines above its "type name;" line. The getters
 * return both maps directly, so callers see and change the live state.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;
import com.huawei.ebus.sdl.SdlTypeId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 *struct类型，由struct关键字定义，例如：
 * <code>struct Dats3
 * {
 *     Date        date1 ;
 *     Time        time1 ;
 *     Timestamp   timestamp1 ;
 *
 *     r1234.Dats1 dats2 ;
 *
 *     int8        jjj ;
 *     uint16      hhh ;
 *
 *     List<int32>           list_i32 ;
 *     Map<string, Dats1>    map_str_to_Dats1 ;
 * }</code>
 *类型中有子类型。
 */
public class PojoType extends ComplexType {
    /**字段集合，key:字段名，value:字段类型*/
    private Map<String, SdlType> fields = new LinkedHashMap<>();
    /**注解集合，key：别名:StructName.FieldName，value：注解*/
    private Map<String, List<AnnotationType>> annotations = new LinkedHashMap<>();

    public PojoType(String aliasName, String shortName) {
        super(aliasName, shortName);
        this.typeId = SdlTypeId.POJO;
    }

    public Map<String, SdlType> getFields() {
        return fields;
    }

    public SdlType getField(String name) {
        return fields.get(name);
    }

    public void addField(String name, SdlType type) {
        // Adding a name that already exists replaces its type but keeps the field's original
        // position.
        fields.put(name, type);
    }

    public Map<String, List<AnnotationType>> getAnnotations() {
        return annotations;
    }

    public void setAnnotation(String name, List<AnnotationType> annotation) {
        // The key is the struct's typeName, a '.', and the field name, for example
        // r1234:Dats3.date1, which matches the lookup in getSdlText.
        String key = typeName + '.' + name;
        // Builds a new list with the earlier annotations for this key first and then the given
        // ones, so repeated calls accumulate in call order and the caller's list is not stored.
        List<AnnotationType> annotations = new ArrayList<AnnotationType>(annotation.size());
        List<AnnotationType> list = this.annotations.get(key);
        if (null != list && list.size() > 0) {
            annotations.addAll(list);
        }
        annotations.addAll(annotation);
        this.annotations.put(key, annotations);
    }

    @Override
    public String getSdlText() {
        StringBuilder sb = new StringBuilder();
        sb.append("struct ").append(this.typeName).append("\r\n");
        sb.append("{\r\n");
        for (Map.Entry<String, SdlType> entry : fields.entrySet()) {
            String varType = entry.getValue().getTypeName();
            String key = this.typeName + "." + entry.getKey();
            // Annotations stored under names that are not fields are never printed.
            if (this.annotations.containsKey(key)) {
                List<AnnotationType> list = this.annotations.get(key);
                for (AnnotationType annotationType : list) {
                    sb.append("    ");
                    sb.append(annotationType.toString());
                    sb.append("\r\n");
                }
            }
            sb.append("    ");
            sb.append(varType).append(" ").append(entry.getKey());
            sb.append(";\r\n\r\n");
        }
        // Each field ends with a blank line, and this trims the last "\r\n" so the closing brace
        // follows the final field directly.
        if(fields.size() > 0) sb.setLength(sb.length() - 2);
        sb.append("}\r\n");
        return sb.toString();
    }
}
