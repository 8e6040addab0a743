/*
 * Decides how an input stream becomes a value. For the three JSON message converter kinds, the
 * stream is parsed by JaxrsObjectMappers with that converter and media type. For any other
 * converter, including null, the stream is read as a plain string.
 */
package com.huawei.csc.usf.sdlconvert;

import com.huawei.csc.usf.framework.convert.ConvertObject;

import java.io.IOException;
import java.io.InputStream;

public class ConvertMessageObject implements ConvertObject {

    @Override
    public Object convert(Object converter, InputStream inputStream, String mediaType)
            throws IOException {

        Object result = null;

        if ((converter instanceof ToJsonMessageObjectConverter)
                || (converter instanceof ToJsonMessageListConverter)
                || (converter instanceof ToJsonMapConverter)) {
            result = JaxrsObjectMappers.getObject(inputStream, mediaType, (Converter) converter);
        } else {
            result = Utils.toString(inputStream);
        }
        return result;
    }

}
