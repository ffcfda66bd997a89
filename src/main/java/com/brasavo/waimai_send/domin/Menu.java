package com.brasavo.waimai_send.domin;

/**
 * One dish of an order (element of MyOrderBean.courierOrderDetail). price is text, as sent.
 */
public class Menu {
    private String name;
    /**
     * Text as sent, so parse it before multiplying by quantity: "12.5" with quantity 2 gives 25.
     */
    private String price;
    private int quantity;

    public Menu() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
