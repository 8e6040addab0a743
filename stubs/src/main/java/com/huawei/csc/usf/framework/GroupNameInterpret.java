// Stand-in for the USF framework's GroupNameInterpret: how a message's group name is matched.
package com.huawei.csc.usf.framework;

public enum GroupNameInterpret {
    Compare
}
