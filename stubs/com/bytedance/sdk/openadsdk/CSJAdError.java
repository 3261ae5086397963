// Stand-in for the ad SDK's CSJAdError: a failed splash load or render (the stand-in never fails).
package com.bytedance.sdk.openadsdk;

public class CSJAdError {
}
