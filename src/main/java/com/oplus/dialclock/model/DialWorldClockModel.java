/*
 * Engine view model for the dial world clock: customParseFromJson and customParseFromListData fill
 * the city list from JSON, createView inflates the clock layout, and setViewParams or
 * customApplyListData hands this whole model to the DialWorldClockView inside it. Cards reflect
 * whatever the last parse produced. The visibility callbacks only toggle mVisible.
 */
package com.oplus.dialclock.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.dialclock.R;
import com.oplus.dialclock.view.DialWorldClockView;
import com.oplus.smartenginecustomlib.IEngineView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialWorldClockModel extends IEngineView {
    String TAG = "DialWorldClockModel";

    /**
     * JSON keys read by customParseFromListData; each city object needs all five item keys.
     */
    String DIAL_LIST = "dial_list";
    String CITY_NAME = "mCityName";
    String TIME_ZONE = "mTimeZone";
    String TIME_ZONE_OFFSET_TIME = "mTimeZoneOffsetTime";
    String CHANGE_VALUE = "mChangeValue";
    String THEME_COLOR = "mThemeColor";

    /**
     * Cleared at each parse and returned by reference from the getter, so anyone holding it sees
     * it change.
     */
    List<WorldClockItemModel> mWorldClockItemModelList = new ArrayList<>();

    public List<WorldClockItemModel> getmWorldClockItemModelList() {
        return mWorldClockItemModelList;
    }

    public static class WorldClockItemModel {
        String mCityName;
        String mTimeZone;
        String mTimeZoneOffsetTime;
        String mChangeValue;
        /**
         * Only a default; parsing always overwrites it with the required mThemeColor int.
         */
        int mThemeColor = Color.GREEN;  // 0xff00ff00

        /**
         * Time fields start at 0 and are not set by parsing; only their setters change them.
         */
        int mHour = 0;
        int mMinute = 0;
        int mSecond = 0;

        public String getmCityName() {
            return mCityName;
        }

        public void setmCityName(String mCityName) {
            this.mCityName = mCityName;
        }

        public String getmTimeZone() {
            return mTimeZone;
        }

        public void setmTimeZone(String mTimeZone) {
            this.mTimeZone = mTimeZone;
        }

        public String getmTimeZoneOffsetTime() {
            return mTimeZoneOffsetTime;
        }

        public void setmTimeZoneOffsetTime(String mTimeZoneOffsetTime) {
            this.mTimeZoneOffsetTime = mTimeZoneOffsetTime;
        }

        public void setmChangeValue(String mChangeValue) {
            this.mChangeValue = mChangeValue;
        }

        public int getmThemeColor() {
            return mThemeColor;
        }

        public void setmThemeColor(int mThemeColor) {
            this.mThemeColor = mThemeColor;
        }

        public int getmHour() {
            return mHour;
        }

        public void setmHour(int mHour) {
            this.mHour = mHour;
        }

        public int getmMinute() {
            return mMinute;
        }

        public void setmMinute(int mMinute) {
            this.mMinute = mMinute;
        }

        public int getmSecond() {
            return mSecond;
        }

        public void setmSecond(int mSecond) {
            this.mSecond = mSecond;
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public View createView(Context context) {
        // Inflated with no parent, so the root's layout params are not applied until the view is
        // attached.
        return LayoutInflater.from(context).inflate(R.layout.layout_dialworldclock_view, null);
    }

    @Override
    public void customApplyListData(Context context, View view, ViewGroup viewGroup) {
        DialWorldClockView worldClockView = view.findViewById(R.id.view_dial_world_clock);
        worldClockView.setData(this);
    }

    @Override
    public void customParseFromJson(Context context, JSONObject jsonObject) {
        customParseFromListData(context, jsonObject);
    }

    @Override
    public void customParseFromListData(Context context, JSONObject jsonObject) {
        // Clearing first means a failed parse keeps no cities from an earlier parse.
        mWorldClockItemModelList.clear();
        try {
            // dial_list is read with getString and reparsed, so it may be stored as a nested array
            // or as a string holding one.
            JSONArray dialList = new JSONArray(jsonObject.getString(DIAL_LIST));
            for (int i = 0; i < dialList.length(); i++) {
                WorldClockItemModel tempItemModel = new WorldClockItemModel();
                JSONObject tempListObj = dialList.getJSONObject(i);
                tempItemModel.setmCityName(tempListObj.getString(CITY_NAME));
                tempItemModel.setmTimeZone(tempListObj.getString(TIME_ZONE));
                tempItemModel.setmTimeZoneOffsetTime(tempListObj.getString(TIME_ZONE_OFFSET_TIME));
                tempItemModel.setmChangeValue(tempListObj.getString(CHANGE_VALUE));
                tempItemModel.setmThemeColor(tempListObj.getInt(THEME_COLOR));
                mWorldClockItemModelList.add(tempItemModel);
            }
        } catch (Exception e) {
            // A missing key or wrong type stops the loop; cities added before it stay and the rest
            // are dropped. Example: if the third object lacks mTimeZone, only the first two
            // remain.
            Log.e(TAG, "customParseFromListData error " + e.getMessage());
        }
    }

    /**
     * True from onVisible until the next onInVisible or onRelease.
     */
    private boolean mVisible = false;

    @Override
    public void onInVisible(View view) {
        mVisible = false;
    }

    @Override
    public void onRelease(View view) {
        mVisible = false;
    }

    @Override
    public void onVisible(View view) {
        mVisible = true;
    }

    @Override
    public void setViewParams(Context context, View view, ViewGroup viewGroup) {
        customApplyListData(context, view, viewGroup);
    }
}
