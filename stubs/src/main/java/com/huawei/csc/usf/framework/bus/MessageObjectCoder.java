// Stand-in for the USF framework's MessageObjectCoder plug-in point: encodes a message into a frame buffer
// and decodes a frame buffer into a message.
package com.huawei.csc.usf.framework.bus;

import com.huawei.csc.remoting.common.EncodeInfo;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.decode.DecodeInfo;

public interface MessageObjectCoder {

    EncodeInfo encode(EncodeInfo info, FrameworkMessage frameworkMessage, Object message);

    DecodeInfo decode(ProtoBuf buf);
}
