/*
 * Keeps login state, the cached user, the area list, the chosen area and a first-launch flag.
 * Everything except the area list lives in one private SharedPreferences file written with apply;
 * the area list stays in memory and is refilled through setAreas. ApiClient reads alreadyLogin and
 * getToken for each request. getCurArea falls back from the chosen area to the first listed area,
 * then to a built-in default. init must run before getInstance returns non-null.
 */
package com.pelnenia.sanxiatrip.models.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelnenia.sanxiatrip.models.api.bean.Area;
import com.pelnenia.sanxiatrip.models.api.bean.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用数据：登录信息、用户信息、地区、首次启动标记。登录信息、用户信息和所选地区保存在
 * SharedPreferences 中，重启后仍在。
 */
public class DataModel {
    private static final String PREFS = "data_model";
    private static final String KEY_USER_NO = "user_no";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_MESSAGE = "user_message";
    private static final String KEY_AREA = "area";
    private static final String KEY_LAUNCHED = "launched";

    private static DataModel sInstance;

    private final SharedPreferences mPrefs;
    private final Gson mGson = new Gson();
    private List<Area> mAreas = new ArrayList<>();
    private Area mCurArea;
    private Area mDefaultArea;

    private DataModel(Context context) {
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Restores the saved area; with nothing saved, fromJson receives null and returns null.
        mCurArea = mGson.fromJson(mPrefs.getString(KEY_AREA, null), Area.class);
    }

    public static void init(Context context) {
        sInstance = new DataModel(context.getApplicationContext());
    }

    public static DataModel getInstance() {
        return sInstance;
    }

    /*================================ 登录 ================================*/

    public boolean alreadyLogin() {
        // Both the user number and the token must be non-empty; either being empty counts as
        // logged out.
        return !TextUtils.isEmpty(getUserNo()) && !TextUtils.isEmpty(getToken());
    }

    /**
     * Keeps the user number and token the login reply carries, with the user message.
     */
    public void login(UserMessage userMessage) {
        // apply updates the in-memory values at once, so the next getToken and ApiClient request
        // already see the new token.
        mPrefs.edit().putString(KEY_USER_NO, userMessage.getUserNo())
                .putString(KEY_TOKEN, userMessage.getToken()).apply();
        setUserMessage(userMessage);
    }

    public String getUserNo() {
        return mPrefs.getString(KEY_USER_NO, "");
    }

    public String getToken() {
        return mPrefs.getString(KEY_TOKEN, "");
    }

    public UserMessage getUserMessage() {
        // Parsed again on each call, so each call returns a new object, or null when nothing is
        // stored.
        return mGson.fromJson(mPrefs.getString(KEY_USER_MESSAGE, null), UserMessage.class);
    }

    public void setUserMessage(UserMessage userMessage) {
        mPrefs.edit().putString(KEY_USER_MESSAGE, mGson.toJson(userMessage)).apply();
    }

    /*================================ 地区 ================================*/

    public List<Area> getAreas() {
        return mAreas;
    }

    public void setAreas(List<Area> areas) {
        // null is replaced by an empty list, so getCurArea and isAreaValid can iterate without a
        // check.
        mAreas = areas == null ? new ArrayList<Area>() : areas;
    }

    /**
     * The chosen area, else the first area from the server, else the default area 万州区; never null.
     */
    public Area getCurArea() {
        // The first server area becomes the current one in memory only; it is not written to
        // preferences the way setArea writes it.
        if (mCurArea == null && !mAreas.isEmpty()) {
            mCurArea = mAreas.get(0);
        }
        if (mCurArea == null) {
            // Kept apart from mCurArea, so the first server area still takes over once areas arrive.
            if (mDefaultArea == null) {
                mDefaultArea = new Area();
                mDefaultArea.name = "万州区";
                mDefaultArea.code = "500101";
            }
            return mDefaultArea;
        }
        return mCurArea;
    }

    /**
     * Saved as JSON; a null area clears the choice, so getCurArea falls back again, including
     * after a restart.
     */
    public void setArea(Area area) {
        mCurArea = area;
        mPrefs.edit().putString(KEY_AREA, mGson.toJson(area)).apply();
    }

    /**
     * An area is valid when it has a code and that code is among the areas the server gave.
     */
    public boolean isAreaValid(Area area) {
        if (area == null || TextUtils.isEmpty(area.code)) {
            return false;
        }
        for (Area a : mAreas) {
            // Matches on code only, ignoring case; with an empty area list, every area is invalid.
            if (area.code.equalsIgnoreCase(a.code)) {
                return true;
            }
        }
        return false;
    }

    /*================================ 启动 ================================*/

    public boolean isFirstLaunch() {
        // True until launched() has stored the flag in preferences.
        return !mPrefs.getBoolean(KEY_LAUNCHED, false);
    }

    public void launched() {
        mPrefs.edit().putBoolean(KEY_LAUNCHED, true).apply();
    }
}
