/*
 * Describes an SDL enum whose member names are kept in insertion order without duplicates.
 * getSdlText prints the members comma-separated inside braces, after the alias-qualified name that
 * ComplexType builds.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlTypeId;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 *enum类型，由enum关键字定义，例如：
 * <code>enum Dats1
 * {
 *     Date, Time, Timestamp, r5678
 * }
 *
 * enum Week {
 *     Mon
 *     , Tue
 *     , Wed
 *     , Thu
 *     , Fri
 *     , Sat
 *     , Sun
 *     }</code>
 */
public class EnumType extends ComplexType{
    /**成员名集合*/
    private Set<String> enumNames = new LinkedHashSet<>();

    public EnumType(String aliasName, String shortName) {
        super(aliasName, shortName);
        this.typeId = SdlTypeId.ENUM;
    }

    /**获取成员名*/
    public Collection<String> getEnumNames() {
        // Returns the backing set itself and not a copy, so any change made through it appears in
        // later output.
        return enumNames;
    }

    /**添加成员名*/
    public void addEnumName(String enumName) {
        // Adding a name that is already present leaves the set unchanged, so the name keeps its
        // first position.
        this.enumNames.add(enumName);
    }

    /**判断是否包含某成员名*/
    public boolean containsEnumName(String enumName) {
        return this.enumNames.contains(enumName);
    }

    @Override
    public String getSdlText() {
        StringBuilder sb = new StringBuilder();
        sb.append("enum ").append(typeName).append("\r\n");
        sb.append("{\r\n");
        sb.append("    ");
        for (String name : enumNames) {
            sb.append(name).append(", ");
        }
        // Cuts the trailing ", " left by the loop. Members Mon and Tue give "    Mon, Tue". With
        // no members the line stays as four spaces.
        if(enumNames.size() > 0) sb.setLength(sb.length() - 2);
        sb.append("\r\n}\r\n");
        return sb.toString();
    }
}
