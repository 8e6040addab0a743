/*
 * Produces the SDL text for a class by asking the factory for a parser suited to that class and
 * running it; if parsing yields no definition, null is returned instead of text.
 */
package com.huawei.csc.usf.mutil.protocol.impl;

import com.huawei.csc.usf.framework.pojo.SdlParse;
import com.huawei.ebus.sdl.SdlDefinition;
import com.huawei.ebus.sdl.parser.SdlClassParser;
import com.huawei.ebus.sdl.parser.SdlClassParserFactory;

public class SdlParserImpl implements SdlParse {

    @Override
    public String parse(Class<?> clazz) {
        SdlClassParser parser = SdlClassParserFactory.getSdlClassParser(clazz);
        SdlDefinition sdlDefinition = parser.parse(clazz);
        if (null != sdlDefinition) {
            return sdlDefinition.getSdlText();
            
        }
            
        return null;
    }

}
