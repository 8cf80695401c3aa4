// Stand-in for the Facebook Android SDK's LoggingBehavior: the one value the project passes.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
