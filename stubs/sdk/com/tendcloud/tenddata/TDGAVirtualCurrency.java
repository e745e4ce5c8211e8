/* Stand-in for the TalkingData game analytics SDK: records what it is told in TalkingDataGA.events. */
package com.tendcloud.tenddata;

public class TDGAVirtualCurrency {
    public static void onChargeRequest(String orderId, String iapId, double amount, String currency,
            double virtualAmount, String paymentType) {
        TalkingDataGA.record("chargeRequest " + iapId + " " + amount);
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.record("chargeSuccess " + orderId);
    }
}
