/*
 * Shows the user's transaction records for one month, filtered by pay status, in a paged list with
 * pull-to-refresh and load-more, and lets the user retry failed payments. Every fetch goes through
 * transactions(), which reads the shared page number, type filter and selected month.
 * newTransactions resets to page 1 so the reply replaces the list, while loadMore raises the page
 * so the reply is appended. Retrying a payment calls the manual-pay API, then polls its result
 * once a second through a wheel timer whose ticks are handed to a Handler. Polling ends when a
 * non-"0" result arrives or five polls have been sent.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.dialog.DialogUtils;
import com.pelnenia.sanxiatrip.models.api.ApiClient;
import com.pelnenia.sanxiatrip.models.api.ResponseListener;
import com.pelnenia.sanxiatrip.models.api.bean.Transaction;
import com.pelnenia.sanxiatrip.models.api.bean.request.ApiRequest;
import com.pelnenia.sanxiatrip.models.api.bean.result.GetTransactionRecordResult;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.BasePersonalSubFragment;
import com.pelnenia.sanxiatrip.uis.base.TntCacheFragment;
import com.pelnenia.sanxiatrip.utils.DateUtils;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.tuofang.refresh.LoadMoreListView;

import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timeout;
import org.jboss.netty.util.Timer;
import org.jboss.netty.util.TimerTask;

public class TransactionsFragment extends BasePersonalSubFragment {
    /**
     * These values double as indexes into mPayTypeStrs and as the payType sent to the server, so
     * their order must match that array's labels.
     */
    public static final int TRANSACTION_TYPE_ALL = 0;
    public static final int TRANSACTION_TYPE_PAID = 1;
    public static final int TRANSACTION_TYPE_UN_PAID = 2;

    @BindView(R.id.tv_sub_title)
    TextView mTvSubTitle;
    @BindView(R.id.layout_sub_rights)
    LinearLayout mLayoutSubRights;
    @BindView(R.id.lv_transactions)
    LoadMoreListView mLvTransactions;
    @BindView(R.id.ptr_frame)
    PtrClassicFrameLayout mPtrFrame;
    @BindView(R.id.empty_view)
    TextView mEmptyView;

    private TransactionsAdapter mAdapterTransactions;
    /**
     * 1-based page of the last request; page 1 replaces the adapter list, and any higher page
     * appends to it.
     */
    private int mPageNum = 1;
    private TextView mTvType;
    private TextView mTvYearMonth;
    /**
     * Month being shown; only its year and month reach the server, formatted as yyyy-MM.
     */
    private Date mCurSelectedDate;
    private int mCurType = TRANSACTION_TYPE_ALL;
    private String[] mPayTypeStrs = new String[]{"全部", "已支付", "未支付"};

    private KProgressHUD mProgressHUD;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The callback binds the views, sets the default month, builds the UI and fetches page 1.
        // initDatas must come before initViews because initViews formats mCurSelectedDate into the
        // month label.
        return setContentView(inflater, container, R.layout.fragment_transactions,
                new TntCacheFragment.IFirstViewCreated() {

                    @Override
                    public void onFirstViewCreated(View contentView) {
                        unbinder = ButterKnife.bind(getFragmentContext(), contentView);

                        initDatas();
                        initViews();
                        newTransactions();
                    }
                });
    }


    Unbinder unbinder;

    private void initDatas() {
        mCurSelectedDate = new Date();
    }

    private void initViews() {
        mTvSubTitle.setText(R.string.transactions_title);

        // The type and month selectors are inflated into the header's right-hand slot after
        // anything already there is removed.
        final LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_transactions_funcs, null);
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutSubRights.removeAllViews();
        mLayoutSubRights.addView(layout, layoutParams);

        LinearLayout llType = layout.findViewById(R.id.layout_type);
        llType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTypeDialog();
            }
        });
        mTvType = layout.findViewById(R.id.tv_type);
        // The label starts as the entry for the current filter, which is 全部 for the default ALL.
        mTvType.setText(mPayTypeStrs[mCurType]);

        mTvYearMonth = layout.findViewById(R.id.tv_yearmonth);
        mTvYearMonth.setText(DateUtils.stringFromDate(mCurSelectedDate, "yyyy-MM"));
        mTvYearMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showYearMonthPickerDialog();
            }
        });


        mAdapterTransactions = new TransactionsAdapter(getActivityContext());
        mLvTransactions.setAdapter(mAdapterTransactions);

        // Horizontal drags don't start a refresh, and a pull only counts when the list itself
        // can't scroll further up; a completed pull reloads page 1.
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mLvTransactions, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                newTransactions();
            }
        });

        // One non-cancellable spinner is shared by the manual payment request and the polling that
        // follows it.
        mProgressHUD = KProgressHUD.create(getActivityContext())
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false);
    }

    /**
     * 支付类型筛选：0=全部，1=已支付，2=未支付
     */
    private void showSelectTypeDialog() {

        // The dialog lists mPayTypeStrs in order, so the tapped position is the new type filter.
        // For example, tapping 已支付 gives position 1, TRANSACTION_TYPE_PAID, and reloads page 1.
        DialogPlus.newDialog(getActivityContext())
                .setAdapter(new ArrayAdapter<String>(getActivityContext(),
                        R.layout.dialog_list_item, R.id.text, mPayTypeStrs))
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
                        if (mTvType != null)
                            mTvType.setText((String) item);
                        mCurType = position;
                        newTransactions();
                        dialog.dismiss();
                    }
                })
                .setGravity(Gravity.CENTER)
                .create().show();
    }


    private void showYearMonthPickerDialog() {
        // The picker opens on the current month and allows months from a fixed earliest one up to
        // now, because endDate is left at the current time.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.setTime(mCurSelectedDate);

        Calendar startDate = Calendar.getInstance();
        startDate.set(2019, 9, 1);
        Calendar endDate = Calendar.getInstance();

        //时间选择器
        TimePickerView pvTime = new TimePickerBuilder(getActivityContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The picked date replaces the month, its label is reformatted and page 1 of that
                // month is fetched; only year and month are formatted, so the day and time of the
                // returned date don't matter.
                mCurSelectedDate = date;
                mTvYearMonth.setText(DateUtils.stringFromDate(mCurSelectedDate, "yyyy-MM"));
                newTransactions();
            }
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .isCenterLabel(true) //是否只显示中间的label
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * Every filter, month or pull change goes through here; resetting to page 1 makes the reply
     * replace the list instead of appending to it.
     */
    void newTransactions() {
        mPageNum = 1;
        transactions();
    }

    /**
     * 交易记录
     */
    private void transactions() {
        // Each request asks for 20 rows of the selected month and status filter. For example, page
        // 2 with the PAID filter sends pageNum 2, pageSize 20 and payType 1.
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("pageNum", String.valueOf(mPageNum));
        request.addParam("pageSize", String.valueOf(20));
        request.addParam("payType", String.valueOf(mCurType));
        request.addParam("yearMonth", DateUtils.stringFromDate(mCurSelectedDate, "yyyy-MM"));

        ApiClient.getInstance().getTransactionRecordByMonth(request, getActivityContext(),
                new ResponseListener<GetTransactionRecordResult>() {
                    @Override
                    public void onSuccess(String message, GetTransactionRecordResult result) {
                        if (result == null) {
                            showMessage(message);
                        } else {
                            // Page 1 decides the empty state and ends the pull-to-refresh; later
                            // pages only append and end the load-more footer.
                            if (mPageNum == 1) {
                                // A null or empty first page shows the empty view in place of the
                                // list.
                                if (result.getTransactions() == null || result.getTransactions().size() == 0) {
                                    mEmptyView.setVisibility(View.VISIBLE);
                                    mLvTransactions.setVisibility(View.GONE);
                                } else {
                                    mEmptyView.setVisibility(View.GONE);
                                    mLvTransactions.setVisibility(View.VISIBLE);
                                }
                                // setTransactions stores the list itself, so a null page leaves
                                // the adapter with no rows and getCount returns 0.
                                mAdapterTransactions.setTransactions(result.getTransactions());
                                mPtrFrame.refreshComplete();
                            } else {
                                mAdapterTransactions.addTransactions(result.getTransactions());
                                mLvTransactions.onLoadMoreComplete();
                            }
                            mAdapterTransactions.notifyDataSetChanged();
                            // Load-more stays armed only while pages remain. With totalPage 3,
                            // pages 1 and 2 set the listener, and page 3 clears it so scrolling
                            // further fetches nothing.
                            if (result.getTotalPage() > mPageNum) {
                                mLvTransactions.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        loadMore();
                                    }
                                });
                            } else {
                                mLvTransactions.setOnLoadMoreListener(null);
                            }
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // A failure ends whichever indicator the request belongs to, chosen by
                        // page number as on success, then shows the server message.
                        if (mPageNum == 1) {
                            mPtrFrame.refreshComplete();
                        } else {
                            mLvTransactions.onLoadMoreComplete();
                        }
                        showMessage(message);
                    }
                });
    }


    /**
     * The page is raised before the request, so the reply sees mPageNum > 1 and appends.
     */
    private void loadMore() {
        mPageNum++;
        transactions();
    }

    public class TransactionsAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater mInflater;
        private List<Transaction> mTransactions;

        public TransactionsAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        /**
         * Keeps the given list reference rather than a copy; null means no rows.
         */
        public void setTransactions(List<Transaction> transactions) {
            mTransactions = transactions;
        }

        /**
         * Creates the list on first use so appending after an empty state works; addAll needs a
         * non-null incoming list.
         */
        public void addTransactions(List<Transaction> transactions) {
            if (mTransactions == null)
                mTransactions = new ArrayList<>();
            mTransactions.addAll(transactions);
        }

        @Override
        public int getCount() {
            return mTransactions == null ? 0 : mTransactions.size();
        }

        @Override
        public Transaction getItem(int i) {
            return mTransactions.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row position serves as the item id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            ViewHolder holder;
            // Rows are recycled. A new row gets a holder stored in its tag, and a reused row takes
            // the holder back from the tag, so views are looked up once per row.
            if (view == null) {
                view = mInflater.inflate(R.layout.list_item_transaction, viewgroup, false);
                holder = new ViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final Transaction transaction = mTransactions.get(i);
            holder.mTvType.setText(transaction.getPayStatusStr());
            holder.mTvTime.setText(transaction.getCreateTime("yyyy-MM-dd HH:mm:ss"));
            holder.mTvAmount.setText(String.format("支付金额：-%s", transaction.getPayAmountStr()));
            // The pay button appears only for failed payments. Its listener is set on every bind,
            // so a recycled row retries the transaction it now shows and not an earlier one.
            holder.mBtnPay.setVisibility(transaction.payStatus == Transaction.PAY_STATUS_PAY_FAIL ? View.VISIBLE : View.GONE);
            holder.mBtnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toManualPay(transaction);
                }
            });
            return view;
        }

        class ViewHolder {
            @BindView(R.id.tv_type)
            TextView mTvType;
            @BindView(R.id.tv_time)
            TextView mTvTime;
            @BindView(R.id.tv_amount)
            TextView mTvAmount;
            @BindView(R.id.btn_pay)
            Button mBtnPay;

            /**
             * ButterKnife fills the four fields from the row through the generated ViewHolder
             * binding.
             */
            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }
        }
    }

    /**
     * Transaction whose manual payment is being polled; its tradeNo goes into each poll, and its
     * status is updated when polling ends under the ALL filter.
     */
    private Transaction mCurGetPayResultTransaction;
    /**
     * 人工支付
     *
     * @param transaction
     */
    private void toManualPay(final Transaction transaction) {
        // The spinner stays up from here until the pay request fails or polling ends.
        if (mProgressHUD != null && !mProgressHUD.isShowing())
            mProgressHUD.show();

        // The request carries the selected month along with the row's trade number.
        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("yearMonth", DateUtils.stringFromDate(mCurSelectedDate, "yyyy-MM"));
        request.addParam("tradeNo", transaction.tradeNo);
        ApiClient.getInstance().manualPay(request, getActivityContext(),
                new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String message, String result) {
                        // The local status leaves PAY_STATUS_PAY_FAIL at once, so the row's pay
                        // button hides before the result is known.
                        transaction.payStatus = Transaction.PAY_STATUS_PAYING;
                        mAdapterTransactions.notifyDataSetChanged();

                        mCurGetPayResultTransaction = transaction;
                        startPayResultTimer();
                    }

                    @Override
                    public void onFail(String message) {
                        if (mProgressHUD != null)
                            mProgressHUD.dismiss();
                        showMessage(message);
                    }
                });
    }

    /**
     * Number of polls sent since the last start; it is counted when a poll is sent, not when the
     * poll answers.
     */
    private int mGetManualPayResultTimes = 0;
    private static final int GET_MANUAL_PAY_RESULT_MSG = 22;
    private static final int GET_MANUAL_PAY_RESULT_TIME_TICK = 1; //second
    private Timer mTimer = null;
    /**
     * Runs on the timer's own thread, so it only posts a message; the poll and any UI change then
     * run on the Handler's thread.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run(Timeout timeout) throws Exception {
            Message.obtain(mHandler, GET_MANUAL_PAY_RESULT_MSG).sendToTarget();
        }
    };

    /**
     * 循环定时器
     */
    public void startPayResultTimer() {
        // Resets the count, polls once right away and arms the first one-second tick. If a timer
        // already exists, its running tick chain keeps going and no second chain is started.
        mGetManualPayResultTimes = 0;
        getManualPayResult();

        if (mTimer == null) {
            mTimer = new HashedWheelTimer();
            mTimer.newTimeout(mTimerTask, GET_MANUAL_PAY_RESULT_TIME_TICK, TimeUnit.SECONDS);
        }
    }

    public void stopPayResultTimer() {
        if (mTimer != null) {
            // Stopping the wheel timer ends its worker thread and pending timeouts. Nulling the
            // field makes the Handler drop a tick already queued and makes the next start create a
            // fresh timer.
            mTimer.stop();
            mTimer = null;
        }
    }

    /**
     * The no-argument Handler uses the Looper of the thread that creates the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each timeout fires once, so the next tick is scheduled here. This keeps polling
            // every second until stopPayResultTimer runs; a tick still queued then is dropped.
            if (msg.what == GET_MANUAL_PAY_RESULT_MSG && mTimer != null) {
                getManualPayResult();
                // reuse the timerTask
                mTimer.newTimeout(mTimerTask, GET_MANUAL_PAY_RESULT_TIME_TICK, TimeUnit.SECONDS);
            }
        }
    };

    /**
     * 轮询人工支付结果，结果为0时继续轮询，最多5次
     */
    private void getManualPayResult() {
        // With no transaction to check, polling stops and the spinner closes.
        if(mCurGetPayResultTransaction == null) {
            stopPayResultTimer();
            if (mProgressHUD != null)
                mProgressHUD.dismiss();
            return;
        }

        mGetManualPayResultTimes++;

        ApiRequest request = new ApiRequest();
        request.addParam("userNo", DataModel.getInstance().getUserNo());
        request.addParam("yearMonth", DateUtils.stringFromDate(mCurSelectedDate, "yyyy-MM"));
        request.addParam("tradeNo", mCurGetPayResultTransaction.tradeNo);

        ApiClient.getInstance().getManualPayResult(request, getActivityContext(),
                new ResponseListener<String>() {
                    @Override
                    public void onSuccess(String message, String result) {
                        // A result of "0" means keep polling until five polls have been sent: the
                        // immediate poll plus ticks at about 1, 2, 3 and 4 seconds, so the fifth
                        // "0" stops the timer. Any other result, empty included, ends polling at
                        // once.
                        if (!TextUtils.isEmpty(result) && result.equalsIgnoreCase("0")) {
                            if (mGetManualPayResultTimes >= 5) {
                                stopPayResultTimer();
                                if (mProgressHUD != null)
                                    mProgressHUD.dismiss();
                            }
                        } else {
                            stopPayResultTimer();
                            if (mProgressHUD != null)
                                mProgressHUD.dismiss();

                            try {
                                // Under the ALL filter a numeric result becomes the row's new
                                // status. Under a status filter the row may no longer belong, so
                                // page 1 is refetched. A non-numeric or empty result leaves the
                                // rows as they are, and the dialog below still shows.
                                int status = Integer.valueOf(result);
                                if(mCurType == TRANSACTION_TYPE_ALL) {
                                    mCurGetPayResultTransaction.payStatus = status;
                                    mAdapterTransactions.notifyDataSetChanged();
                                } else {
                                    //重新刷新数据
                                    newTransactions();
                                }
                            } catch (NumberFormatException e) {
                            }

                            DialogUtils.showDialogSucc(getActivityContext(), true,
                                    message, getString(R.string.dialog_btn_confirm), null);
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // A failed poll is ignored unless it is the fifth or later, in which case
                        // polling stops as it does after a fifth "0".
                        if (mGetManualPayResultTimes >= 5){
                            stopPayResultTimer();
                            if (mProgressHUD != null)
                                mProgressHUD.dismiss();
                        }
                    }
                });
    }

    @Override
    public int getTitle() {
        return R.string.transactions_title;
    }
}
