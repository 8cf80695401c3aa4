package com.alnelor.callback;

/**
 * @Description: 文件请求回调
*/
public class HttpFileCallback {

    /**
     * onSuccess(返回二进制数据)
    */
    public void onSuccess(byte[] response) {
    }

    /**
     * onFailure(返回String类型)
    */
    public void onFailure(String error) {
    }
}
