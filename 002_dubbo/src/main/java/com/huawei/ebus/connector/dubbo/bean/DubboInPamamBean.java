package com.huawei.ebus.connector.dubbo.bean;

import java.io.Serializable;

/**
 * Request bean taken by the bean form of doPost. It implements Serializable so instances can go
 * through Java serialization. Every field is a String, so flags such as uniContact and
 * uniContactFlag are kept as raw text and never parsed into booleans. Nothing in this class checks
 * presence, format or length of any value.
 */
public class DubboInPamamBean implements Serializable
{

    /**
     * Keep this serialVersionUID unchanged when adding or removing fields. A different value makes
     * streams written under the old one fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 8905165126863574880L;

    /** 
     * 接入方式 
     */
    private String accessType;

    /** 
     * 接口标识 
     */
    private String interfaceID;

    /** 
     * 请求时间
     */
    private String reqTime;

    /** 
     * 请求序列号
     */
    private String reqSeq;

    /** 
     * 路由类型
     */
    private String routeType;

    /** 
     * 号码服务类型
     */
    private String telnum;

    /** 
     * 地市编码
     */
    private String region;

    /** 
     * 操作员帐号
     */
    private String operatorID;

    /** 
     * 是否校验UNI
     */
    private String uniContact;

    /** 
     * MenuID
     */
    private String menuID;

    /** 
     * 身份证号码
     */
    private String formnum;

    /** 
     * 单元标识（UNITID）
     */
    private String unitid;

    /** 
     * 是否校验联系电话
     */
    private String uniContactFlag;

    /** 
     * 请求相关参数
     */
    private String param;

    /**
     * @return 返回 accessType。
     */
    public String getAccessType() {
        // Each getter returns null for a field that was never set, so callers must handle null for
        // any optional value.
        return accessType;
    }

    /**
     * @param 对accessType进行赋值。
     */
    public void setAccessType(String accessType) {
        // Setters store the value exactly as given, including null or an empty string, with no
        // trimming or validation.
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
     * @return 返回 reqTime。
     */
    public String getReqTime() {
        return reqTime;
    }

    /**
     * @param 对reqTime进行赋值。
     */
    public void setReqTime(String reqTime) {
        this.reqTime = reqTime;
    }

    /**
     * @return 返回 reqSeq。
     */
    public String getReqSeq() {
        return reqSeq;
    }

    /**
     * @param 对reqSeq进行赋值。
     */
    public void setReqSeq(String reqSeq) {
        this.reqSeq = reqSeq;
    }

    /**
     * @return 返回 routeType。
     */
    public String getRouteType() {
        return routeType;
    }

    /**
     * @param 对routeType进行赋值。
     */
    public void setRouteType(String routeType) {
        this.routeType = routeType;
    }

    /**
     * @return 返回 telnum。
     */
    public String getTelnum() {
        return telnum;
    }

    /**
     * @param 对telnum进行赋值。
     */
    public void setTelnum(String telnum) {
        this.telnum = telnum;
    }

    /**
     * @return 返回 region。
     */
    public String getRegion() {
        return region;
    }

    /**
     * @param 对region进行赋值。
     */
    public void setRegion(String region) {
        this.region = region;
    }

    /**
     * @return 返回 operatorID。
     */
    public String getOperatorID() {
        return operatorID;
    }

    /**
     * @param 对operatorID进行赋值。
     */
    public void setOperatorID(String operatorID) {
        this.operatorID = operatorID;
    }

    /**
     * @return 返回 uniContact。
     */
    public String getUniContact() {
        return uniContact;
    }

    /**
     * @param 对uniContact进行赋值。
     */
    public void setUniContact(String uniContact) {
        this.uniContact = uniContact;
    }

    /**
     * @return 返回 menuID。
     */
    public String getMenuID() {
        return menuID;
    }

    /**
     * @param 对menuID进行赋值。
     */
    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    /**
     * @return 返回 formnum。
     */
    public String getFormnum() {
        return formnum;
    }

    /**
     * @param 对formnum进行赋值。
     */
    public void setFormnum(String formnum) {
        this.formnum = formnum;
    }

    /**
     * @return 返回 unitid。
     */
    public String getUnitid() {
        return unitid;
    }

    /**
     * @param 对unitid进行赋值。
     */
    public void setUnitid(String unitid) {
        this.unitid = unitid;
    }

    /**
     * @return 返回 uniContactFlag。
     */
    public String getUniContactFlag() {
        return uniContactFlag;
    }

    /**
     * @param 对uniContactFlag进行赋值。
     */
    public void setUniContactFlag(String uniContactFlag) {
        this.uniContactFlag = uniContactFlag;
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
