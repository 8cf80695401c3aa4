// Stand-in for the XG (Tencent) push SDK's XGPushTextMessage: the result of a pass-through message.
// The project only names the type (HRGPushCallback's hooks), so it holds nothing.
package com.tencent.android.tpush;

public class XGPushTextMessage {
}
