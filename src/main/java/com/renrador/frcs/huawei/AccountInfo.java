package com.renrador.frcs.huawei;

/**
 * The signed-in player, sent whole to Unity as LoginSuccess.
 */
public class AccountInfo {
    public String accessToken;
    public String unionID;
    public String openID;
}
