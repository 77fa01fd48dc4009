/*
 * Sends a real-name check for the logged-in user. The name and ID number come from two fields, and
 * submit() checks both on the device before any request goes out. Only a successful reply closes
 * the screen with RESULT_OK.
 */
package com.pelnenia.sanxiatrip.uis.personal.infos;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;

/**
 * 实名认证
 */
public class RealAuthActivity extends TntNavigatorActivity {
    private EditText mEtRealName;
    private EditText mEtIdNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_auth);
        setTitle("实名认证");

        mEtRealName = findViewById(R.id.et_real_name);
        mEtIdNo = findViewById(R.id.et_id_no);
        findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        // The input is trimmed, so a field holding only spaces counts as empty.
        String realName = mEtRealName.getText().toString().trim();
        String idNo = mEtIdNo.getText().toString().trim();
        // If either field is empty, the method stops here without sending anything.
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNo)) {
            showMessage("请输入姓名和身份证号");
            return;
        }
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("realName", realName);
        request.addParam("idNo", idNo);
        ApiClient.getInstance().realAuth(request, this, new ResponseListener<String>() {
            @Override
            public void onSuccess(String message, String data) {
                // RESULT_OK is set only on success, so a caller sees a cancel when the user backs
                // out instead.
                showMessage(message);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String message) {
                // On failure the screen stays open with the input kept, so the user can correct it
                // and send again.
                showMessage(message);
            }
        });
    }
}
