/*
 * Login screen: it checks both fields and sends account and password through ApiClient.login. On a
 * reply with user data it stores the user in DataModel, returns RESULT_OK and closes. An empty
 * field, a failure or a reply without data only shows a toast, and the screen stays open.
 */
package com.pelnenia.sanxiatrip.uis.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;

/**
 * 登录
 */
public class LoginActivity extends TntNavigatorActivity {
    private EditText mEtAccount;
    private EditText mEtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("登录");

        mEtAccount = findViewById(R.id.et_account);
        mEtPassword = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // The account is trimmed, but the password is taken as typed, so its spaces count.
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            showMessage("请输入账号和密码");
            return;
        }
        ApiRequest request = new ApiRequest();
        request.addParam("account", account);
        request.addParam("password", password);
        ApiClient.getInstance().login(request, this, new ResponseListener<UserMessage>() {
            @Override
            public void onSuccess(String message, UserMessage data) {
                // Code 0 without user data shows the server message and stores nothing.
                if (data == null) {
                    showMessage(message);
                    return;
                }
                // Stores the user number and token, which makes alreadyLogin true, so later
                // requests carry the token.
                DataModel.getInstance().login(data);
                // Lets a caller that started this screen for a result know the login succeeded.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
            }
        });
    }
}
