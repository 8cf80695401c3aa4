/*
 * Shared log tag and the SDK version string.
 */
package com.alnelor.constants;

public class Constants {
    public final static String TAG = "AlneLorSDK";
    public final static String SDK_VERSION = "2.0.2";   //SDK版本
}
