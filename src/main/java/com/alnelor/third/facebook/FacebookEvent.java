/*
 * Holds one shared Facebook app events logger that init creates; logEvent and logPurchase reuse
 * it, so init must run before either.
 */
package com.alnelor.third.facebook;

import android.content.Context;

import com.facebook.appevents.AppEventsLogger;
import com.alnelor.utils.Logger;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookEvent
{
  private static final String TAG = "FacebookEvent";
  private static AppEventsLogger logger = null;
  
  public static final String FB_EVENT_LOGIN = "SDKLogin";
  public static final String FB_EVENT_INVITE = "SDKInvite";
  public static final String FB_EVENT_SHARE = "SDKShare";
  public static final String FB_EVENT_LAUNCH = "SDKLanch";
  
  public static void init(Context applicationContext){
    Logger.info(TAG, "init");
    logger = AppEventsLogger.newLogger(applicationContext);
  }
  
  public static void logEvent(String eventName){
    Logger.info(TAG, "logEvent, eventName = " + eventName);
    logger.logEvent(eventName);
  }
  
  public static void logPurchase(float price, String currency){
    Logger.info(TAG, "logPurchase, price = " + price + ", currency = " + currency);
    // Currency.getInstance accepts only an ISO 4217 code such as "USD" and throws
    // IllegalArgumentException for an unknown one, so nothing is logged in that case.
    logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
  }
}
