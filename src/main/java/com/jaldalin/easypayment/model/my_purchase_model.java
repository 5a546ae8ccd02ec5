/*
 * Holds one order as eleven strings in the form the server sends them. That includes status, which
 * my_purchase_adapter maps from codes such as "1" and "-1" to words. Amounts and dates stay as
 * text, so any sum or date comparison has to parse them first. Eight fields have getters; id,
 * ssl_amount and package_amount have none.
 */
package com.jaldalin.easypayment.model;

public class my_purchase_model {

    String id, order_no, address, user_number, purchase, ssl_amount, package_amount, total_amount, date, delivery_date, status;

    public my_purchase_model(String id, String order_no, String address, String user_number, String purchase, String ssl_amount, String package_amount, String total_amount, String date, String delivery_date, String status) {
        this.id = id;
        this.order_no = order_no;
        this.address = address;
        this.user_number = user_number;
        this.purchase = purchase;
        this.ssl_amount = ssl_amount;
        this.package_amount = package_amount;
        this.total_amount = total_amount;
        this.date = date;
        this.delivery_date = delivery_date;
        this.status = status;
    }

    public String getOrder_no() {
        return order_no;
    }

    public String getDate() {
        return date;
    }

    public String getUser_number() {
        return user_number;
    }

    public String getAddress() {
        return address;
    }

    public String getPurchase() {
        return purchase;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getDelivery_date() {
        return delivery_date;
    }

    public String getStatus() {
        return status;
    }
}
