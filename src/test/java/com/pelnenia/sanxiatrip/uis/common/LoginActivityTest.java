/*
 * Drives LoginActivity by filling its account and password fields and clicking the login button.
 * It then checks the toast, the activity result, and what DataModel keeps after a simulated
 * restart. loginAs is shared with other tests: it makes the login call directly through ApiClient
 * and stores the reply with DataModel.login, standing for a completed login screen without the UI.
 */
package com.pelnenia.sanxiatrip.uis.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.TestServer;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.data.DataModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Logs in as the account (password 123456) with the server's login reply, as LoginActivity keeps it. */
    public static void loginAs(String account) {
        // A one-element array, because the anonymous listener cannot assign to a local variable;
        // it stays null until onSuccess runs.
        final UserMessage[] user = {null};
        ApiRequest request = new ApiRequest();
        request.addParam("account", account);
        request.addParam("password", "123456");
        ApiClient.getInstance().login(request, RuntimeEnvironment.getApplication(), new ResponseListener<UserMessage>() {
            @Override
            public void onSuccess(String message, UserMessage data) {
                user[0] = data;
            }

            @Override
            public void onFail(String message) {
                // A failure aborts the caller's test with the server message instead of leaving
                // the await below waiting.
                throw new AssertionError(message);
            }
        });
        // Waits for the asynchronous reply before handing it on, since DataModel.login would
        // otherwise receive null.
        TestServer.await(() -> user[0] != null);
        DataModel.getInstance().login(user[0]);
    }

    @Before
    public void setUp() {
        TestServer.reset();
    }

    private static void submit(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.et_account)).setText(account);
        ((EditText) a.findViewById(R.id.et_password)).setText(password);
        // Both fields are set before the click, so the click handler reads the new values.
        a.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginKeepsUserAcrossRestartAndFinishes() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        submit(a, "13800000001", "123456");
        // A successful login finishes the activity with RESULT_OK; the await is needed because the
        // reply arrives asynchronously.
        TestServer.await(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        DataModel.init(RuntimeEnvironment.getApplication()); // as on the next start
        DataModel d = DataModel.getInstance();
        // The user number, token and user name stored by the activity are read back after the
        // re-init.
        assertTrue(d.alreadyLogin());
        assertEquals("U20260001", d.getUserNo());
        assertEquals("tk-9f3a61c2e8", d.getToken());
        assertEquals("张明", d.getUserMessage().getUserName());
    }

    @Test
    public void emptyFieldOrWrongPasswordStaysLoggedOut() {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        submit(a, "13800000001", "");
        // An empty password is rejected locally with a toast.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        // A whitespace-only account also counts as empty and shows a second toast.
        submit(a, " ", "123456");
        assertEquals(2, ShadowToast.shownToastCount());

        // A wrong password reaches the server, whose message appears as a toast; the activity
        // neither finishes nor logs in.
        submit(a, "13800000001", "654321");
        TestServer.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertFalse(DataModel.getInstance().alreadyLogin());
    }
}
