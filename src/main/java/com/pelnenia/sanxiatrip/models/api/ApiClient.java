/*
 * Sends form-encoded POST requests to "{server}api/{method}" and turns the JSON replies into typed
 * callbacks. Each public method picks a method name, a request and a result type, then calls post.
 * post adds the stored token when logged in and encodes the parameters on the caller's thread. It
 * then runs request on a pooled worker thread and hands the reply text to handleReply. handleReply
 * and deliverFail pass the outcome to the listener through a Handler on the main looper, so
 * listeners run on the main thread. init must be called first; until then getInstance returns
 * null.
 */
package com.pelnenia.sanxiatrip.models.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.pelnenia.sanxiatrip.models.api.bean.Area;
import com.pelnenia.sanxiatrip.models.api.bean.AreaUrl;
import com.pelnenia.sanxiatrip.models.api.bean.Notice;
import com.pelnenia.sanxiatrip.models.api.bean.Transaction;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.api.bean.Weather;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.api.bean.result.GetCareLinesListResult;
import com.pelnenia.sanxiatrip.models.api.bean.result.GetQrcodeResult;
import com.pelnenia.sanxiatrip.models.api.bean.result.GetTransactionRecordResult;
import com.pelnenia.sanxiatrip.models.api.bean.result.HomePic;
import com.pelnenia.sanxiatrip.models.data.DataModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 服务器接口：POST {server}api/{method}，表单参数，返回 {"code":0,"msg":"","data":...}；
 * code 为 0 时成功，其余为失败。回调在主线程执行。
 */
public class ApiClient {
    /**
     * Passed to onFail when the HTTP exchange throws, and a status other than 200 counts as
     * throwing.
     */
    private static final String MSG_NETWORK = "网络连接失败，请稍后重试";
    /**
     * Passed to onFail when the reply is not a JSON object, or when its data does not fit the
     * requested type.
     */
    private static final String MSG_PARSE = "数据解析失败";

    /**
     * Set by init and replaced on each later init; null before the first call.
     */
    private static ApiClient sInstance;

    private final String mServerUrl;
    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
    /**
     * A cached pool gives each concurrent request a thread and reuses idle ones.
     */
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    /**
     * Every callback is posted through this handler, which is why listeners run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private ApiClient(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public static void init(String serverUrl) {
        sInstance = new ApiClient(serverUrl);
    }

    public static ApiClient getInstance() {
        return sInstance;
    }

    /**
     * A request carrying only userNo, shared by the calls keyed on a single user.
     */
    private static ApiRequest userRequest(String userNo) {
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", userNo);
        return request;
    }

    public void login(ApiRequest request, Context context, ResponseListener<UserMessage> listener) {
        post("login", request, UserMessage.class, listener);
    }

    public void getUserMessage(String userNo, Context context, ResponseListener<UserMessage> listener) {
        post("getUserMessage", userRequest(userNo), UserMessage.class, listener);
    }

    public void getAreas(Context context, ResponseListener<List<Area>> listener) {
        // The TypeToken keeps the generic element type, so Gson builds Area objects rather than
        // plain maps.
        post("getAreas", new ApiRequest(), new TypeToken<List<Area>>() {}.getType(), listener);
    }

    public void getBannerPic(ApiRequest request, Context context, ResponseListener<String> listener) {
        // With String.class, a numeric or boolean data value arrives as its text, while an object
        // or array ends in onFail with MSG_PARSE.
        post("getBannerPic", request, String.class, listener);
    }

    public void getHomePic(ApiRequest request, Context context, ResponseListener<List<HomePic>> listener) {
        post("getHomePic", request, new TypeToken<List<HomePic>>() {}.getType(), listener);
    }

    public void getAreaUrl(ApiRequest request, Context context, ResponseListener<AreaUrl> listener) {
        post("getAreaUrl", request, AreaUrl.class, listener);
    }

    public void getNewNoticeList(ApiRequest request, Context context, ResponseListener<List<Notice>> listener) {
        post("getNewNoticeList", request, new TypeToken<List<Notice>>() {}.getType(), listener);
    }

    public void getCareLinesList(ApiRequest request, Context context, ResponseListener<GetCareLinesListResult> listener) {
        post("getCareLinesList", request, GetCareLinesListResult.class, listener);
    }

    public void getWeatherByAreaCode(ApiRequest request, Context context, ResponseListener<Weather> listener) {
        post("getWeatherByAreaCode", request, Weather.class, listener);
    }

    public void getNoticeDetail(ApiRequest request, Context context, ResponseListener<String> listener) {
        post("getNoticeDetail", request, String.class, listener);
    }

    public void getAreaByCoordinate(ApiRequest request, Context context, ResponseListener<Area> listener) {
        post("getAreaByCoordinate", request, Area.class, listener);
    }

    public void getQrcode(String userNo, Context context, ResponseListener<GetQrcodeResult> listener) {
        post("getQrcode", userRequest(userNo), GetQrcodeResult.class, listener);
    }

    public void getBalance(String userNo, Context context, ResponseListener<String> listener) {
        post("getBalance", userRequest(userNo), String.class, listener);
    }

    public void getTransactionRecordByMonth(ApiRequest request, Context context, ResponseListener<GetTransactionRecordResult> listener) {
        post("getTransactionRecordByMonth", request, GetTransactionRecordResult.class, listener);
    }

    public void manualPay(ApiRequest request, Context context, ResponseListener<String> listener) {
        post("manualPay", request, String.class, listener);
    }

    public void getManualPayResult(ApiRequest request, Context context, ResponseListener<String> listener) {
        post("getManualPayResult", request, String.class, listener);
    }

    public void getPayCenterUrl(Context context, ResponseListener<String> listener) {
        post("getPayCenterUrl", new ApiRequest(), String.class, listener);
    }

    public void getRechargeRecords(String userNo, Context context, ResponseListener<List<Transaction>> listener) {
        post("getRechargeRecords", userRequest(userNo), new TypeToken<List<Transaction>>() {}.getType(), listener);
    }

    public void refund(ApiRequest request, Context context, ResponseListener<String> listener) {
        post("refund", request, String.class, listener);
    }

    public void realAuth(ApiRequest request, Context context, ResponseListener<String> listener) {
        post("realAuth", request, String.class, listener);
    }

    public void rechargeOrder(ApiRequest request, Context context, ResponseListener<String> listener) {
        post("rechargeOrder", request, String.class, listener);
    }

    public void rechargeConfirm(ApiRequest request, Context context, ResponseListener<String> listener) {
        post("rechargeConfirm", request, String.class, listener);
    }

    /**
     * The token is added to the caller's own ApiRequest, so a reused request object still carries
     * it. Parameters are written in insertion order as key=value pairs joined by '&', each
     * URL-encoded as UTF-8, and a null value is sent as empty. For example, userNo "a b" plus
     * token "t" gives "userNo=a+b&token=t".
     */
    private <T> void post(final String method, ApiRequest request, final Type type, final ResponseListener<T> listener) {
        final StringBuilder body = new StringBuilder();
        try {
            // With no login, the request goes out without a token parameter.
            if (DataModel.getInstance().alreadyLogin()) {
                request.addParam("token", DataModel.getInstance().getToken());
            }
            for (Map.Entry<String, String> param : request.getParams().entrySet()) {
                // '&' is written only between pairs, never before the first one.
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this only converts the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
        // Only the network exchange and parsing leave the calling thread; the body is complete
        // before the task is queued.
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    // Any exception, from a timeout to a non-200 status, becomes the network
                    // message; parse problems are told apart later in handleReply.
                    reply = request(method, body.toString());
                } catch (Exception e) {
                    deliverFail(listener, MSG_NETWORK);
                    return;
                }
                // Parsing happens here on the worker thread; only the resulting callback is posted
                // to the main thread.
                handleReply(reply, type, listener);
            }
        });
    }

    /**
     * Sends the body, requires status 200, and reads the whole reply into memory as UTF-8 text.
     */
    private String request(String method, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(mServerUrl + "api/" + method).openConnection();
        try {
            // 10 s to connect and 15 s per read; either timeout throws and ends in MSG_NETWORK.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            // The body is written before the response code is requested; asking for the code is
            // what completes the exchange.
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            // Only 200 passes. Other 2xx codes and redirects that are not followed throw, and end
            // in the network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies up to 4096 bytes at a time until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // Runs on success and after any exception, so the connection is released on every
            // path.
            connection.disconnect();
        }
    }

    /**
     * Parses the reply and calls back on the main thread: code 0 gives onSuccess with the data
     * (null when absent), any other code or unreadable JSON gives onFail.
     */
    <T> void handleReply(String reply, Type type, final ResponseListener<T> listener) {
        final String msg;
        final T data;
        try {
            JsonObject json = new JsonParser().parse(reply).getAsJsonObject();
            // A missing or JSON-null msg becomes "", so listeners can get an empty message.
            msg = json.has("msg") && !json.get("msg").isJsonNull() ? json.get("msg").getAsString() : "";
            // A missing code counts as failure, and a numeric string such as "0" also passes
            // getAsInt. For example, {"code":1,"msg":"x"} gives onFail("x"), and a non-numeric
            // code ends in MSG_PARSE.
            if (!json.has("code") || json.get("code").getAsInt() != 0) {
                deliverFail(listener, msg);
                return;
            }
            JsonElement element = json.get("data");
            // For example, {"code":0,"data":null} gives onSuccess(msg, null), so listeners must
            // allow null data.
            data = element == null || element.isJsonNull() ? null : mGson.<T>fromJson(element, type);
        } catch (RuntimeException e) {
            deliverFail(listener, MSG_PARSE);
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(msg, data);
            }
        });
    }

    /**
     * The listener is called without a null check, so every caller must pass one.
     */
    private void deliverFail(final ResponseListener<?> listener, final String msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onFail(msg);
            }
        });
    }
}
