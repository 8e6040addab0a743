// Stand-in for the USF service registry's ServiceInner: a registered service, its name and its SDL text.
package com.huawei.csc.usf.framework.sr;

public class ServiceInner {

    private String name;

    private String sdl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSdl() {
        return sdl;
    }

    public void setSdl(String sdl) {
        this.sdl = sdl;
    }
}
