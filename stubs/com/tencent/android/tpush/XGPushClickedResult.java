// Stand-in for the XG (Tencent) push SDK's XGPushClickedResult: the result of a clicked notification.
// The project only names the type (HRGPushCallback's hooks), so it holds nothing.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
