package com.huawei.agconnect.common.network;

/** Stand-in for Huawei Mobile Services, which no registry here serves: keeps whether network access is allowed. */
public class AccessNetworkManager {
    private static final AccessNetworkManager INSTANCE = new AccessNetworkManager();
    boolean accessNetwork;

    public static AccessNetworkManager getInstance() {
        return INSTANCE;
    }

    public void setAccessNetwork(boolean accessNetwork) {
        this.accessNetwork = accessNetwork;
    }
}
