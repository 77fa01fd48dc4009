/*
 * Home-grid entry that switches MainActivity to tab 2. Checking that tab makes MainActivity load
 * the route-planning URL into the third page and show it.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.main.MainActivity;

public class RouteItem extends IndexItem {

    public RouteItem(IndexFragment indexFragment) {
        super(indexFragment);
    }

    @Override
    public void goAction() {
        ((MainActivity)indexFragment.getActivity()).toTab(2);
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_route;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_route;
    }
}
