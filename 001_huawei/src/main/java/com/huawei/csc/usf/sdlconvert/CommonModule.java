/*
 * Shared Jackson module that registers the message-object and message-list serializers and
 * ToMessageObject as the deserializer for Object. Registration runs in the static initializer, so
 * the instance is complete as soon as the class loads.
 */
package com.huawei.csc.usf.sdlconvert;

import com.fasterxml.jackson.databind.module.SimpleModule;

public class CommonModule extends SimpleModule {

    private static final long serialVersionUID = 2230814334324798394L;

    public final static CommonModule instance = new CommonModule();
    static {
        instance.addSerializer(new MessageObjectToJson());
        instance.addSerializer(new MessageListToJson());
        instance.addDeserializer(Object.class, new ToMessageObject());
    }

    public static CommonModule getInstance() {
        return instance;
    }
}
