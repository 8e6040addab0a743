package com.huawei.ebus.connector.dubbo.bean;

import java.io.Serializable;

/**
 * Response bean returned by the bean form of doPost. It is Serializable and every field is a
 * String. retcode, retType and retMsg are carried as plain text, and no mapping between codes and
 * messages is done here.
 */
public class DubboOutParamBean implements Serializable
{
    /**
     * Changing this serialVersionUID makes responses serialized under the old value unreadable by
     * this class.
     */
    private static final long serialVersionUID = -3671119809771304524L;

    /** 
     * 接入方式 
     */
    private String accessType;

    /** 
     * 接口标识 
     */
    private String interfaceID;

    /** 
     * 响应时间
     */
    private String rspTime;

    /** 
     * 响应序列号 
     */
    private String rspSeq;

    /** 
     * 返回码 
     */
    private String retcode;

    /** 
     * 返回码类型
     */
    private String retType;

    /** 
     * 返回信息 
     */
    private String retMsg;

    /** 
     * 返回的参数 
     */
    private String param;

    /**
     * @return 返回 accessType。
     */
    public String getAccessType() {
        // Fields default to null, so a response built without calling the setters carries nulls to
        // the caller.
        return accessType;
    }

    /**
     * @param 对accessType进行赋值。
     */
    public void setAccessType(String accessType) {
        this.accessType = accessType;
    }

    /**
     * @return 返回 interfaceID。
     */
    public String getInterfaceID() {
        return interfaceID;
    }

    /**
     * @param 对interfaceID进行赋值。
     */
    public void setInterfaceID(String interfaceID) {
        this.interfaceID = interfaceID;
    }

    /**
     * @return 返回 rspTime。
     */
    public String getRspTime() {
        return rspTime;
    }

    /**
     * @param 对rspTime进行赋值。
     */
    public void setRspTime(String rspTime) {
        this.rspTime = rspTime;
    }

    /**
     * @return 返回 rspSeq。
     */
    public String getRspSeq() {
        return rspSeq;
    }

    /**
     * @param 对rspSeq进行赋值。
     */
    public void setRspSeq(String rspSeq) {
        this.rspSeq = rspSeq;
    }

    /**
     * @return 返回 retcode。
     */
    public String getRetcode() {
        return retcode;
    }

    /**
     * @param 对retcode进行赋值。
     */
    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    /**
     * @return 返回 retType。
     */
    public String getRetType() {
        return retType;
    }

    /**
     * @param 对retType进行赋值。
     */
    public void setRetType(String retType) {
        this.retType = retType;
    }

    /**
     * @return 返回 retMsg。
     */
    public String getRetMsg() {
        return retMsg;
    }

    /**
     * @param 对retMsg进行赋值。
     */
    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    /**
     * @return 返回 param。
     */
    public String getParam() {
        return param;
    }

    /**
     * @param 对param进行赋值。
     */
    public void setParam(String param) {
        this.param = param;
    }

}
