package com.alnelor.bean;

import java.io.Serializable;

/**
 * An order on its way through payment. Serializable, so it can be put in a Bundle. cpOrderId is
 * the game's order id; thirdOrderId is the pay channel's order id, set once the purchase is made.
 */
public class OrderInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String cpOrderId;
    private String productId;
    private String roleId;
    private String serverId;
    private String serverName;
    private String thirdOrderId;

    public OrderInfo(HRGOrder order) {
        cpOrderId = order.getOrderId();
        productId = order.getProductId();
        roleId = order.getRoleId();
        serverId = order.getServerId();
        serverName = order.getServerName();
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }
}
