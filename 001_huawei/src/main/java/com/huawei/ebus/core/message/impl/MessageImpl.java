/*
 * Represents a full eBus message as a BSON document with two child objects, header and payload,
 * held both as document entries and as fields. Routing and identity data are keys in the header:
 * type, addresses, service, operation, policy fields, group and requestID. Call arguments, return
 * value, exception and context properties are keys in the payload. Context properties sit under
 * payload._context._properties, each wrapped with its class name so they can be turned back into
 * objects. Attachments are kept in a separate map field rather than as document entries. encode
 * turns the whole document into BSON bytes.
 */
package com.huawei.ebus.core.message.impl;

import com.huawei.ebus.core.util.ClassUtils;
import com.huawei.csc.remoting.common.util.CastUtil;
import com.huawei.csc.usf.framework.GroupNameInterpret;
import com.huawei.csc.usf.framework.MessageHeaders;
import com.huawei.csc.usf.framework.util.USFCtxObject;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.BSONEncoder;
import com.huawei.ebus.core.message.bson.BSONEncoderDecoderFactory;
import com.huawei.ebus.core.message.bson.BSONEncoderInterface;
import com.huawei.ebus.core.transform.TransformerUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 消息对象
 *
 */
public class MessageImpl extends MessageObjectImpl implements Message, MessageHeaders {
    private static final long serialVersionUID = 1L;

    private static final String PROPERTIES_KEY = "_properties";

    /**
     * Key under which a wrapped context property keeps its converted value, next to the _class
     * key.
     */
    private static final String FLAG = "$";

    private MessageObject header;

    private MessageObject payload;

    /**
     * Attachment values by name, held outside the header and payload entries.
     */
    private HashMap<String, USFCtxObject> attachment = new HashMap<String, USFCtxObject>();

    /**
     * Stays Compare until setGroupNameInterpret changes it.
     */
    private GroupNameInterpret groupNameInterpret = GroupNameInterpret.Compare;

    /**
     * Header and payload are put into the document at construction, so a new message already has
     * both keys.
     */
    public MessageImpl() {
        header = new MessageObjectImpl();
        payload = new MessageObjectImpl();
        // 缺省直接添加到数据中
        put("header", header);
        put("payload", payload);
    }

    /**
     * Create from buf, initial the header/payload
     */
    void initAfterCreateFromBuf() {
        // After decoding, the document holds the decoded header and payload, so the fields must be
        // re-read from it. Without this they would still refer to the empty objects made by the
        // constructor. The factory calls it right after readObject.
        header = (MessageObject) get("header");
        payload = (MessageObject) get("payload");
    }

    @Override
    public MessageObject getHeader() {
        return header;
    }

    @Override
    public MessageObject getPayload() {
        return payload;
    }

    /**
     * Encodes the whole document, header and payload included. With a BSONEncoder the result is
     * cut to getLength() bytes, e.g. a length of 120 yields a new 120-byte array. The encoder is
     * then cleared so its state does not carry into the next encode. Output from other encoder
     * types is returned as is.
     */
    @Override
    public byte[] encode() {
        BSONEncoderInterface encoder = BSONEncoderDecoderFactory.getEncoderInstance();
        byte[] bin = encoder.encode(this);
        if (encoder instanceof BSONEncoder) {
            BSONEncoder encoderC = (BSONEncoder) encoder;
            int length = encoderC.getLength();
            byte[] ret = new byte[length];
            System.arraycopy(bin, 0, ret, 0, length);
            encoderC.clear();
            return ret;
        } else {
            return bin;
        }
    }

    @Override
    public long getRequestId() {
        return header.getLong("requestID");
    }

    @Override
    public void setRequestId(long requestId) {
        header.put("requestID", requestId);
    }

    @Override
    public String getType() {
        return header.getString("type");
    }

    @Override
    public void setType(String type) {
        header.put("type", type);
    }

    /**
     * Throws NullPointerException if type is null, and returns false when the header has no type.
     */
    @Override
    public boolean isType(String type) {
        return type.equals(getType());
    }

    @Override
    public String getSrcAddr() {
        return header.getString("srcAddr");
    }

    @Override
    public void setSrcAddr(String srcAddr) {
        header.put("srcAddr", srcAddr);
    }

    @Override
    public String getDestAddr() {
        return header.getString("destAddr");
    }

    @Override
    public void setDestAddr(String destAddr) {
        header.put("destAddr", destAddr);
    }

    @Override
    public String getServiceName() {
        return header.getString("serviceName");
    }

    @Override
    public void setServiceName(String serviceName) {
        header.put("serviceName", serviceName);
    }

    @Override
    public String getOperation() {
        return header.getString("operation");
    }

    @Override
    public void setOperation(String operation) {
        header.put("operation", operation);
    }

    @Override
    public String getPolicyServiceName() {
        return header.getString("policyServiceName");
    }

    @Override
    public void setPolicyServiceName(String service) {
        header.put("policyServiceName", service);
    }

    @Override
    public String getPolicyOperation() {
        return header.getString("policyOperation");
    }

    @Override
    public void setPolicyOperation(String operation) {
        header.put("policyOperation", operation);
    }

    /**
     * Protocol header and protocol info are nested objects inside the header, not separate entries
     * of the message.
     */
    @Override
    public MessageObject getProtocolHeader() {
        return (MessageObject) header.get("protocolHeader");
    }

    @Override
    public void setProtocolHeader(MessageObject protocolHeader) {
        header.put("protocolHeader", protocolHeader);
    }

    @Override
    public String getPolicyProtocol() {
        return header.getString("policyProtocol");
    }

    @Override
    public void setPolicyProtocol(String protocol) {
        header.put("policyProtocol", protocol);
    }

    /**
     * Creates payload._context on first use, so calling this adds that key to the payload. The
     * context-property methods all go through it.
     */
    @Override
    public MessageObject getContext() {
        if (!payload.containsKey("_context")) {
            payload.put("_context", new MessageObjectImpl());

        }
        return (MessageObject) payload.get("_context");
    }

    /**
     * Values written by setContextProperty come back as {_class, $} wrappers and are rebuilt as
     * instances of the named class with TransformerUtils.toPojo. A MessageObject without _class,
     * or a value that is not a MessageObject, is returned unchanged.
     */
    @Override
    public Object getContextProperty(String name) {
        Object obj = getContextProperties().get(name);
        if (!(obj instanceof MessageObject)) {
            return obj;
        } else {
            MessageObject mo = (MessageObject) obj;
            String className = mo.getString("_class");
            if (null == className) {
                return obj;
            }
            Class<?> clazz = ClassUtils.getClass(className);
            return TransformerUtils.toPojo(mo.get(FLAG), clazz);

        }

    }

    /**
     * A null value is ignored, so it neither stores nor removes the property. Otherwise an Integer
     * 5 under name k becomes k = {_class: "java.lang.Integer", $: converted 5}, which
     * getContextProperty reverses.
     */
    @Override
    public void setContextProperty(String name, Object value) {
        if (null == value) {
            return;
        }
        Class<?> clazz = value.getClass();
        MessageObject mo = new MessageObjectImpl();
        mo.put("_class", clazz.getName());
        Object obj = TransformerUtils.toMessage(value);
        mo.put(FLAG, obj);
        getContextProperties().put(name, mo);
    }

    /**
     * Creates _properties inside the context on first use. Each lookup goes through getContext,
     * which may itself add payload._context.
     */
    private MessageObject getContextProperties() {
        if (!getContext().containsKey(PROPERTIES_KEY)) {
            getContext().put(PROPERTIES_KEY, new MessageObjectImpl());
        }
        return (MessageObject) getContext().get(PROPERTIES_KEY);
    }

    @Override
    public MessageObject getProtocolInfo() {
        return (MessageObject) header.get("protocolInfo");
    }

    @Override
    public void setProtocolInfo(MessageObject protocolInfo) {
        header.put("protocolInfo", protocolInfo);
    }

    /**
     * Updates both the field and the document entry, so getPayload and the encoded form refer to
     * the same object.
     */
    @Override
    public void setPayload(MessageObject payload) {
        this.payload = payload;
        put("payload", payload);
    }

    /**
     * The message itself serves as its MessageHeaders view.
     */
    @Override
    public MessageHeaders getHeaders() {
        return this;
    }

    /**
     * Overload resolution picks setPayload(MessageObject) for MessageObject arguments. This
     * overload stores the converted argument under payload._args instead of replacing the payload.
     * The conversion must yield a MessageList, or the cast throws ClassCastException.
     */
    public <T> void setPayload(T payload) {
        MessageList argMsg = (MessageList) TransformerUtils.toMessage(payload);
        getPayload().put("_args", argMsg);
    }

    /**
     * True when the payload has an _exception key, even if its value is null; hasException instead
     * needs a non-null value.
     */
    public boolean isFault() {
        return null != getPayload() && getPayload().containsKey("_exception");
    }

    @Override
    public String getGroup() {
        return header.getString("group");
    }

    @Override
    public void setGroup(String group) {
        header.put("group", group);
    }

    @Override
    public Map<String, USFCtxObject> getAttachment() {
        // Returns the live map, so changes made by the caller affect this message.
        return this.attachment;
    }

    /**
     * Clears the existing map and copies the given entries in, so references obtained earlier from
     * getAttachment stay in use. A null argument makes putAll throw NullPointerException after the
     * clear.
     */
    public void setAttachment(Map<String, USFCtxObject> attachment) {
        this.attachment.clear();
        this.attachment.putAll(attachment);
    }

    /**
     * A blank key, an absent key or a null entry each give an empty string instead of null.
     */
    public String getAttachValue(String key) {
        if (StringUtils.isBlank(key) || !this.attachment.containsKey(key)) {
            return "";
        }
        return this.attachment.get(key) == null ? "" : this.attachment.get(key).toString();
    }

    @Override
    public void setAttachValue(String key, String value) {
        if (StringUtils.isBlank(key) || null == value) {
            return;
        }
        USFCtxObject ctxObject = new USFCtxObject(value);
        ctxObject.setValue(value);
        this.attachment.put(key, ctxObject);
    }

    /**
     * Reads the raw payload entry under payloadType and casts it to whatever type the caller
     * expects.
     */
    @SuppressWarnings("unchecked")
    public <T> T getPayloadItem(String payloadType) {
        return (T) CastUtil.cast(payload.get(payloadType));
    }

    /**
     * Stores the converted value under the given payload key. The conversion must give a
     * MessageObject, or the cast throws ClassCastException.
     */
    public <T> void setPayloadItem(String payloadType, T payload) {
        MessageObject mo = (MessageObject) TransformerUtils.toMessage(payload);
        getPayload().put(payloadType, mo);
    }

    /**
     * Only the header is shown, so payload contents never appear in this string.
     */
    @Override
    public String toString() {
        return header.toString();
    }

    /**
     * A null argument removes any stored exception, which clears the state reported by isFault and
     * hasException.
     */
    public void setException(Exception e) {
        if (null == e) {
            payload.remove("_exception");
        } else {
            payload.put("_exception", TransformerUtils.toMessage(e));
        }
    }

    /**
     * Stores the converted return value under payload._return, beside _args and _exception.
     */
    public <T> void setReturn(T payload) {
        this.payload.put("_return", TransformerUtils.toMessage(payload));
    }

    public boolean hasException() {
        Object object = payload.get("_exception");
        if (null != object) {
            return true;
        }
        return false;
    }

    public String getVersion() {
        return null;
    }

    public void setVersion(String version) {

    }

    public GroupNameInterpret getGroupNameInterpret() {
        return groupNameInterpret;
    }

    public void setGroupNameInterpret(GroupNameInterpret groupNameInterpret) {
        this.groupNameInterpret = groupNameInterpret;
    }
}
