/*
 * Public fields of a created order; PurchaseProcessor reads productID and extInfo from it to start
 * a purchase.
 */
package com.renrador.frcs.huawei.purchase;

/**
 * 用户点击购买后创建订单后返回的订单内容，以下内容由游戏的服务器提供后发送给客户端
 */
public class PurchaseOrder {
    /**
     * 角色id
     */
    public String charID;

    /**
     * 游戏服务器id
     */
    public String serverID;

    public String openID;

    /**
     * 购买商品标识
     */
    public String productID;

    /**
     * 透传内容
     */
    public String extInfo;
}
