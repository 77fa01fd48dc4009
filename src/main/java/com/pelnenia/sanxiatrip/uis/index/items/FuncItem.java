/*
 * Configurable home-grid entry for one of five numbered functions. The type given at construction
 * picks the icon and label resources. It is also sent with the current area's code to BusUrl to
 * build a page URL, which WebActivity opens.
 */
package com.pelnenia.sanxiatrip.uis.index.items;

import android.content.Intent;

import com.pelnenia.sanxiatrip.R;
import com.pelnenia.sanxiatrip.globals.BusUrl;
import com.pelnenia.sanxiatrip.models.data.DataModel;
import com.pelnenia.sanxiatrip.uis.index.IndexFragment;
import com.pelnenia.sanxiatrip.uis.web.WebActivity;

public class FuncItem extends IndexItem {

    /**
     * Valid values for funcType; each one picks its own icon, label and URL.
     */
    public static final int FUNC_TYPE_1 = 1;
    public static final int FUNC_TYPE_2 = 2;
    public static final int FUNC_TYPE_3 = 3;
    public static final int FUNC_TYPE_4 = 4;
    public static final int FUNC_TYPE_5 = 5;

    private int mFuncType;

    public FuncItem(IndexFragment indexFragment, int funcType) {
        super(indexFragment);
        this.mFuncType = funcType;
    }


    @Override
    public int getIconStrRes() {
        // Any type outside 1 to 5 falls back to the type 1 icon; for example, 7 gives icon_func1.
        if(mFuncType == FUNC_TYPE_1){
            return R.string.icon_func1;
        } else if(mFuncType == FUNC_TYPE_2){
            return R.string.icon_func2;
        } else if(mFuncType == FUNC_TYPE_3){
            return R.string.icon_func3;
        } else if(mFuncType == FUNC_TYPE_4){
            return R.string.icon_func4;
        } else if(mFuncType == FUNC_TYPE_5){
            return R.string.icon_func5;
        } else {
            return R.string.icon_func1;
        }
    }

    @Override
    public int getTextStrRes() {
        // Same fallback as getIconStrRes, so the icon and label stay in step.
        if(mFuncType == FUNC_TYPE_1){
            return R.string.index_grid_func1;
        } else if(mFuncType == FUNC_TYPE_2){
            return R.string.index_grid_func2;
        } else if(mFuncType == FUNC_TYPE_3){
            return R.string.index_grid_func3;
        } else if(mFuncType == FUNC_TYPE_4){
            return R.string.index_grid_func4;
        } else if(mFuncType == FUNC_TYPE_5){
            return R.string.index_grid_func5;
        } else {
            return R.string.index_grid_func1;
        }
    }

    @Override
    public void goAction() {
        // The URL uses the raw mFuncType rather than the fallback. A type of 7 therefore shows the
        // type 1 icon and label but requests the URL for 7.
        Intent intent = new Intent(indexFragment.getActivity(), WebActivity.class);
        intent.putExtra("url", BusUrl.getFuncUrl(DataModel.getInstance().getCurArea().code, mFuncType));
        indexFragment.startActivity(intent);
    }
}
