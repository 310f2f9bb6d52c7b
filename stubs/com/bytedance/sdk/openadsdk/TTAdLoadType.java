/*
 * Stand-in for the Pangle (CSJ) ad SDK (com.pangle.cn:ads-sdk-pro, not served): whether a request is shown at once or preloaded.
 */
package com.bytedance.sdk.openadsdk;

public enum TTAdLoadType {
    UNKNOWN,
    PRELOAD,
    LOAD
}
