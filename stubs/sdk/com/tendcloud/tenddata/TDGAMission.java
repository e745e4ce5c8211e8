/* Stand-in for the TalkingData game analytics SDK: records what it is told in TalkingDataGA.events. */
package com.tendcloud.tenddata;

public class TDGAMission {
    public static void onBegin(String missionId) {
        TalkingDataGA.record("missionBegin " + missionId);
    }

    public static void onCompleted(String missionId) {
        TalkingDataGA.record("missionCompleted " + missionId);
    }

    public static void onFailed(String missionId, String cause) {
        TalkingDataGA.record("missionFailed " + missionId);
    }
}
