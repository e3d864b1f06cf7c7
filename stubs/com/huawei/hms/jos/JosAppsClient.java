package com.huawei.hms.jos;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;

/** Stand-in for Huawei Mobile Services, which no registry here serves: init succeeds unless JosApps.nextInitFailure is set, and keeps the anti-addiction callback. */
public class JosAppsClient {
    public Task<Void> init(AppParams appParams) {
        JosApps.antiAddictionCallback = appParams.antiAddictionCallback;
        Integer failure = JosApps.nextInitFailure;
        JosApps.nextInitFailure = null;
        return failure == null ? Task.forResult(null) : Task.forException(new ApiException(failure));
    }
}
