// Stand-in for the USF framework's SdlParse plug-in point: the SDL text describing a service interface.
package com.huawei.csc.usf.framework.pojo;

public interface SdlParse {

    String parse(Class<?> clazz);
}
