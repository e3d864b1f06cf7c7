package com.huawei.hms.jos.games.player;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class Player {
    private final String accessToken;
    private final String unionId;
    private final String openId;

    /**
     * Unlike the real Player, this stub carries only these three values, not the display name.
     */
    public Player(String accessToken, String unionId, String openId) {
        this.accessToken = accessToken;
        this.unionId = unionId;
        this.openId = openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getOpenId() {
        return openId;
    }
}
