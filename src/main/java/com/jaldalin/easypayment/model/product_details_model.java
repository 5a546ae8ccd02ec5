/*
 * Holds one product as eight strings, with price and quantity kept as text, so callers must parse
 * them before any arithmetic. Seven fields have getters; sell is stored but has no getter.
 */
package com.jaldalin.easypayment.model;

public class product_details_model {

    String id, category, name, price, picture, details, quantity, sell;

    public product_details_model(String id, String category, String name, String price, String picture, String details, String quantity, String sell) {
        this.id = id;
        this.category = category;
        this.name = name;
        this.price = price;
        this.picture = picture;
        this.details = details;
        this.quantity = quantity;
        this.sell = sell;
    }

    public String getId() {
        return id;
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getPicture() {
        return picture;
    }

    public String getDetails() {
        return details;
    }

    public String getQuantity() {
        return quantity;
    }
}
