package com.huawei.csc.usf.sdl;

import java.util.ArrayList;
import java.util.List;

/** The sample service's struct (a top-level class: its simple name is the XML element's name). */
public class Item {
    public String name;
    public int qty;
    /**
     * Starts as an empty list, so callers can add tags without a null check.
     */
    public List<String> tags = new ArrayList<String>();
}
