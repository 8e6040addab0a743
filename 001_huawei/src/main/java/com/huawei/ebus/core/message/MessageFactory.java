package com.huawei.ebus.core.message;

import com.huawei.csc.usf.framework.IMessageFactory;

/**
 * Creates messages and message objects, builds request/reply pairs, and decodes them from bytes.
 */
public interface MessageFactory extends
        IMessageFactory {
    /**
     * New a Message
     * 
     * @return
     */
    Message createMessage(String type);

    /**
     * new a Message Object
     * 
     * @return
     */
    MessageObject createMessageObject(String type);

    /**
     * Create a request message
     * @param serviceName
     * @param operation
     * @param destAddr
     * @return
     */
    Message createRequest(String serviceName, String operation,
            String destAddr);

    /**
     * Create a reply message
     * @param requestMsg
     * @return
     */
    Message createReply(Message requestMsg);

    /**
     * Initialize reply message
     * @param requestMsg
     * @param replyMsg
     */
    void initReply(Message requestMsg, Message replyMsg);

    /**
     * Create a message object
     * @return
     */
    MessageObject createMessageObject();
    
    /**
     * Creates an empty list-shaped MessageObject.
     */
    MessageList createMessageList();


    /**
     * Decode binary data into Message intance
     * @param data
     * @return
     */
    Message decode(byte[] data);

    /**
     * Decode binary data to Message object
     * @param data
     * @return
     */
    MessageObject decodeMessageObject(byte[] data);

}
