package com.huawei.csc.usf.sdlconvert;

import java.util.ArrayList;
import java.util.List;

/** An order as the SDL file describes it (top-level classes: their simple names are the XML elements' names). */
public class Order {
    public String id;
    /**
     * Customer and lines start non-null so tests can fill them in place.
     */
    public Customer customer = new Customer();
    public List<Line> lines = new ArrayList<Line>();
}

class Customer {
    public String name;
    public boolean vip;
}

/**
 * No no-argument constructor; the tests only write Lines out.
 */
class Line {
    public String sku;
    public int qty;
    public double price;

    Line(String sku, int qty, double price) {
        this.sku = sku;
        this.qty = qty;
        this.price = price;
    }
}
