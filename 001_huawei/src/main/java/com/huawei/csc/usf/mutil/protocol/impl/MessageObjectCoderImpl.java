/*
 * Frames a message for transport and parses such frames back. encode writes a 4-byte length, the
 * flag byte, a 4-byte service-name length, the UTF-8 service name, the "ebus" magic and the
 * message's own encoding. It then fills in the length last. decode skips the length, flag and
 * service name, checks the magic, and decodes the remaining bytes. Header attachments travel by
 * being copied into context properties on encode and read back from "_properties" on decode.
 */
package com.huawei.csc.usf.mutil.protocol.impl;

import com.huawei.csc.remoting.common.EncodeInfo;
import com.huawei.csc.remoting.common.FrameworkMessage;
import com.huawei.csc.remoting.common.MessageType;
import com.huawei.csc.remoting.common.buf.ProtoBuf;
import com.huawei.csc.remoting.common.buf.ProtoBufAllocator;
import com.huawei.csc.remoting.common.decode.DecodeInfo;
import com.huawei.csc.usf.framework.bus.MessageObjectCoder;
import com.huawei.csc.usf.framework.util.USFCtxObject;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.impl.MessageFactoryImpl;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.Map.Entry;

public class MessageObjectCoderImpl implements MessageObjectCoder {
    
    private final static Charset UTF8Charset = Charset.forName("UTF-8");
    
    private static final byte[] MAGIC_BYTE = "ebus".getBytes();

    /**
     * Packs e, b, u, s into one int with the highest byte first, for comparison with the int that
     * decode reads where MAGIC_BYTE was written.
     */
    private static final int  MAGIC_NUMBER = 'e' << 24 | 'b' << 16 | 'u' << 8  | 's';
    
    public static final  byte MO_FLOG = 0x06; 
    
    /**
     * Counts the 4-byte frame length plus the 1-byte flag; the service-name length field starts
     * right after these.
     */
    public final static int HEADER_LENGTH = 5;
    
    public final static int TYPE_LENGTH = 1;
    
    /**
        * 消息体编码
        * 
        * @param info
        * @param frameworkMessage
        * @param message
        */
    @Override
    public EncodeInfo encode(EncodeInfo info, FrameworkMessage frameworkMessage, Object message){
        Message msg = (Message) message;
        
        // Attachment values are copied into context properties so that they are carried inside the
        // encoded body; decode restores them from "_properties".
        Map<String, USFCtxObject> attachment = msg.getHeaders().getAttachment();
        for (Entry<String, USFCtxObject> entry : attachment.entrySet()) {
            
            msg.setContextProperty(entry.getKey(), entry.getValue().getValue());
        }
        
        ProtoBuf buf = ProtoBufAllocator.buffer();
        // Reserves the first four bytes for the frame length, which is known only after the body
        // is written.
        buf.writerIndex(Integer.BYTES);
        buf.writeByte(MO_FLOG);
        byte[] serviceNameBytes = msg.getServiceName().getBytes(UTF8Charset);
        buf.writeInt(serviceNameBytes.length);
        buf.writeBytes(serviceNameBytes);
        
        byte[] bin = msg.encode();
        buf.writeBytes(MAGIC_BYTE);
        buf.writeBytes(bin);
        // With the reader index at 0, the stored value is the total size minus 4, so it covers
        // everything after the length field. For example, a 3-byte service name and a 10-byte body
        // give 4+1+4+3+4+10 = 26 bytes, and 26-5+1 = 22 is stored.
        buf.setInt(0, buf.readableBytes() - HEADER_LENGTH + TYPE_LENGTH);
        
        if(msg.isType("request")){
            
            // On the sending side, reqSize is the whole frame size, length field included.
            msg.getHeaders().setAttachValue("reqSize", String.valueOf(buf.writerIndex()));
        }
        
        info.setEncodedBuf(buf);
        
        return info;
        }
    
    /**
    * 消息体解码
    * 
    * @param buf
    */
    @Override
    public DecodeInfo decode(ProtoBuf buf) {
        
        buf.readerIndex(HEADER_LENGTH);
        // Reading starts at offset 5, past the length and flag, regardless of where the caller
        // left the reader index.
        int serviceNameLength = buf.readInt();
        buf.readerIndex(HEADER_LENGTH + Integer.BYTES + serviceNameLength);
        // This size covers the magic plus the body, unlike the full frame size that encode
        // records.
        int messageSize = buf.readableBytes();
        
        int magic = buf.readInt();
        if (MAGIC_NUMBER != magic) {
            throw new IllegalArgumentException();
        }
        
        MessageFactoryImpl msgFactory = new MessageFactoryImpl();
        DecodeInfo decodeInfo = new DecodeInfo();
        // After the magic has been read, readableBytes is exactly the body length. getBytes copies
        // from the absolute offset just past the magic.
        byte[] msgBuf = new byte[buf.readableBytes()];
        buf.getBytes(HEADER_LENGTH + Integer.BYTES + serviceNameLength + MAGIC_BYTE.length, msgBuf);
        Message msg = msgFactory.decode(msgBuf);
        
        if (null == msg) {
            // An undecodable body yields null rather than an empty DecodeInfo.
            return null;
        }
        
        if (msg.getContext().containsKey("_properties")) {
            MessageObject mo = (MessageObject) msg.getContext().get("_properties");
            Map<String, Object> map = mo.toPropertyMap();
            for (Entry<String, Object> entry : map.entrySet()) {
                // Each attachment value is the stringified context property, so a missing value is
                // stored as "null".
                msg.getHeaders().setAttachValue(entry.getKey(), String.valueOf(msg.getContextProperty(entry.getKey())));
            }
        }
        
        // Any type other than "reply" is treated as a request.
        if(msg.isType("reply")){
            decodeInfo.setMessageType(MessageType.RESPONSE);
            msg.getHeaders().setAttachValue("rspSize", String.valueOf(messageSize));
        }else{
            decodeInfo.setMessageType(MessageType.REQUEST);
            msg.getHeaders().setAttachValue("reqSize", String.valueOf(messageSize));
        }
        
        decodeInfo.setMessage(msg);
        
        return decodeInfo;
    }
    
}
