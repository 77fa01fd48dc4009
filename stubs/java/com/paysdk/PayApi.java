// Stand-in for the payment SDK behind the recharge (billing), not served by any registry here.
// It never charges anything: pay() answers UNPAID unless a test's own call to setPaidForTest(true)
// said otherwise. Nothing else changes that answer (no system property, no setting).
package com.paysdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PayApi {

    public interface PayCallback {
        void onPayResult(boolean paid, String message);
    }

    private static volatile boolean sPaid = false;

    private PayApi() {
    }

    /** Posts the result on the main thread: paid = the current test setting. */
    public static void pay(Activity activity, String orderNo, int amount, int payWay, final PayCallback callback) {
        final boolean paid = sPaid;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onPayResult(paid, paid ? "支付成功" : "支付未完成");
            }
        });
    }

    /** For tests only; the answer is unpaid until a test sets it. */
    public static void setPaidForTest(boolean paid) {
        sPaid = paid;
    }
}
