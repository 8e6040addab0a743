/*
 * Builds eBus messages either fresh or by decoding BSON bytes or JSON text, and fills in the
 * header fields of requests and replies. Decoding goes through the shared decoder with a callback
 * that picks the concrete classes. MessageCallback is used for whole messages, so the root is a
 * MessageImpl whose header and payload are then re-bound. MessageObjectCallback is used for bare
 * objects. Requests take their addresses from the system config, so the config constructor or
 * setSystemConfig must run before createRequest. Replies copy a request's routing fields with
 * source and destination swapped.
 */
package com.huawei.ebus.core.message.impl;

import com.huawei.csc.usf.framework.IMessage;
import com.huawei.csc.usf.framework.config.SystemConfig;
import com.huawei.csc.usf.framework.message.MessageIdGenerator;
import com.huawei.csc.usf.framework.sr.ServiceType;
import com.huawei.ebus.core.message.Message;
import com.huawei.ebus.core.message.MessageFactory;
import com.huawei.ebus.core.message.MessageList;
import com.huawei.ebus.core.message.MessageObject;
import com.huawei.ebus.core.message.bson.BSONDecoderInterface;
import com.huawei.ebus.core.message.bson.BSONEncoderDecoderFactory;

/**
 * Message Factory 实现类
 * 
 */
public class MessageFactoryImpl implements MessageFactory {

    private static MessageCallback callback = new MessageCallback();

    private static MessageObjectCallback moCallback = new MessageObjectCallback();

    private SystemConfig ebusSystemConfig;

    public MessageFactoryImpl(SystemConfig systemConfig) {
        this.ebusSystemConfig = systemConfig;
    }

    public MessageFactoryImpl() {

    }

    /**
     * Parses JSON text into a MessageImpl and re-binds its header and payload. Any requestID in
     * the text is replaced by a fresh id from MessageIdGenerator, so each parsed message counts as
     * a new request.
     */
    @Override
    public Message createMessage(String json) {
        BSONDecoderInterface decoder = BSONEncoderDecoderFactory.getDecoderInstance();
        MessageImpl msg = (MessageImpl) decoder.readObject(json, callback);
        msg.initAfterCreateFromBuf();

        // Add requestID
        msg.setRequestId(MessageIdGenerator.nextId());

        return msg;
    }

    @Override
    public MessageObject createMessageObject(String json) {
        BSONDecoderInterface decoder = BSONEncoderDecoderFactory.getDecoderInstance();
        return (MessageObject) decoder.readObject(json, moCallback);
    }

    /**
     * Shorthand for a request whose policy protocol is the empty string.
     */
    public Message createRequest(String serviceName, String operationName) {
        return createRequest("", serviceName, operationName);
    }

    @Override
    public Message createReply(Message request) {
        Message reply = new MessageImpl();
        initReply(request, reply);
        return reply;
    }

    /**
     * The reply's source is the request's destination and its destination is the request's source,
     * e.g. request src A, dest B gives reply src B, dest A. Service, operation, requestID and the
     * three policy fields are copied unchanged, so the sender can match the reply to its request.
     */
    @Override
    public void initReply(Message request, Message reply) {
        reply.setType("reply");
        reply.setServiceName(request.getServiceName());
        reply.setOperation(request.getOperation());
        reply.setRequestId(request.getRequestId());
        reply.setSrcAddr(request.getDestAddr());
        reply.setDestAddr(request.getSrcAddr());
        reply.setPolicyServiceName(request.getPolicyServiceName());
        reply.setPolicyOperation(request.getPolicyOperation());
        reply.setPolicyProtocol(request.getPolicyProtocol());

        // The protocol header is set only when the request has one, so a reply that already
        // carries its own protocol header keeps it when the request has none.
        if (null != request.getProtocolHeader()) {
            reply.setProtocolHeader(request.getProtocolHeader());
        }
    }

    @Override
    public MessageObject createMessageObject() {
        return new MessageObjectImpl();
    }

    @Override
    public MessageList createMessageList() {
        return new MessageListImpl();
    }

    /**
     * A null from the decoder is returned as is; otherwise header and payload are re-bound to the
     * decoded entries. The decoded requestID is kept, unlike in createMessage(String).
     */
    @Override
    public Message decode(byte[] buf) {
        BSONDecoderInterface decoder = BSONEncoderDecoderFactory.getDecoderInstance();
        MessageImpl msg = (MessageImpl) decoder.readObject(buf, callback);
        if (null != msg) {
            msg.initAfterCreateFromBuf();
        }
        return msg;
    }

    @Override
    public MessageObject decodeMessageObject(byte[] buf) {
        BSONDecoderInterface decoder = BSONEncoderDecoderFactory.getDecoderInstance();
        return (MessageObject) decoder.readObject(buf, moCallback);
    }

    /**
     * The IMessage must actually be a Message, or the cast throws ClassCastException.
     */
    @Override
    public Message createReplyMessage(IMessage request) {
        return createReply((Message) request);
    }

    @Override
    public Message createMessage() {
        return new MessageImpl();
    }

    /**
     * Source and destination are both this node's eBus RPC address from the config. The policy
     * service and operation start out equal to the target service and operation, and each call
     * draws a new requestID.
     */
    @Override
    public Message createRequest(String protocol, String serviceName, String operationName) {
        String listenAddress = ebusSystemConfig.getRPCAddress(ServiceType.EBUS);
        Message request = new MessageImpl();
        request.setType("request");
        request.setRequestId(MessageIdGenerator.nextId());
        request.setServiceName(serviceName);
        request.setOperation(operationName);
        request.setPolicyServiceName(serviceName);
        request.setPolicyOperation(operationName);
        request.setPolicyProtocol(protocol);
        request.setDestAddr(listenAddress);
        request.setSrcAddr(listenAddress);
        return request;
    }

    public void setServiceType(ServiceType serviceType) {

    }

    /**
     * Always reports EBUS, whatever is passed to setServiceType.
     */
    public ServiceType getServiceType() {
        return ServiceType.EBUS;
    }

    public void setSystemConfig(SystemConfig systemConfig) {
        this.ebusSystemConfig = systemConfig;

    }

}
