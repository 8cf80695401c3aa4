// Stand-in for the Facebook Android SDK's ShareContent: the common type of what ShareDialog shares.
package com.facebook.share.model;

public abstract class ShareContent {
}
