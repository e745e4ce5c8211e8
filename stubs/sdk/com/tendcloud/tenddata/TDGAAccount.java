/* Stand-in for the TalkingData game analytics SDK: records what it is told in TalkingDataGA.events. */
package com.tendcloud.tenddata;

public class TDGAAccount {
    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("account " + accountId);
        return new TDGAAccount();
    }
}
