/* Stand-in for the 9game payment SDK, which can't be had here: only the members the game calls. */
package com.ninegame.payment.sdk;

public class Product {
    private final String id;
    private final String name;
    private final String price;

    public Product(String id, String name, String price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrencyId() {
        return "CNY";
    }

    public String getExtInfo() {
        return "";
    }
}
