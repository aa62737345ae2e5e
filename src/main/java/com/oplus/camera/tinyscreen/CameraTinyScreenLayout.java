/*
 * Creates a full-size white FrameLayout that inflates one card container and builds three cards
 * over it: video, photo and portrait, in that order. Each setter and lifecycle call is forwarded
 * to every card in that order.
 */
package com.oplus.camera.tinyscreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CameraTinyScreenLayout extends FrameLayout {
    private ViewGroup mCardLayout = null;
    private List<BaseTinyCameraCard> mTinyCameraCardList = null;

    public CameraTinyScreenLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        final Context context = getContext();
        // Utils is initialized here with null as its second argument, before any card is
        // constructed.
        Utils.initialize(context, null);
        final int color =
                context.getResources().getColor(android.R.color.white, context.getTheme());
        setBackgroundColor(color);

        mCardLayout = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.camera_tinyscreen_layout, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mCardLayout, layoutParams);

        mTinyCameraCardList = new ArrayList<>(3);

        // All three cards get the same one-element list holding the inflated container.
        final List<ViewGroup> viewGroupList = Collections.singletonList(mCardLayout);
        mTinyCameraCardList.add(new VideoCard(getContext(), this, viewGroupList));
        mTinyCameraCardList.add(new PhotoCard(getContext(), this, viewGroupList));
        mTinyCameraCardList.add(new PortraitCard(getContext(), this, viewGroupList));

        // Runs only after all three cards exist, in list order.
        mTinyCameraCardList.forEach(BaseTinyCameraCard::initialized);
    }

    void setCardConfigs(Map<String, CardConfig> configMap) {
        // Every card receives the same map instance.
        mTinyCameraCardList.forEach(card -> card.setCardConfig(configMap));
    }

    void onInVisible() {
        mTinyCameraCardList.forEach(BaseTinyCameraCard::onInVisible);
    }

    void onRelease() {
        mTinyCameraCardList.forEach(BaseTinyCameraCard::onRelease);
    }

    public void setTouchEnable(boolean enable) {
        mTinyCameraCardList.forEach(card -> card.setTouchEnable(enable));
    }

    public void setCardText(Map<String, String> cardTexts, boolean request) {
        // The request flag is passed unchanged to each card.
        mTinyCameraCardList.forEach(card -> card.setText(cardTexts, request));
    }
}
