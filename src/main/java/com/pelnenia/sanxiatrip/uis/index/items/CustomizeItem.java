/*
 * Home-grid entry that opens a customized-bus web page. It reads the current location from
 * LocationModel, falling back to fixed coordinates, and the user's number, phone and name from
 * DataModel. BusUrl turns these into a URL, and WebActivity is started with it under the "url"
 * extra.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import android.content.Intent;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.globals.BusUrl;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.models.locations.LocationModel;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

public class CustomizeItem extends IndexItem {

    public CustomizeItem(IndexFragment indexFragment) {
        super(indexFragment);
    }

    @Override
    public void goAction() {
        BDLocation bdLocation = LocationModel.getInstance().getLocation();
        // Fixed fallback coordinates, kept as strings because BusUrl takes them as text. They are
        // used when there is no location, or when a component reads as 0 or Double.MIN_VALUE.
        String longitude = "106.550464";
        String latitude = "29.563761";
        String tel = "";
        String userName = "";
        if(bdLocation != null){
            longitude = (0 == bdLocation.getLongitude() || Double.MIN_VALUE == bdLocation.getLongitude()) ?
                    "106.550464" : String.valueOf(bdLocation.getLongitude());
            latitude = (0 == bdLocation.getLatitude() || Double.MIN_VALUE == bdLocation.getLatitude()) ?
                    "29.563761" : String.valueOf(bdLocation.getLatitude());
        }
        UserMessage userMessage = DataModel.getInstance().getUserMessage();
        if(userMessage != null){
            // A null or empty phone or name becomes an empty string, so the URL never gets null
            // for these. With no UserMessage at all, both stay empty.
            tel = TextUtils.isEmpty(userMessage.getTel()) ? "" : userMessage.getTel();
            userName = TextUtils.isEmpty(userMessage.getUserName()) ? "" : userMessage.getUserName();
        }
        String url = BusUrl.getCustomizeBusUrl(longitude, latitude, DataModel.getInstance().getUserNo(), tel, userName);
        Intent intent = new Intent(indexFragment.getActivity(), WebActivity.class);
        intent.putExtra("url", url);
        indexFragment.startActivity(intent);
    }

    @Override
    public int getIconStrRes() {
        return R.string.icon_customize;
    }

    @Override
    public int getTextStrRes() {
        return R.string.index_grid_customize;
    }
}
