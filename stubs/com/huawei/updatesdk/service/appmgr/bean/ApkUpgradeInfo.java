package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

/** Stand-in for Huawei Mobile Services, which no registry here serves: the version on offer. */
public class ApkUpgradeInfo implements Serializable {
}
