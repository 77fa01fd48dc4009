// Stand-in for the ConvenientBanner library's CBViewHolderCreator (not served by any registry here).
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Makes the holder for one banner page; the page view is inflated from getLayoutId().
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
