/*
 * Sends asynchronous HTTP requests through one shared AsyncHttpClient and relays each outcome to
 * an HttpTextCallback or HttpFileCallback. A static block picks the production or sandbox base
 * addresses from the game ID at class load. Subclasses build their endpoint constants from URL and
 * URL_H5, so those must be set before any subclass field is read. Each request with a non-null
 * callback reports back through onSuccess or onFailure.
 */
package com.alnelor.http;

import com.alnelor.callback.HttpFileCallback;
import com.alnelor.callback.HttpTextCallback;
import com.alnelor.utils.Logger;
import com.alnelor.utils.ManifestUtil;
import com.alnelor.utils.ToastUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

public class BaseHttpHelper {
    private static final String TAG = "BaseHttpHelper";

    private static final String URL_PRODUCTION = "https://api.vendor.example/v3/";
    private static final String URL_SANDBOX = "https://testapi.vendor.example/";
    /**
     * Set by the static block below and read by subclass constants, which copy its value during
     * their own class initialization.
     */
    protected static String URL;

    private static final String URL_PRODUCTION_H5 = "https://vendor.example/";
    private static final String URL_SANBOX_H5 = "https://test.vendor.example/";
    protected static String URL_H5;
    /**
     * Created on the first request and then shared by all three request methods.
     */
    private static AsyncHttpClient client;
    /**
     * Optional -Dalnelor.server=http://127.0.0.1:8765/ points every address at that server.
     */
    protected static final String SERVER = System.getProperty("alnelor.server");

    static {
        //自动识别环境(利用gameId)
        String gameId = ManifestUtil.GAME_ID;
        // GAME_ID must parse as an int. Otherwise NumberFormatException aborts class
        // initialization and no request can be made.
        int id = Integer.parseInt(gameId);

        // For example, game ID 25 selects production, while 0, a negative ID or 1000001 selects
        // sandbox and shows a warning toast.
        if (id > 0 && id <= 1000000) { //说明是线上环境
            URL = URL_PRODUCTION;
            URL_H5 = URL_PRODUCTION_H5;
            Logger.info(TAG, "This is the production environment!");
        } else {
            URL = URL_SANDBOX;
            URL_H5 = URL_SANBOX_H5;
            ToastUtil.showWithMsg("Caution:This is the test environment!");
        }
        // The override runs last, so it replaces either environment. SERVER is declared above this
        // block because static initializers run in textual order.
        if (SERVER != null) {
            URL = SERVER + "api/";
            URL_H5 = SERVER + "h5/";
        }
    }

    /**
     * @Description: 发送Post
     */
    public static void post(String api, Map<String, Object> paramsMap, final HttpTextCallback callback) {

        // A null callback sends nothing, since there is nowhere to report the result.
        if (callback == null) {
            return;
        }

        if (client == null) {
            client = new AsyncHttpClient();
        }

        try {
            RequestParams params = new RequestParams(); //构造请求参数
            // A null paramsMap throws here inside the try, so the caller gets onFailure("post
            // exception") instead of an exception.
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }

            client.post(api, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    callback.onSuccess(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // The error body is relayed as is; the status code is only logged.
                    callback.onFailure(responseString);
                    Logger.error(TAG, String.format("onFailure, code:%d, error:%s", statusCode, responseString));
                    throwable.printStackTrace();
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, "Http text request exception.");
            e.printStackTrace();
            callback.onFailure("post exception");
        }
    }


    /**
     * @Description: 发送Get(UrlEncode格式)
     */
    public static void get(final String api, Map<String, Object> paramsMap, final HttpTextCallback callback) {

        if (callback == null) {
            return;
        }

        if (client == null) {
            client = new AsyncHttpClient();
        }

        try {
            RequestParams params = new RequestParams(); //构造请求参数
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }

            // The loopj get appends the params to the address as a URL-encoded query string.
            client.get(api, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    callback.onSuccess(responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    callback.onFailure(responseString);
                    Logger.error(TAG, String.format("onFailure, code:%d, error:%s", statusCode, responseString));
                    throwable.printStackTrace();
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, "Http get request exception.");
            e.printStackTrace();
            callback.onFailure("get exception");
        }
    }

    //下载文件(二进制数据)
    public static void get(String url, final HttpFileCallback callback) {
        if (callback == null) {
            return;
        }

        if (client == null) {
            client = new AsyncHttpClient();
        }

        try {
            // The URL is used as given and is not joined to URL, so downloads can point at any
            // host.
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    callback.onSuccess(response);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    // Only the status code reaches the caller, for example "onFailure, code:404";
                    // the response bytes are dropped.
                    String msg = String.format("onFailure, code:%d", statusCode);
                    callback.onFailure(msg);
                    Logger.error(TAG, msg);
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, "Http get request exception.");
            e.printStackTrace();
            callback.onFailure("file exception");
        }
    }
}
