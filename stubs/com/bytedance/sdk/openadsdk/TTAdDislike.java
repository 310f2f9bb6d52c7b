/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro, not served): the "not interested" menu of an ad and its callback.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }
}
