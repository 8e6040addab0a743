/*
 * Converts a single object to and from BSON bytes by wrapping it as the only element of an
 * argument list stored under the "_args" key of a message object. serialize builds that wrapper
 * and encodes it. deserialize decodes the bytes and turns element 0 of the list back into a plain
 * object. Both methods log any failure and return null instead of throwing.
 */
package com.huawei.csc.usf.mutil.protocol.impl;

import com.huawei.csc.kernel.api.log.LogFactory;
import com.huawei.csc.kernel.api.log.debug.DebugLog;
import com.huawei.csc.usf.framework.bus.MsgSerializer;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.BSONDecoder;
import com.huawei.ebus.core.message.bson.BSONDecoderInterface;
import com.huawei.ebus.core.message.bson.BSONEncoder;
import com.huawei.ebus.core.message.bson.BSONObject;
import com.huawei.ebus.core.message.impl.MessageObjectCallback;
import com.huawei.ebus.core.message.impl.MessageObjectImpl;
import com.huawei.ebus.core.transform.TransformerUtils;

import java.util.Arrays;

public class BsonSerializerImpl implements MsgSerializer {
    private static final DebugLog LOGGER = LogFactory.getDebugLog(BsonSerializerImpl.class);
    
    @Override
    public byte[] serialize(Object obj){
        // A one-element array makes the transformer produce a list, which is why deserialize reads
        // back element 0.
        Object[] objs = new Object[1];
        objs[0] = obj;
        try{
            MessageList moList = (MessageList) TransformerUtils.toMessage(objs);
            MessageObject mo = new MessageObjectImpl();
            mo.put("_args", moList);
            BSONEncoder bsonEncoder = BSONEncoder.getThreadEncoder();
            byte[] bytes = bsonEncoder.encode((BSONObject) mo);
            // The encoder's array may be longer than the encoded data, so the copy keeps only the
            // first getLength() bytes.
            return Arrays.copyOf(bytes, bsonEncoder.getLength());
        }catch(Throwable e){
            LOGGER.error("Serialize by BSON failed, the object is" + obj, e);
            return null;
        }
    }
     
    @Override
    public Object deserialize(byte[] bytes) {
        BSONDecoderInterface bsonDecoder = new BSONDecoder();
        MessageObjectCallback callback = new MessageObjectCallback();
        try {
            BSONObject bsonObj = bsonDecoder.readObject(bytes, callback);
            // A decoded object without "_args" gives the same null result as a failed decode.
            if(null == bsonObj || null == bsonObj.get("_args")){
                return null;
            }
            MessageList msgList = (MessageList) bsonObj.get("_args");
            return TransformerUtils.toPojo(msgList.get(0), Object.class);
        } catch (Throwable e) {
            LOGGER.error("Deserialize by BSON failed!"+e);
            return null;
        }
    }
    
    @Override
    public byte getSerializeTag() {
        return 1;
    }

}
