/*
 * Recharges the user's balance in three steps. rechargeOrder creates an order on the server.
 * PayApi.pay then takes payment for that order number through the chosen pay way. Finally
 * confirm() tells the server the order was paid. Only a successful confirm sets RESULT_OK and
 * closes the screen; each failure shows a message and keeps the screen open. The callbacks reuse
 * the amount and pay way worked out in recharge(), so the payment uses the same values as the
 * order.
 */
package com.pelnenia.sanxiatrip.uis.recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.paysdk.PayApi;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.Transaction;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;

/**
 * 充值：下单，经支付 SDK 付款，付款成功后由服务器入账，返回 RESULT_OK
 */
public class YKRechargeActivity extends TntNavigatorActivity {
    private EditText mEtAmount;
    private RadioGroup mRgPayWay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setTitle("充值");

        mEtAmount = findViewById(R.id.et_amount);
        mRgPayWay = findViewById(R.id.rg_pay_way);
        findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
    }

    private void recharge() {
        // The amount is typed in yuan and sent in hundredths.
        final int amount;
        try {
            // For example, "12.5" becomes 1250. Rounding takes up small float error, so a typed
            // 0.1 gives 10. Empty or non-numeric text throws and lands in the catch.
            amount = Math.round(Float.parseFloat(mEtAmount.getText().toString().trim()) * 100);
        } catch (NumberFormatException e) {
            showMessage("请输入充值金额");
            return;
        }
        // Zero and negative amounts are refused, as are tiny inputs that round to 0: "0.004" gives
        // 0.4, which rounds to 0.
        if (amount <= 0) {
            showMessage("请输入充值金额");
            return;
        }
        // Any checked id other than rb_alipay selects WeChat, including no selection at all (-1).
        final int payWay = mRgPayWay.getCheckedRadioButtonId() == R.id.rb_alipay
                ? Transaction.PAY_WAY_ALIPAY : Transaction.PAY_WAY_WECHAT;
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("amount", String.valueOf(amount));
        request.addParam("payWay", String.valueOf(payWay));
        ApiClient.getInstance().rechargeOrder(request, this, new ResponseListener<String>() {
            @Override
            public void onSuccess(String message, final String orderNo) {
                // The order number from the server goes to the payment SDK, together with the same
                // amount in hundredths and the same pay way.
                PayApi.pay(YKRechargeActivity.this, orderNo, amount, payWay, new PayApi.PayCallback() {
                    @Override
                    public void onPayResult(boolean paid, String payMessage) {
                        // Only a paid result goes on to the server confirmation; any other result
                        // shows the SDK's message.
                        if (paid) {
                            confirm(orderNo);
                        } else {
                            showMessage(payMessage);
                        }
                    }
                });
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
            }
        });
    }

    private void confirm(String orderNo) {
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("orderNo", orderNo);
        ApiClient.getInstance().rechargeConfirm(request, this, new ResponseListener<String>() {
            @Override
            public void onSuccess(String message, String balance) {
                showMessage(message);
                // RESULT_OK follows the server's confirmation, not the SDK's paid report alone.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFail(String message) {
                // If confirmation fails after payment, the screen stays open and only the message
                // is shown.
                showMessage(message);
            }
        });
    }
}
