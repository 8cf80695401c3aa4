package com.alnelor.callback;

/**
 * @Description: 异步请求结果抛出
*/
public class HttpTextCallback {

    /**
     * onSuccess(返回文本数据)
    */
    public void onSuccess(String json) {
    }

    /**
     * onFailure(两种情况 网络层异常 server异常)
    */
    public void onFailure(String error) {
    }
}
