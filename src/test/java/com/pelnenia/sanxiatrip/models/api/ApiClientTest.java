/*
 * Checks how ApiClient reports each reply to a ResponseListener. A Result listener records the
 * single callback as a string, and await polls TestServer until that string is set. Replies come
 * either from real calls to the stub server (login, getBalance, getAreas) or are fed straight to
 * handleReply with a target type, so parsing is tested without the network. Each test starts from
 * TestServer.reset(). A test that stops the server restores it in finally so later tests can reach
 * it.
 */
package com.pelnenia.sanxiatrip.models.api;

import static org.junit.Assert.*;

import com.google.gson.reflect.TypeToken;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.models.api.bean.*;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.Type;
import java.util.List;

/**
 * How ApiClient turns replies (and no reply) into onSuccess / onFail on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    /**
     * Gson needs a TypeToken to keep the List<Area> element type that erasure would drop; the
     * tests use it to ask handleReply for a list where the data is something else.
     */
    private static final Type AREAS = new TypeToken<List<Area>>() {}.getType();

    /** Records the one callback as "ok:msg:data" or "fail:msg". */
    private static class Result<T> implements ResponseListener<T> {
        /**
         * Stays null until a callback arrives, which is exactly what await waits on.
         */
        String got;

        @Override
        public void onSuccess(String message, T data) {
            got = "ok:" + message + ":" + data;
        }

        @Override
        public void onFail(String message) {
            got = "fail:" + message;
        }

        /**
         * Blocks through TestServer.await until either callback has run, then returns what it
         * recorded.
         */
        String await() {
            TestServer.await(() -> got != null);
            return got;
        }
    }

    @Before
    public void setUp() {
        TestServer.reset();
    }

    /**
     * Runs handleReply on a raw JSON string and returns the recorded outcome, so each case reads
     * as JSON in and "ok:…" or "fail:…" out.
     */
    private static String reply(String json, Type type) {
        Result<Object> result = new Result<>();
        ApiClient.getInstance().handleReply(json, type, result);
        return result.await();
    }

    @Test
    public void nonZeroCodeFailsWithServerMessageAndTokenGoesWhenLoggedIn() {
        ApiRequest request = new ApiRequest();
        request.addParam("account", "13800000001");
        request.addParam("password", "bad");
        Result<UserMessage> login = new Result<>();
        ApiClient.getInstance().login(request, RuntimeEnvironment.getApplication(), login);
        // A rejected login reports the server's own msg rather than a generic text.
        assertEquals("fail:账号或密码错误", login.await());

        Result<String> balance = new Result<>();
        ApiClient.getInstance().getBalance("U20260001", RuntimeEnvironment.getApplication(), balance);
        // Before TestServer.login the balance call fails with the expired-login message; after it
        // the same call succeeds, so the request carries the stored login.
        assertEquals("fail:登录已失效，请重新登录", balance.await());
        TestServer.login();
        balance = new Result<>();
        ApiClient.getInstance().getBalance("U20260001", RuntimeEnvironment.getApplication(), balance);
        assertEquals("ok:成功:1234", balance.await());
    }

    @Test
    public void malformedRepliesFail() {
        // None of these can be read as expected: not JSON, a JSON array, a non-numeric code, or
        // data of the wrong shape for AREAS. All of them give the same parse-failure message.
        assertEquals("fail:数据解析失败", reply("<html>502</html>", String.class));
        assertEquals("fail:数据解析失败", reply("[1]", String.class));
        assertEquals("fail:数据解析失败", reply("{\"code\":\"x\",\"msg\":\"m\"}", String.class));
        assertEquals("fail:数据解析失败", reply("{\"code\":0,\"msg\":\"m\",\"data\":\"x\"}", AREAS));
        // With code missing the reply is not a success, and a null msg is reported as empty text
        // after "fail:".
        assertEquals("fail:", reply("{\"msg\":null,\"data\":\"x\"}", String.class));
    }

    @Test
    public void successWithoutDataGivesNull() {
        // A zero code succeeds even when data is null or absent, and a missing msg shows as empty,
        // giving "ok::null".
        assertEquals("ok:m:null", reply("{\"code\":0,\"msg\":\"m\",\"data\":null}", String.class));
        assertEquals("ok::null", reply("{\"code\":0}", AREAS));
    }

    @Test
    public void unreachableServerFails() {
        // With the server stopped the request fails at the network and onFail gets the connection
        // message; reset in finally brings the server back even if the assertion throws.
        TestServer.stop();
        try {
            Result<List<Area>> areas = new Result<>();
            ApiClient.getInstance().getAreas(RuntimeEnvironment.getApplication(), areas);
            assertEquals("fail:网络连接失败，请稍后重试", areas.await());
        } finally {
            TestServer.reset();
        }
    }
}
