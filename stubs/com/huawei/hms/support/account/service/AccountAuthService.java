package com.huawei.hms.support.account.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.support.account.result.AuthAccount;

/** Stand-in for Huawei Mobile Services, which no registry here serves: silent sign-in succeeds only while Games.signedInPlayer is set, else fails with 2002. */
public class AccountAuthService {
    public static final String ACTION_SIGN_IN = "com.huawei.hms.account.SIGN_IN";

    public Task<AuthAccount> silentSignIn() {
        return Games.signedInPlayer != null ? Task.forResult(new AuthAccount()) : Task.forException(new ApiException(2002));
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }
}
