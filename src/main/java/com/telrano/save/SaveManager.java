/*
 * Keeps progress flags in a 20-byte array that saveFile writes to, and loadFile reads from, the
 * app-private file "tank", one byte per entry in index order. Other progress lives in
 * GameState.prefs as strings under fixed keys. loadValues and loadSettings parse these back into
 * GameState. grantReward applies a reward chosen by action code, records it in prefs, saveData or
 * both, and then runs GameState.applyAction. Both file methods go through MainActivity.instance,
 * so the activity must be set before they are called.
 */
package com.telrano.save;

import android.content.Context;

import com.telrano.effects.GameState;
import com.telrano.effects.StageScreen;
import com.telrano.entity.Player;
import com.telrano.game.tank.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SaveManager
{
    /**
     * All 20 entries start at -1, and the file holds exactly one byte per entry, so saveFile and
     * loadFile agree only while this length stays the same. grantReward uses indices 0, 4, 5 and
     * 10.
     */
    public static byte[] saveData = new byte[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};

    /**
     * An exact, case-sensitive match against four fixed strings gives 0 to 3, and anything else
     * gives -1. A null argument throws NullPointerException from equals.
     */
    public static int stageIndexOf(String installInfo)
    {
        if(installInfo.equals("4e28ff54a5d240bd8b750fef6a441c65"))
        {
            return 0;
        }
        else if(installInfo.equals("bebfa13589664c81bd547545aab0222a"))
        {
            return 1;
        }
        else if(installInfo.equals("3ff7a19f75064c2a9d5f485038b3a7e6"))
        {
            return 2;
        }
        else if(installInfo.equals("649f1f2b78a241568741d6c6e2b48375"))
        {
            return 3;
        }
        else
        {
            return -1;
        }
    }

    static void reset()
    {

    }

    /**
     * Every call, including one with an unknown action, clears pendingRequest and actionCode at
     * the end.
     */
    public void grantReward(int action)
    {
        switch(action)
        {
            case 0:
                saveData[0] = 1;
                GameState.itemCounts[0] += 2;
                GameState.money += 1000;
                GameState.stageScreen.moneyDisplay = GameState.money - 1;
                saveFile();
                GameState.prefs.writeEntry(1, "Money", GameState.money + "");
                GameState.prefs.writeEntry(1, "ItemNum0",
                        GameState.itemCounts[0] + "");
                // saveData[0] was set to 1 just above, so in practice only the stage test matters.
                // On stage 1 it marks Mission1 as 5 and Mission2 as 1 and stores both.
                if(GameState.stage == 1 && saveData[0] > 0)
                {
                    GameState.missionState[GameState.stage] = 5;
                    GameState.missionState[GameState.stage + 1] = 1;
                    GameState.prefs.writeEntry(1, "Mission" +
                                    GameState.stage,
                            GameState.missionState[GameState.stage] + "");
                    GameState.prefs.writeEntry(1, "Mission" +
                                    (GameState.stage + 1),
                            GameState.missionState[GameState.stage + 1] + "");
                }
                GameState.applyAction(GameState.actionCode);
                break;
            case 1:
                GameState.money += 30000;
                GameState.stageScreen.moneyDisplay = GameState.money - 1;
                reset();
                // Actions 1 and 2 record the new money only in prefs and do not call saveFile.
                GameState.prefs.writeEntry(1, "Money", GameState.money + "");
                GameState.applyAction(GameState.actionCode);
                break;
            case 2:
                GameState.money += 100000;
                GameState.stageScreen.moneyDisplay = GameState.money - 1;
                reset();
                GameState.prefs.writeEntry(1, "Money", GameState.money + "");
                GameState.applyAction(GameState.actionCode);
                break;
            case 3:
                reset();
                GameState.money += 8888;
                GameState.stageScreen.moneyDisplay = GameState.money - 1;
                GameState.prefs.writeEntry(1, "Money", GameState.money + "");
                GameState.stageScreen.pendingRefresh = true;
                // Trace with the start table: a row {0,0,0,0,0,0,2} becomes {0,0,0,0,2,0,1}. If
                // column 4 already holds 2, the inner loop first turns it into 1 and the line
                // after sets it back to 2, so it is written twice.
                for(int i = 0; i < GameState.payFlags.length; i++)
                {
                    for(int j = 0; j < GameState.payFlags[i].length; j++)
                    {
                        if(GameState.payFlags[i][j] == 2)
                        {
                            GameState.payFlags[i][j] = 1;
                            GameState.prefs.writeEntry(1, "isPayItem" + i + j,
                                    GameState.payFlags[i][j] + "");
                        }
                    }
                    GameState.payFlags[i][4] = 2;
                    GameState.prefs.writeEntry(1, "isPayItem" + i + 4,
                            GameState.payFlags[i][4] + "");
                }
                GameState.soundManager.playSound(6);
                // altStatsMode is cleared before applyEquipment and recalcStats, so both run with
                // it false for every unit. Each element of playerUnits is cast to Player, so any
                // other type in the list throws ClassCastException.
                for(int i = 0; i < StageScreen.playerUnits.size(); i++)
                {
                    Player unit = (Player) StageScreen.playerUnits.get(i);
                    unit.altStatsMode = false;
                    unit.applyEquipment();
                    unit.recalcStats();
                    unit.resetCounters();
                }
                saveData[4] = 1;
                GameState.supply = 4;
                reset();
                saveData[5] = 1;
                saveFile();
                GameState.applyAction(GameState.actionCode);
                break;
            case 10:
                saveData[10] = 1;
                saveFile();
                GameState.applyAction(GameState.actionCode);
                break;
        }
        MainActivity.pendingRequest = - 1;
        GameState.actionCode = - 1;
    }

    public static void saveFile()
    {
        FileOutputStream out = null;
        // If openFileOutput throws, out stays null; the first writeByte then throws as well, and
        // the second catch ends the method with nothing written. MODE_PRIVATE replaces any earlier
        // file, so a successful call leaves exactly 20 bytes.
        try
        {
            out = MainActivity.instance.openFileOutput("tank",
                    Context.MODE_PRIVATE);
        }
        catch(Exception e)
        {
            System.out.println("FileOutputStream " + "出错");
        }
        DataOutputStream dos = new DataOutputStream(out);
        try
        {
            for(int i = 0; i < saveData.length; i++)
            {
                dos.writeByte(saveData[i]);
            }
            dos.close();
            out.close();
        }
        catch(Exception e)
        {
            System.out.println("writeInt " + "出错");
        }
    }

    /**
     * Reads the progress saved in GameState.prefs back into GameState. An entry never saved keeps
     * its start value.
     */
    public static void loadValues()
    {
        GameState.money = readInt("Money", GameState.money);
        GameState.itemCounts[0] = readInt("ItemNum0", GameState.itemCounts[0]);
        // Each loop runs over the current array length, so resizing a table changes which
        // "Mission", "LoseNum", "BigMission" or "isPayItem" keys are read.
        for(int i = 0; i < GameState.missionState.length; i++)
        {
            GameState.missionState[i] = readInt("Mission" + i, GameState.missionState[i]);
        }
        for(int i = 0; i < GameState.loseCounts.length; i++)
        {
            GameState.loseCounts[i] = readInt("LoseNum" + i, GameState.loseCounts[i]);
        }
        for(int i = 0; i < GameState.bigMissionState.length; i++)
        {
            GameState.bigMissionState[i] = readInt("BigMission" + i, GameState.bigMissionState[i]);
        }
        for(int i = 0; i < GameState.payFlags.length; i++)
        {
            for(int j = 0; j < GameState.payFlags[i].length; j++)
            {
                GameState.payFlags[i][j] = readInt("isPayItem" + i + j, GameState.payFlags[i][j]);
            }
        }
        GameState.firstPlay = readInt("isFirstPlayGame", GameState.firstPlay);
        GameState.scriptStep = readInt("TeachStep", GameState.scriptStep);
        GameState.speedLevel = readInt("CurSpeedLv", GameState.speedLevel);
        GameState.attackLevel = readInt("CurAttackLv", GameState.attackLevel);
    }

    /** Reads the music and sound settings back, before the activity first plays music. */
    public static void loadSettings()
    {
        // A stored 1 means on and any other number means off; with no entry, the current flag is
        // kept.
        GameState.musicOn = readInt("is_music", GameState.musicOn ? 1 : 0) == 1;
        GameState.soundOn = readInt("is_sound", GameState.soundOn ? 1 : 0) == 1;
    }

    /**
     * Reads with first argument 1, the same as every writeEntry call here. A stored value that is
     * not a decimal int makes Integer.parseInt throw NumberFormatException, which neither this
     * method nor loadValues catches, so entries after it stay unread.
     */
    static int readInt(String name, int otherwise)
    {
        String value = GameState.prefs.readEntry(1, name);
        return value == null ? otherwise : Integer.parseInt(value);
    }

    public static void loadFile()
    {
        // On a first run no file exists yet: openFileInput throws, in stays null, the first
        // readByte fails, and saveData keeps its -1 values. A file shorter than 20 bytes reaches
        // end of file partway through, and the remaining entries keep their current values.
        FileInputStream in = null;
        try
        {
            System.out.println();
            in = MainActivity.instance.openFileInput("tank");
        }
        catch(Exception e)
        {
            e.printStackTrace();
            System.out.println("FileInputStream " + "出错");
        }
        DataInputStream dis = new DataInputStream(in);
        try
        {
            for(int i = 0; i < saveData.length; i++)
            {
                saveData[i] = dis.readByte();
            }
            dis.close();
            in.close();
        }
        catch(Exception e)
        {
            System.out.println("readInt " + "出错");
        }
    }
}
