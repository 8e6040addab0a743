/*
 * Declares a request handler with two doPost overloads: one from String to String, one from
 * DubboInPamamBean to DubboOutParamBean.
 */
package com.huawei.ebus.connector.dubbo;

import com.huawei.ebus.connector.dubbo.bean.DubboInPamamBean;
import com.huawei.ebus.connector.dubbo.bean.DubboOutParamBean;

public interface IDubboletInterface {

    /**
     * 处理Dublet请求消息
     */
    String doPost(String request);

    /**
     * 处理Dublet请求消息
     */
    DubboOutParamBean doPost(DubboInPamamBean request);
}
