// Stand-in for the remoting library's EncodeInfo: carries the buffer a coder encoded a message into.
package com.huawei.csc.remoting.common;

import com.huawei.csc.remoting.common.buf.ProtoBuf;

public class EncodeInfo {

    private ProtoBuf encodedBuf;

    public ProtoBuf getEncodedBuf() {
        return encodedBuf;
    }

    public void setEncodedBuf(ProtoBuf encodedBuf) {
        this.encodedBuf = encodedBuf;
    }
}
