/*
 * Posts an encrypted request for one request id to a configured server and reports the outcome to
 * a ResultListener. The constructor reads the server URL from the SDK config into a static field,
 * and stops reading once one is found. Callers set the request id and listener, then call
 * sendRequest. It builds and encrypts the JSON body, adds headers including a tag from the cached
 * response, and enqueues the call with this object as the callback. onResponse decrypts and parses
 * the reply, then delivers a fresh AdResponse, a cached one marked as cached, or null with an
 * error description.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import defpackage.HeaderFactory;

import com.sunflower.im.ad.AdStrings;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ReportUploader implements Callback {

    private ResultListener resultListener;
    /**
     * Static, so the first instance that finds a URL sets it for every later instance.
     */
    private static String serverUrl;

    private Context context;

    ReportUploader(Context context) {
        this.context = context;
        // Config parsing is skipped once a URL is known; if parsing finds none, the field stays
        // empty and the next construction tries again.
        if (!TextUtils.isEmpty(serverUrl)) {
            //已经配置过地址
            return;
        }

        JSONObject jsonObject = AdSdkManager.loadConfig(context);
        // Each missing level (config, sub-object, URL) is logged and leaves serverUrl unset.
        if (jsonObject != null && jsonObject.has(AdStrings.get(""))) {
            JSONObject subConfigObject = jsonObject.optJSONObject(AdStrings.get(""));
            if (subConfigObject != null) {
                String tempUrl = subConfigObject.optString(AdStrings.get(""), "");
                if (!TextUtils.isEmpty(tempUrl)) {
                    serverUrl = tempUrl;
                    DebugLog.info(AdStrings.get(""), AdStrings.get("") + serverUrl);
                } else {
                    DebugLog.info(AdStrings.get(""), AdStrings.get(""));
                }
            } else {
                DebugLog.info(AdStrings.get(""), AdStrings.get(""));
            }
        } else {
            DebugLog.info(AdStrings.get(""), AdStrings.get(""));
        }
    }

    /**
     * Puts the request id and device info into JSON, logs the plain text, then encrypts it; if
     * encryption throws, the unencrypted JSON is returned instead.
     */
    private String buildRequestBody() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(AdStrings.get(""), requestId);
            jsonObject.put(AdStrings.get(""), HeaderFactory.deviceInfo(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        LogUtils.logVerbose(AdStrings.get(""), AdStrings.get(""), content);
        try {
            content = CryptoUtil.encrypt(content, AdStrings.get(""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * With no listener set, the result is dropped.
     */
    private void notifyListener(AdResponse response, String desc) {
        if (resultListener != null) {
            resultListener.onResult(response, desc);
        }
    }

    interface ResultListener {
        /**
         * 上传调度结果
         *
         * @param adResponse 调度结果
         * @param desc       描述
         */
        void onResult(AdResponse adResponse, String desc);
    }

    private static final String headerKey = AdStrings.get("");
    private static final String headerValue = AdStrings.get("");


    /**
     * Zero until setRequestId is called, and sendRequest refuses any id that is not greater than
     * zero.
     */
    private int requestId;

    /**
     * The setters return this so calls can chain, e.g. new
     * ReportUploader(ctx).setRequestId(7).setResultListener(l).sendRequest().
     */
    ReportUploader setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    ReportUploader setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
        return this;
    }

    protected void sendRequest() {

        // A non-positive id returns before any network work and without notifying the listener.
        if (requestId <= 0) {
            DebugLog.info(AdStrings.get(""), AdStrings.get("") + requestId + AdStrings.get(""));
            return;
        }

        String content = buildRequestBody();
        RequestBody body = HeaderFactory.createBody(content);
        // The headers are derived from the same content that forms the body.
        Headers headers = HeaderFactory.createHeaders(content, true);
        LogUtils.logVerbose(AdStrings.get(""), AdStrings.get(""), headers.toString());

        String headerTag;
        // The tag header carries the value stored with the cached response for this id, or an
        // empty string when nothing is cached.
        AdResponse adResponse = ItemCache.getInstance().load(requestId);
        if (adResponse != null) {
            headerTag = adResponse.getHeaderValue();
        } else {
            headerTag = "";
        }

        DebugLog.trace(AdStrings.get(""), AdStrings.get("") + requestId + AdStrings.get("") + headerTag);
        // A missing URL is reported to the listener with a null response, unlike the invalid-id
        // case above.
        if (TextUtils.isEmpty(serverUrl)) {
            notifyListener(null, AdStrings.get(""));
            return;
        }
        Request.Builder rBuilder = new Request.Builder();
        rBuilder.url(serverUrl)
                .headers(headers)
                .addHeader(headerKey, headerValue)
                .header(AdStrings.get(""), headerTag);

        Request request = rBuilder.post(body)
                .build();
        // A new client is built for each request; the call runs asynchronously and reports back
        // through onFailure or onResponse on an OkHttp thread.
        OkHttpClient client = new OkHttpClient.Builder().build();
        Call call = client.newCall(request);
        call.enqueue(this);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure gives a null response and a description that includes the exception
        // message.
        notifyListener(null, AdStrings.get("") + e.getLocalizedMessage());
        LogUtils.logVerbose(AdStrings.get(""), AdStrings.get(""), e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A configured substring is removed from the raw body before decryption.
        String result = response.body().string().replace(AdStrings.get(""), "");
        try {
            // If decryption throws, the stripped raw text is parsed as it is.
            result = CryptoUtil.decrypt(result, AdStrings.get(""));
            LogUtils.logVerbose(AdStrings.get(""), AdStrings.get(""), result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.logVerbose(AdStrings.get(""), AdStrings.get(""), AdStrings.get("") + requestId, AdStrings.get(""), TextUtils.isEmpty(result) ? AdStrings.get("") : result);
        try {
            if (!TextUtils.isEmpty(result)) {
                final JSONObject contentObject = new JSONObject(result);
                String fallbackMarker = contentObject.optString(AdStrings.get(""));
                // If a certain key is present, a live response is built from the JSON and marked
                // as not cached.
                if (contentObject.has(AdStrings.get(""))) {
                    AdResponse adResponse = AdResponse.fromJson(requestId, contentObject);
                    adResponse.setCached(false);
                    notifyListener(adResponse, "");
                } else {
                    DebugLog.debug(AdStrings.get(""), AdStrings.get(""));
                    // When that key is missing but a non-empty fallback marker is present, the
                    // cached response for this id is returned instead, flagged as cached and with
                    // its timestamp set to now.
                    if (!TextUtils.isEmpty(fallbackMarker)) {
                        DebugLog.debug(AdStrings.get(""), AdStrings.get(""));
                        //启用本地缓存
                        AdResponse cacheObject = ItemCache.getInstance().load(requestId);
                        if (cacheObject != null) {
                            DebugLog.debug(AdStrings.get(""), AdStrings.get("") + cacheObject.getSummary());
                            cacheObject.setCached(true);
                            cacheObject.setTimestamp(System.currentTimeMillis());//要刷新本地时间戳
                            notifyListener(cacheObject, "");
                            return;
                        }
                    }
                    // When there is no cache hit, the error code (default 0) and two detail
                    // strings go to the listener with a null response.
                    String firstDetail = contentObject.optString(AdStrings.get(""));
                    String secondDetail = contentObject.optString(AdStrings.get(""));
                    int errorValue = contentObject.optInt(AdStrings.get(""), 0);
                    LogUtils.logVerbose(AdStrings.get(""), AdStrings.get(""), AdStrings.get("") + requestId, AdStrings.get("") + errorValue, AdStrings.get(""), secondDetail, AdStrings.get(""), firstDetail);
                    notifyListener(null, AdStrings.get("") + errorValue + AdStrings.get("") + secondDetail + AdStrings.get("") + firstDetail);
                }
            } else {
                // An empty reply gives a null response with a message.
                notifyListener(null, AdStrings.get(""));
            }
        } catch (JSONException e) {
            // Malformed JSON, including text left encrypted after a failed decryption, can end up
            // here and is reported with a null response.
            e.printStackTrace();
            notifyListener(null, AdStrings.get("") + e.getMessage());
        }
    }
}
