/*
 * Shows the signed-in user's wallet balance and sends taps on the wallet rows to recharge,
 * refunds, transactions or a web payment-center page. The balance is fetched again on every
 * resume. The server's string is read as hundredths and shown with two decimals. Refunds and
 * transactions are pushed into the parent PersonalFragment. The payment center takes two steps:
 * the page URL is fetched first, then opened in WebActivity with the user number and token
 * appended.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.BasePersonalSubFragment;
import com.pelnenia.sanxiatrip.uis.base.TntCacheFragment;
import com.pelnenia.sanxiatrip.uis.personal.PersonalFragment;
import com.pelnenia.sanxiatrip.uis.recharge.YKRechargeActivity;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

public class WalletFragment extends BasePersonalSubFragment {
    @BindView(R.id.tv_balance)
    TextView mTvBalance;
    Unbinder unbinder;

    @Override
    public int getTitle() {
        return R.string.wallet_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return setContentView(inflater, container, R.layout.fragment_wallet, new TntCacheFragment.IFirstViewCreated() {
            @Override
            public void onFirstViewCreated(View view) {
                // Binding runs only in the first-view callback, so the fields are filled once even
                // if the cached view is reused later.
                unbinder = ButterKnife.bind(getFragmentContext(), view);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume lets the figure reflect a recharge made in YKRechargeActivity
        // as soon as the user comes back.
        getBalance();
    }

    private void getBalance() {
        ApiClient.getInstance().getBalance(
                DataModel.getInstance().getUserNo(),
                getActivityContext(), new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String msg, String result) {
                        // An empty result leaves whatever text the view already shows.
                        if (!TextUtils.isEmpty(result)) {
                            // The result must be numeric text in hundredths; for example "1234"
                            // gives 12.34f, which the next line shows as "12.34".
                            float balance = Float.valueOf(result) / 100;
                            mTvBalance.setText(String.format("%.2f", balance));
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        showMessage(msg);
                    }
                });
    }

    @OnClick(R.id.layout_recharge)
    public void toRecharge(){
        Intent intent = new Intent(getActivityContext(), YKRechargeActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.layout_refund)
    public void toRefund(){
        toFragment(new RefundsFragment());
    }

    @OnClick(R.id.layout_transactions)
    public void toTransactions(){
        toFragment(new TransactionsFragment());
    }

    @OnClick(R.id.layout_manager)
    public void getPayCenterUrl() {
        ApiClient.getInstance().getPayCenterUrl(getActivityContext(), new ResponseListener<String>() {
            @Override
            public void onSuccess(String msg, String url) {
                // A success with no URL has nothing to open, so the server message is shown
                // instead.
                if (TextUtils.isEmpty(url)) {
                    showMessage(msg);
                } else {
                    toPayCenterAC(url);
                }
            }

            @Override
            public void onFail(String msg) {
                showMessage(msg);
            }
        });
    }

    private void toPayCenterAC(String url) {
        // Builds the URL as the returned page address followed by "?userNo=…&token=…", with the
        // values inserted as-is; the address is expected to carry no query string of its own.
        String finalUrl = String.format("%s?userNo=%s&token=%s", url,
                DataModel.getInstance().getUserNo(), DataModel.getInstance().getToken());
        Intent intent = new Intent(getActivityContext(), WebActivity.class);
        intent.putExtra("url", finalUrl);
        startActivity(intent);
    }

    /**
     * The parent must be a PersonalFragment, or the cast throws ClassCastException; the parent
     * decides how the new sub-fragment is stacked.
     */
    private void toFragment(BasePersonalSubFragment fragment) {
        ((PersonalFragment) getParentFragment()).addFragment(fragment);
    }
}
