/*
 * Lists the user's recharge records with their refund state and lets a record that is not refunded
 * be refunded. onCreateView uses the transactions layout, wires pull-to-refresh to refunds() and
 * starts the first fetch. Each reply either replaces the whole adapter or shows the empty view. A
 * row's button asks for confirmation; refund() then posts the record's id and, on success, calls
 * refunds() again, so the row's new state comes from the server.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.dialog.DialogUtils;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.Transaction;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.BasePersonalSubFragment;

import java.util.List;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

/**
 * 退款：充值记录及其退款状态，未退款的可申请退款。与交易记录共用页面布局。
 */
public class RefundsFragment extends BasePersonalSubFragment {
    private ListView mLvRefunds;
    private TextView mEmptyView;
    private PtrClassicFrameLayout mPtrFrame;

    @Override
    public int getTitle() {
        return R.string.refunds_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up, and the first load started, inside the callback handed to
        // setContentView.
        return setContentView(inflater, container, R.layout.fragment_transactions, new IFirstViewCreated() {
            @Override
            public void onFirstViewCreated(View view) {
                ((TextView) view.findViewById(R.id.tv_sub_title)).setText(R.string.refunds_title);
                mLvRefunds = view.findViewById(R.id.lv_transactions);
                mEmptyView = view.findViewById(R.id.empty_view);
                mPtrFrame = view.findViewById(R.id.ptr_frame);
                // Pulling down runs the same request as the first load.
                mPtrFrame.setPtrHandler(new PtrDefaultHandler() {
                    @Override
                    public void onRefreshBegin(PtrFrameLayout frame) {
                        refunds();
                    }
                });
                refunds();
            }
        });
    }

    private void refunds() {
        ApiClient.getInstance().getRechargeRecords(DataModel.getInstance().getUserNo(), getActivityContext(),
                new ResponseListener<List<Transaction>>() {
                    @Override
                    public void onSuccess(String message, List<Transaction> records) {
                        if (!isAdded()) return; // left before the records arrived: no context for the rows
                        // This ends the pull animation for both pulled loads and the first load.
                        mPtrFrame.refreshComplete();
                        // Null and empty replies are treated alike. For example, [] shows the
                        // empty view and hides the list, and any earlier adapter stays set but
                        // hidden.
                        boolean empty = records == null || records.isEmpty();
                        mEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
                        mLvRefunds.setVisibility(empty ? View.GONE : View.VISIBLE);
                        if (!empty) {
                            // A new adapter is made for each reply, so a refresh replaces the rows
                            // instead of appending to them.
                            mLvRefunds.setAdapter(new RefundsAdapter(records));
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // A failure keeps whatever list or empty view was shown before.
                        mPtrFrame.refreshComplete();
                        showMessage(message);
                    }
                });
    }

    /**
     * Asks the server to refund one recharge record, identified by its id and the user number.
     */
    private void refund(Transaction record) {
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("id", record.getThisId());
        ApiClient.getInstance().refund(request, getActivityContext(), new ResponseListener<String>() {
            @Override
            public void onSuccess(String message, String data) {
                showMessage(message);
                // Reloading lets the refunded row show its new state and hide its button.
                refunds();
            }

            @Override
            public void onFail(String message) {
                showMessage(message);
            }
        });
    }

    /**
     * Rows reuse the transaction row: state, time, amount, and the button as "申请退款".
     */
    private class RefundsAdapter extends ArrayAdapter<Transaction> {
        RefundsAdapter(List<Transaction> records) {
            super(getActivityContext(), R.layout.list_item_transaction, records);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Only new rows are inflated. Every field, including the button's visibility and
            // listener, is set again below. A row reused from a refunded record therefore does not
            // keep that record's state.
            if (view == null) {
                view = LayoutInflater.from(getContext()).inflate(R.layout.list_item_transaction, parent, false);
            }
            final Transaction record = getItem(position);
            // Any state other than STATE_REFUNDED shows as not refunded, with the button visible.
            boolean refunded = record.getState() == Transaction.STATE_REFUNDED;
            ((TextView) view.findViewById(R.id.tv_type)).setText(refunded ? "已退款" : "未退款");
            ((TextView) view.findViewById(R.id.tv_time)).setText(record.getCreateTime("yyyy-MM-dd HH:mm:ss"));
            ((TextView) view.findViewById(R.id.tv_amount)).setText("充值金额：" + record.getRechargeMoneyStr());
            // The transaction row's pay button is reused as the refund button.
            Button btnRefund = view.findViewById(R.id.btn_pay);
            btnRefund.setText("申请退款");
            btnRefund.setVisibility(refunded ? View.GONE : View.VISIBLE);
            // The listener is set on each bind so it holds this position's record, not that of the
            // row the view came from.
            btnRefund.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The refund request is made only from the dialog's button callback, so
                    // dismissing the dialog sends nothing.
                    DialogUtils.showDialog(getActivityContext(), true, true,
                            "确定退款 " + record.getRechargeMoneyStr() + " 元？", null, "退款", true,
                            new DialogUtils.BtnListener() {
                                @Override
                                public void onBtn() {
                                    refund(record);
                                }
                            });
                }
            });
            return view;
        }
    }
}
