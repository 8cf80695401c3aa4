// Stand-in for the XG (Tencent) push SDK's XGPushRegisterResult: the result of a push registration.
// The project only names the type (HRGPushCallback's hooks), so it holds nothing.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}
