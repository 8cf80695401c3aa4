// Stand-in for the XG (Tencent) push SDK's XGPushShowedResult: the result of a shown notification.
// The project only names the type (HRGPushCallback's hooks), so it holds nothing.
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
