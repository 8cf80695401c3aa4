// Stand-in for the Facebook Android SDK's Sharer: only its Result type, handed to onSuccess of a share.
package com.facebook.share;

public interface Sharer {

    class Result {
    }
}
