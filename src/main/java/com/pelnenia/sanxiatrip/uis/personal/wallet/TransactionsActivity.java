/*
 * Shows TransactionsFragment as a screen of its own, inside a container built in code.
 */
package com.pelnenia.sanxiatrip.uis.personal.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.uis.base.TntNavigatorActivity;

/**
 * 交易记录（独立页面），内容为 TransactionsFragment
 */
public class TransactionsActivity extends TntNavigatorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        // The container gets a generated id so the transaction below can name it as the fragment's
        // parent.
        container.setId(View.generateViewId());
        setContentView(container);
        setTitle(R.string.transactions_title);

        // The fragment is added only on a fresh start, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), new TransactionsFragment()).commit();
        }
    }
}
