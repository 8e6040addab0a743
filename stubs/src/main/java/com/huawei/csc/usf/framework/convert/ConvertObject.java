// Stand-in for the USF framework's ConvertObject plug-in point: reads a request body with a converter.
package com.huawei.csc.usf.framework.convert;

import java.io.IOException;
import java.io.InputStream;

public interface ConvertObject {

    Object convert(Object converter, InputStream inputStream, String mediaType) throws IOException;
}
