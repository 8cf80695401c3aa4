/*
 * Holds the order the game passes to pay. The setters fill five strings, check() requires only two
 * of them, and OrderInfo's constructor copies all five.
 */
package com.alnelor.bean;

import com.alnelor.utils.StringUtil;

/**
 * The game's order as handed to HRGGameSDK.pay.
 */
public class HRGOrder {
    private String orderId;
    private String productId;
    private String roleId;
    private String serverId;
    private String serverName;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * false when orderId or productId is empty.
     */
    public boolean check() {
        // roleId, serverId and serverName may be null or empty and still pass. For example, an
        // order with only orderId "o1" and productId "gem_60" returns true.
        return !StringUtil.isEmpty(orderId) && !StringUtil.isEmpty(productId);
    }
}
