/*
 * Home-grid entry that opens the service hall web page. BusUrl builds the URL from the current
 * area's code, and it is passed to WebActivity under the "url" extra with no login check.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import android.content.Intent;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.globals.BusUrl;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

public class ServiceCenterItem extends IndexItem {

    public ServiceCenterItem(IndexFragment indexFragment) {
        super(indexFragment);
    }

    @Override
    public void goAction() {
        Intent intent = new Intent(indexFragment.getActivity(), WebActivity.class);
        // getCurArea() is read on each call, so a change of area changes the page that opens.
        intent.putExtra("url", BusUrl.getServiceCenterUrl(DataModel.getInstance().getCurArea().code));
        indexFragment.startActivity(intent);
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_service_hall;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_service_hall;
    }
}
