/*
 * Home-grid entry that delegates to MainActivity.toQrcode. That is the same method bound to the
 * main screen's QR code layout, so the login check and the QrcodeActivity launch live in one
 * place.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;

public class QrcodeItem  extends IndexItem {

    public QrcodeItem(IndexFragment indexFragment) {
        super(indexFragment);
    }

    @Override
    public void goAction() {
        ((MainActivity)indexFragment.getActivity()).toQrcode();
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_card;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_card;
    }

}
