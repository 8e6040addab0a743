/*
 * Lists the broad kinds of data that a described type can have.
 */
package com.huawei.ebus.domain.meta;

public enum DataType {
    VOID,
    
    OTHER,
    
    STRING,
    
    NUMBER,
    
    BYTE,

    BOOLEAN,
    
    DATE,
    
    POJO,
    
    LIST,
    
    MAP,
    
    ENUM,
    
    CLASS
}
