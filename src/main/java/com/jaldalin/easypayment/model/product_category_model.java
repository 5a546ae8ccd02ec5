/*
 * Wraps one category name, which product_category_adapter shows as a row.
 */
package com.jaldalin.easypayment.model;

public class product_category_model {

    String category;

    public product_category_model(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }
}
