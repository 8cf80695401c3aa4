/*
 * Declares a public class in the xgpush package that has no members.
 */
package com.alnelor.third.xgpush;

public class XGPushSDK {
}
