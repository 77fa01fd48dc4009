/*
 * The "我的" tab shows the login state, opens login or the wallet, and stacks sub-pages in
 * container_sub through the child fragment manager. Each push or pop fires the back-stack
 * listener. The listener runs updateSubPage, which shows or hides the header with its back button
 * and title. The fragment is registered with EventBus from onCreate to onDestroy, so a posted
 * EventMainTabWallet opens the wallet.
 */
package com.pelnenia.sanxiatrip.uis.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.events.EventMainTabWallet;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.base.BasePersonalSubFragment;
import com.pelnenia.sanxiatrip.uis.base.TntCacheFragment;
import com.pelnenia.sanxiatrip.uis.common.LoginActivity;
import com.pelnenia.sanxiatrip.uis.personal.wallet.WalletFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "我的"：登录状态、钱包入口；子页面（钱包、交易记录、退款）叠放在 container_sub 中
 */
public class PersonalFragment extends TntCacheFragment {
    private TextView mTvUser;
    private View mLayoutSub;
    private TextView mTvSubPageTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the fragment's whole lifetime, not just while its view exists, so an
        // event still arrives while the view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so the lookups and listeners in this callback are set up only once.
        return setContentView(inflater, container, R.layout.fragment_personal, new IFirstViewCreated() {
            @Override
            public void onFirstViewCreated(View view) {
                mTvUser = view.findViewById(R.id.tv_user);
                mLayoutSub = view.findViewById(R.id.layout_sub);
                mTvSubPageTitle = view.findViewById(R.id.tv_sub_page_title);
                mTvUser.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When a user is logged in, the click does nothing.
                        if (!DataModel.getInstance().alreadyLogin()) {
                            toLogin();
                        }
                    }
                });
                view.findViewById(R.id.layout_wallet).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toWallet();
                    }
                });
                view.findViewById(R.id.tv_sub_back).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pops the top sub-page; the listener below then updates the header.
                        getChildFragmentManager().popBackStack();
                    }
                });
                // Added once, because this callback runs once; every change to the back stack
                // refreshes the header.
                getChildFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
                    @Override
                    public void onBackStackChanged() {
                        updateSubPage();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs again on return from LoginActivity, so the label reflects a login made there.
        UserMessage user = DataModel.getInstance().getUserMessage();
        if (!DataModel.getInstance().alreadyLogin()) {
            mTvUser.setText("未登录，点击登录");
        } else {
            // Shows the user name when a user message is stored, else falls back to the user
            // number.
            mTvUser.setText(user == null ? DataModel.getInstance().getUserNo() : user.getUserName());
        }
    }

    private void toLogin() {
        startActivity(new Intent(getActivityContext(), LoginActivity.class));
    }

    private void toWallet() {
        if (!DataModel.getInstance().alreadyLogin()) {
            toLogin();
        } else {
            // Each call adds a new WalletFragment: two taps stack two wallet pages, and Back pops
            // them one at a time.
            addFragment(new WalletFragment());
        }
    }

    /**
     * Shows a sub-page above the current one; the back arrow returns to the one below.
     */
    public void addFragment(BasePersonalSubFragment fragment) {
        // With replace plus addToBackStack, popping brings back the page below. The commit runs
        // later, and the back-stack listener then updates the header.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.container_sub, fragment)
                .addToBackStack(null)
                .commit();
    }

    private void updateSubPage() {
        Fragment top = getChildFragmentManager().findFragmentById(R.id.container_sub);
        // The header shows only while the back stack has entries and the top fragment is a
        // sub-page; popping the last entry gives count 0 and hides it.
        boolean shown = getChildFragmentManager().getBackStackEntryCount() > 0 && top instanceof BasePersonalSubFragment;
        mLayoutSub.setVisibility(shown ? View.VISIBLE : View.GONE);
        if (shown) {
            // getTitle returns a string resource id, which setText(int) resolves to text.
            mTvSubPageTitle.setText(((BasePersonalSubFragment) top).getTitle());
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, wherever the event was posted, so the fragment
     * transaction runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMainTabWallet event) {
        toWallet();
    }
}
