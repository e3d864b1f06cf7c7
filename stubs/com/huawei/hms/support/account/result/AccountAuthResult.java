package com.huawei.hms.support.account.result;

import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for Huawei Mobile Services, which no registry here serves: the sign-in screen's result, {"status":{"statusCode":N}}. */
public class AccountAuthResult {
    private Status status;

    public AccountAuthResult fromJson(String json) throws JSONException {
        status = new Status(new JSONObject(json).getJSONObject("status").getInt("statusCode"), null);
        return this;
    }

    public Status getStatus() {
        return status;
    }
}
