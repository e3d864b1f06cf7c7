/*
 * Android request codes; REQ_CODE_BUY tags the payment screen result that onActivityResult
 * matches.
 */
package com.renrador.frcs.huawei.purchase;

public class Constants {
    //以下是需要开发者去关心的，常量值可根据需求来定义
    public static final int REQ_CODE_LOGIN = 2001;
    // 调用createPurchaseIntent时请求码
    public static final int REQ_CODE_BUY = 4002;
}
