/*
 * Home-grid entry for online recharge. Logged-out users are routed to the fragment's login flow;
 * logged-in users get YKRechargeActivity started from the fragment.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import android.content.Intent;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.recharge.YKRechargeActivity;

public class OnlineRechargeItem extends IndexItem {

    public OnlineRechargeItem(IndexFragment indexFragment) {
        super(indexFragment);
    }

    @Override
    public void goAction() {
        // Checked on each goAction call, so a login made after the grid was built is picked up.
        if(!DataModel.getInstance().alreadyLogin()){
            indexFragment.toLogin();
        } else {
            Intent intent = new Intent(indexFragment.getActivity(), YKRechargeActivity.class);
            indexFragment.startActivity(intent);
        }
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_yk_recharge;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_yk_recharge;
    }
}
