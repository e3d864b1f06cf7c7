/*
 * Holds install attribution values read in QueryTrackID, plus the advertising ID, for sending to
 * Unity.
 */
package com.renrador.frcs.huawei;

public class PromoteAttibutions {
    /*一键安装时间*/
    public String enterAGTime;
    /*安装完成时间*/
    public String installedTime;
    public String startDownloadingTime;
    /*广投应用唯一标识*/
    public String trackID;
    /*华为oaid*/
    public String oaid;
}
