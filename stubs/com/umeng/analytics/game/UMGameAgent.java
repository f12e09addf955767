// Stand-in for UMeng's game analytics agent: records each call (UMConfigure.log).
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

/**
 * UMeng's game agent uploads these events to its servers, but here each call only writes a log
 * line, and only while UMConfigure logging is on, so nothing is counted or sent.
 */
public class UMGameAgent {

    public static void init(Context context) {
        UMConfigure.log("init");
    }

    public static void onResume(Context context) {
        UMConfigure.log("onResume");
    }

    public static void onPause(Context context) {
        UMConfigure.log("onPause");
    }

    public static void setPlayerLevel(int level) {
        UMConfigure.log("setPlayerLevel " + level);
    }

    public static void onProfileSignIn(String provider, String uid) {
        UMConfigure.log("onProfileSignIn " + provider + " " + uid);
    }

    public static void onProfileSignOff() {
        UMConfigure.log("onProfileSignOff");
    }

    public static void startLevel(String level) {
        UMConfigure.log("startLevel " + level);
    }

    public static void finishLevel(String level) {
        UMConfigure.log("finishLevel " + level);
    }

    public static void failLevel(String level) {
        UMConfigure.log("failLevel " + level);
    }

    public static void buy(String item, int number, double price) {
        UMConfigure.log("buy " + item + " " + number + " " + price);
    }

    public static void pay(double money, double coin, int source) {
        UMConfigure.log("pay " + money + " " + coin + " " + source);
    }

    public static void pay(double money, String item, int number, double price, int source) {
        UMConfigure.log("pay " + money + " " + item + " " + number + " " + price + " " + source);
    }

    public static void exchange(double currencyAmount, String currencyType, double virtualAmount, int channel, String orderId) {
        UMConfigure.log("exchange " + currencyAmount + " " + currencyType + " " + virtualAmount + " " + channel + " " + orderId);
    }

    public static void use(String item, int number, double price) {
        UMConfigure.log("use " + item + " " + number + " " + price);
    }

    public static void bonus(double coin, int trigger) {
        UMConfigure.log("bonus " + coin + " " + trigger);
    }

    public static void bonus(String item, int number, double price, int trigger) {
        UMConfigure.log("bonus " + item + " " + number + " " + price + " " + trigger);
    }
}
