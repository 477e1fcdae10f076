/*
 * Static wrapper around one shared AsyncHttpClient. get and post build their URL under the admin
 * path, getVerSion appends the path to HOST directly, and JsonReplyHandler sends plain-text
 * failures to the JSON failure callback.
 */
package com.miletor.calculator.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 访问服务器的异步 GET、POST 请求，回调在调用线程（主线程）执行。
 */
public class HttpUtil {
    /**
     * 服务器地址，可用系统属性 calculator.host 覆盖
     */
    public static String HOST = System.getProperty("calculator.host", "http://203.0.113.10");
    /**
     * One client instance serves every request, so its settings apply to all calls.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * 请求 HOST/suanliaoqi/admin/ 下的 path，path 可带或不带开头的 "/"
     */
    public static void get(String path, RequestParams params, JsonHttpResponseHandler handler) {
        client.get(adminUrl(path), params, handler);
    }

    /**
     * 以表单 POST 请求 HOST/suanliaoqi/admin/ 下的 path，参数放在请求体里（用于带密码的请求）
     */
    public static void post(String path, RequestParams params, JsonHttpResponseHandler handler) {
        client.post(adminUrl(path), params, handler);
    }

    private static String adminUrl(String path) {
        // Removes one leading slash before joining. Both "/user/login" and "user/login" give HOST
        // + "/suanliaoqi/admin/user/login". A path of "//x" keeps one slash, giving
        // ".../admin//x".
        return HOST + "/suanliaoqi/admin/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    /**
     * 请求 HOST + path（版本信息）
     */
    public static void getVerSion(String path, RequestParams params, JsonHttpResponseHandler handler) {
        // No slash is added here, so path must begin with "/" to form a valid URL after the host.
        client.get(HOST + path, params, handler);
    }

    /**
     * 非 JSON 或空的错误回复同样按网络失败处理：交给 JSONObject 形式的 onFailure
     */
    public static class JsonReplyHandler extends JsonHttpResponseHandler {
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Subclasses should override the JSONObject form of onFailure and accept a null
            // errorResponse, because this route always passes null. In this route the raw response
            // text is dropped.
            onFailure(statusCode, headers, throwable, (JSONObject) null);
        }
    }
}
