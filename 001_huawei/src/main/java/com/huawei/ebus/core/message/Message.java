package com.huawei.ebus.core.message;

import com.huawei.csc.usf.framework.IMessage;

/**
 * A MessageObject with typed accessors for the common fields. The String constants are key names.
 * REQUEST_TYPE and REPLY_TYPE are the values meant for TYPE.
 */
public interface Message extends MessageObject, IMessage {
    //Request type
    String REQUEST_TYPE = "request";
    
    //Response type
    String REPLY_TYPE = "reply";
    
    //Header
    String HEADER = "header";
    
    //Payload
    String PAYLOAD = "payload";
    
    //Request ID
    String REQUESTID = "requestID";
    
    //Message type (request/response)
    String TYPE = "type";
    
    //Source address
    String SRC_ADDR = "srcAddr";
    
    //Destination address
    String DEST_ADDR = "destAddr";
    
    //Service name
    String SERVICE_NAME = "serviceName";
    
    //Operation
    String OPERATION = "operation";
    
    //Policy service name
    String POLICY_SERVICE_NAME = "policyServiceName";
    
    //Policy operation
    String POLICY_OPERATION = "policyOperation";
    
    //Policy protocol informaiton
    String POLICY_PROTOCOL = "policyProtocol";
    
    //Header context
    String USF_CONTEXT = "usfContext";
    
    //Group name
    String GROUP = "group";
    
    //Bean name
    String REFID = "_refId";
    
    //Actual class name (pojo)
    String CLASS = "_class";
    
    //Bean type
    String DEFAULT_CLASS = "_defClass";
    
    //Return value
    String RETURN = "_return";
    
    //Arguments
    String ARGUMENTS = "_args";
    
    //Out arguments
    String OUT_ARGUMENTS = "_outArgs";
    
    //Exception invoke
    String EXCEPTION = "_exception";
    
    //Protocal header
    String PROTOCAL_HEADER = "protocolHeader";
    
    //Protocal extra information
    String PROTOCAL_INFO = "protocolInfo";
   

    //boolean as private inner header flag.
    String INNER_HEADERFLAG = "_innerHeaderFlag";
    
    //for inner header context, its value is a object.
    String CONTEXT = "_context";
    
    //for inner header extends, its value is a object.
    String EXTENDS = "_extends";
    
    /**
     * Get request id of the message
     * @return
     */
    long getRequestId();
    /**
     * Set request id of the message
     * @param requestId
     */
    void setRequestId(long requestId);
    /**
     * Get message type
     * 
     * @return
     */
    String getType();
    
    /**
     * Set message type
     * @param type
     */
    void setType(String type);
    /**
     * Tests the message type against a value such as REQUEST_TYPE or REPLY_TYPE.
     */
    boolean isType(String type);

    /**
     * Get source address of message
     * 
     * @return
     */
    String getSrcAddr();

    /**
     * Set source address of message
     * 
     * @param srcAddr
     */
    void setSrcAddr(String srcAddr);

    /**
     * Get dest address of message
     * 
     * @return
     */
    String getDestAddr();

    /**
     * Set dest address of message
     * 
     * @param destAddr
     */
    void setDestAddr(String destAddr);

    /**
     * Get bean Name
     * 
     * @return
     */
    String getServiceName();

    /**
     * Set bean name
     * 
     * @param serviceName
     */
    void setServiceName(String serviceName);

    /**
     * Get group id
     * 
     * @return
     */
    String getGroup();

    /**
     * Set group id
     * 
     * @param group
     */
    void setGroup(String group);

    /**
     * Get method name
     * 
     * @return
     */
    String getOperation();

    /**
     * Set method name
     * 
     * @param operation
     */
    void setOperation(String operation);

    /**
     * Get policy protocol
     * 
     * @return
     */
    String getPolicyProtocol();

    /**
     * Set policy protocol
     * 
     * @param policyProtocol
     */
    void setPolicyProtocol(String policyProtocol);

    /**
     * Get policy bean name
     * 
     * @return
     */
    String getPolicyServiceName();

    /**
     * Set policy bean name
     * 
     * @param policyServiceName
     */
    void setPolicyServiceName(String policyServiceName);

    /**
     * Get policy method name
     * 
     * @return
     */
    String getPolicyOperation();

    /**
     * Set policy method name
     * 
     * @param policyOperation
     */
    void setPolicyOperation(String policyOperation);

    /**
     * The header is a nested MessageObject. Its fields are named by the constants above.
     */
    MessageObject getHeader();

    /**
     * The payload is a separate MessageObject from the header.
     */
    MessageObject getPayload();

    /**
     * Replaces the whole payload object rather than merging into it.
     */
    void setPayload(MessageObject payload);
    /**
     * Encode message to byte array
     * @return byte array
     */
    byte[] encode();

    /**
     * Get protocol header
     * 
     * @return
     */
    MessageObject getProtocolHeader();

    /**
     * Set protocol header
     * 
     * @param header
     */
    void setProtocolHeader(MessageObject header);

    /**
     * Get protocol info
     * 
     * @return
     */
    MessageObject getProtocolInfo();

    /**
     * Set protocol info
     * 
     * @param protocolInfo
     */
    void setProtocolInfo(MessageObject protocolInfo);

    /**
     * The context is a MessageObject of its own. The two methods below read and write single
     * entries in it by key.
     */
    MessageObject getContext();
    void setContextProperty(String key, Object val);
    Object getContextProperty(String key);
}
