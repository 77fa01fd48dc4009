/*
 * Home-grid entry for real-time bus. It switches the host MainActivity to tab 1, whose selection
 * makes MainActivity build a location-based bus URL and load it into the second page.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;

public class BusQueryItem extends IndexItem {

    public BusQueryItem(IndexFragment indexFragment){
        super(indexFragment);
    }

    @Override
    public void goAction() {
        ((MainActivity)indexFragment.getActivity()).toTab(1);
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_bus;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_real_time;
    }
}
