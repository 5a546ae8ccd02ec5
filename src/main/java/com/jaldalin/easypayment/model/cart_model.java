/*
 * Holds one cart line as strings exactly as received, with no parsing or arithmetic; cart_adapter
 * reads the name, quantity, price and total for display. Only five of the nine fields have
 * getters, so the other four are reachable only from inside this package.
 */
package com.jaldalin.easypayment.model;

public class cart_model {

    String cart_id, quantity, name, price, details, total, stock, img, in_total_amount;

    public cart_model(String cart_id, String quantity, String name, String price, String details, String total, String stock, String img, String in_total_amount) {
        this.cart_id = cart_id;
        this.quantity = quantity;
        this.name = name;
        this.price = price;
        this.details = details;
        this.total = total;
        this.stock = stock;
        this.img = img;
        this.in_total_amount = in_total_amount;
    }

    public String getCart_id() {
        return cart_id;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getTotal() {
        return total;
    }
}
