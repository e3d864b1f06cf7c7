package com.renrador.frcs.huawei.purchase;

/**
 * IAP API返回接口
 *
 */
public interface IapApiCallback<T> {
    /**
     * 请求成功返回
     *
     * @param result 对应interface的返回值
     */
    void onSuccess(T result);

    /**
     * 请求失败返回
     *
     * @param e 失败原因
     */
    void onFail(Exception e);
}
