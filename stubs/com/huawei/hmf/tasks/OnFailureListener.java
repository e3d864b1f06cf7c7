package com.huawei.hmf.tasks;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public interface OnFailureListener {
    void onFailure(Exception e);
}
