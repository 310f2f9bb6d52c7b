/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro, not served): the ad manager, which makes ad loaders.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public interface TTAdManager {

    TTAdNative createAdNative(Context context);

    String getSDKVersion();
}
