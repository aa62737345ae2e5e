package com.oplus.smartenginecustomlib;

import android.content.Intent;
import android.view.View;

import java.util.List;

/**
 * Implemented by the host to replace the default navigation when a view is clicked.
 */
public interface StartActivityCallback {

    /**
     * 外部自定义跳转页逻辑
     *
     * @param view         点击的View
     * @param parsedIntent 外部自定义的Intent列表
     * @return true 自定义跳转逻辑  false 按原始跳转逻辑
     */
    boolean onCall(View view, List<Intent> parsedIntent);

}
