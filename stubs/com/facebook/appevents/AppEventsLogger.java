// Stand-in for the Facebook Android SDK's AppEventsLogger: records each logged event name in
// `events` and each purchase in `purchases` as "<amount> <currency code>" (e.g. "0.99 USD"), and
// logs them.
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class AppEventsLogger {

    public static final List<String> events = new ArrayList<>();
    public static final List<String> purchases = new ArrayList<>();

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
        events.add(eventName);
        Log.i("AppEventsLogger", "logEvent " + eventName);
    }

    public void logPurchase(BigDecimal amount, Currency currency) {
        purchases.add(amount.toPlainString() + " " + currency.getCurrencyCode());
        Log.i("AppEventsLogger", "logPurchase " + amount.toPlainString() + " " + currency.getCurrencyCode());
    }
}
