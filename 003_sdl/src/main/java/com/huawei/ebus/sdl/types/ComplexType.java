/*
 * Base for named user types such as enum and struct, which builds the printed type name from an
 * alias and a short name.
 */
package com.huawei.ebus.sdl.types;

import com.huawei.ebus.sdl.SdlType;

/**
 *复杂类型，指类型中有子类型。
 */
public abstract class ComplexType extends SdlType{
    /**别名*/
    protected String aliasName;
    /**类型简单名称（不含包名和别名）*/
    protected String shortName;

    public ComplexType(String aliasName, String shortName) {
        this.aliasName = aliasName;
        this.shortName = shortName;
        // An alias that is null, empty or "default" is dropped, so ("default","Week") names Week
        // while ("r1234","Dats1") names r1234:Dats1.
        if(null == aliasName || 0 == aliasName.length() || aliasName.equals("default")) {
            this.typeName = shortName;
        } else {
            this.typeName = aliasName + ':' + shortName;
        }
    }
}
