/*
 * Maps an action name to one call on the ApiUtils singleton, pulling that call's arguments out of
 * a JSON object by fixed keys. invoke is the entry point: each case reads only the keys its call
 * needs and forwards them with the target view. A name that matches no case does nothing.
 */
package com.oplus.annotationcompiler;

import android.view.View;

import com.oplus.smartengine.utils.ApiUtils;

import org.json.JSONObject;

/**
 * Finds the specific API in {@link ApiUtils} according to the API name and calls it with the
 * parameters read from the input.
 */
public class ClickApiCollect {

    /**
     * Missing keys never throw here: the org.json opt getters fall back to "" for strings, 0 for
     * ints and longs, false for booleans and NaN for doubles. For example, {"id":"v1"} under
     * "setAlpha" forwards alpha as NaN. Cases such as "runAnim" never read input, so a null input
     * only fails on cases that use it.
     */
    public static void invoke(String name, View target, JSONObject input) {
        // String switch matching is exact and case-sensitive, and a null name throws
        // NullPointerException before any case is tried.
        switch (name) {
            case "runAnim":
                ApiUtils.INSTANCE.runAnim(target);
                break;
            case "endAnim":
                ApiUtils.INSTANCE.endAnim(target);
                break;
            case "runAnimDelay":
                // The delay is read as a long. An absent "delay" key gives 0.
                ApiUtils.INSTANCE.runAnimDelay(target, input.optLong("delay"));
                break;
            case "pauseAllVideo":
                ApiUtils.INSTANCE.pauseAllVideo(target);
                break;
            case "playAllVideo":
                ApiUtils.INSTANCE.playAllVideo(target);
                break;
            case "releaseVideo":
                ApiUtils.INSTANCE.releaseVideo(target, input.optString("id"));
                break;
            case "setImageSrc":
                ApiUtils.INSTANCE.setImageSrc(target, input.optString("id"), input.optString("newSrc"));
                break;
            case "pauseVideoInList":
                // The list, item id and position are all forwarded, and an absent "position"
                // becomes 0.
                ApiUtils.INSTANCE.pauseVideoInList(target, input.optString("listId"), input.optString("id"), input.optInt("position"));
                break;
            case "setLottieAutoPlay":
                ApiUtils.INSTANCE.setLottieAutoPlay(target, input.optString("id"), input.optBoolean("autoPlay"));
                break;
            case "playVideoInList":
                ApiUtils.INSTANCE.playVideoInList(target, input.optString("listId"), input.optString("id"), input.optInt("position"));
                break;
            case "runImageAnim":
                ApiUtils.INSTANCE.runImageAnim(target, input.optString("id"));
                break;
            case "setVisibility":
                // The integer form of visibility. The "setVisibilityStr" case below reads the same
                // key as a string instead.
                ApiUtils.INSTANCE.setVisibility(target, input.optString("id"), input.optInt("visibility"));
                break;
            case "setProgress":
                ApiUtils.INSTANCE.setProgress(target, input.optString("id"), input.optInt("progress"), input.optBoolean("animateEnable"));
                break;
            case "setEnabled":
                ApiUtils.INSTANCE.setEnabled(target, input.optString("id"), input.optBoolean("enabled"));
                break;
            case "setSecondaryProgress":
                ApiUtils.INSTANCE.setSecondaryProgress(target, input.optString("id"), input.optInt("secondaryProgress"));
                break;
            case "setAlpha":
                // optDouble yields a double that is narrowed to float for ApiUtils. The same cast
                // is applied to speed, Lottie progress and volume below.
                ApiUtils.INSTANCE.setAlpha(target, input.optString("id"), (float) input.optDouble("alpha"));
                break;
            case "pauseVideo":
                ApiUtils.INSTANCE.pauseVideo(target, input.optString("id"));
                break;
            case "playVideo":
                ApiUtils.INSTANCE.playVideo(target, input.optString("id"));
                break;
            case "setBackground":
                ApiUtils.INSTANCE.setBackground(target, input.optString("id"), input.optString("background"));
                break;
            case "setVideoSpeed":
                ApiUtils.INSTANCE.setVideoSpeed(target, input.optString("id"), (float) input.optDouble("speed"));
                break;
            case "playLottieAnimation":
                ApiUtils.INSTANCE.playLottieAnimation(target, input.optString("id"));
                break;
            case "endLottieAnimation":
                ApiUtils.INSTANCE.endLottieAnimation(target, input.optString("id"));
                break;
            case "resumeLottieAnimation":
                ApiUtils.INSTANCE.resumeLottieAnimation(target, input.optString("id"));
                break;
            case "setLottieProgress":
                ApiUtils.INSTANCE.setLottieProgress(target, input.optString("id"), (float) input.optDouble("progress"));
                break;
            case "setVideoVolume":
                ApiUtils.INSTANCE.setVideoVolume(target, input.optString("id"), (float) input.optDouble("newVolume"));
                break;
            case "setVideoSrc":
                ApiUtils.INSTANCE.setVideoSrc(target, input.optString("id"), input.optString("newSrc"));
                break;
            case "setTextListItem":
                ApiUtils.INSTANCE.setTextListItem(target, input.optString("listId"), input.optString("id"), input.optInt("position"), input.optString("newText"));
                break;
            case "setText":
                ApiUtils.INSTANCE.setText(target, input.optString("id"), input.optString("newText"));
                break;
            case "setTextColor":
                // "newTextColor" is read as an int here. A value such as "#FF0000" cannot be
                // parsed as a number, so optInt returns 0; string colors must go through
                // "setTextColorString".
                ApiUtils.INSTANCE.setTextColor(target, input.optString("id"), input.optInt("newTextColor"));
                break;
            case "setTextColorString":
                ApiUtils.INSTANCE.setTextColorString(target, input.optString("id"), input.optString("newTextColor"));
                break;
            case "setTextSize":
                ApiUtils.INSTANCE.setTextSize(target, input.optString("id"), input.optInt("newTextSize"));
                break;
            case "setTextSizeWithUnit":
                // Both size and unit are read as ints here. The next case takes the unit as a
                // string under the same key.
                ApiUtils.INSTANCE.setTextSizeWithUnit(target, input.optString("id"), input.optInt("newTextSize"), input.optInt("unit"));
                break;
            case "setTextSizeWithUnitString":
                ApiUtils.INSTANCE.setTextSizeWithUnitString(target, input.optString("id"), input.optInt("newTextSize"), input.optString("unit"));
                break;
            case "setStringTextSize":
                // Unlike the cases above, the size itself is read here as a string under
                // "newTextSize".
                ApiUtils.INSTANCE.setStringTextSize(target, input.optString("id"), input.optString("newTextSize"));
                break;
            case "setTextCompoundDrawable":
                // Each of the four drawable keys is read on its own, so any absent side is
                // forwarded as an empty string.
                ApiUtils.INSTANCE.setTextCompoundDrawable(target, input.optString("id"), input.optString("drawableStart"), input.optString("drawableTop"),
                        input.optString("drawableEnd"), input.optString("drawableBottom"));
                break;
            case "setVisibilityStr":
                ApiUtils.INSTANCE.setVisibilityStr(target, input.optString("id"), input.optString("visibility"));
                break;
            case "seekVideo":
                // The seek time is read as an int from "time", defaulting to 0 when absent.
                ApiUtils.INSTANCE.seekVideo(target, input.optString("id"), input.optInt("time"));
                break;
            // Unrecognized names fall through silently with no call and no error.
            default:
                break;
        }
    }
}
