/*
 * Home-grid entry for the transaction list. A logged-in user gets TransactionsActivity started
 * from the fragment; others are sent to login through the fragment.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import android.content.Intent;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.personal.wallet.TransactionsActivity;

public class TransactionsItem extends IndexItem {

    public TransactionsItem(IndexFragment indexFragment) {
        super(indexFragment);
    }

    @Override
    public void goAction() {
        // Same login gate as the recharge and balance items; the check runs on each goAction call.
        if(!DataModel.getInstance().alreadyLogin()){
            indexFragment.toLogin();
        } else {
            Intent intent = new Intent(indexFragment.getActivity(), TransactionsActivity.class);
            indexFragment.startActivity(intent);
        }
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_transaction;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_transaction;
    }
}
