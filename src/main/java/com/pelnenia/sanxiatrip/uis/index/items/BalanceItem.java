/*
 * Home-grid entry that opens the wallet. A logged-out user is sent to login; otherwise the host
 * MainActivity switches to tab 3 and a wallet event is posted on the default EventBus.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.events.EventMainTabWallet;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;

import org.greenrobot.eventbus.EventBus;

public class BalanceItem extends IndexItem {

    public BalanceItem(IndexFragment indexFragment) {
        super(indexFragment);
    }

    @Override
    public void goAction() {
        if(!DataModel.getInstance().alreadyLogin()){
            indexFragment.toLogin();
        } else {
            ((MainActivity) indexFragment.getActivity()).toTab(3);
            // Posted right after toTab(3), but MainActivity changes the pager page only after a 10
            // ms delay.
            EventBus.getDefault().post(new EventMainTabWallet());
        }
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_balance;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_balance;
    }
}
