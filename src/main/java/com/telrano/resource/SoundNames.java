/*
 * Sound effect file names in ascending order, each with its .mp3 extension. A name's array
 * position is its index, so inserting a name shifts every later entry.
 */
package com.telrano.resource;

public class SoundNames {

	public final static String[] names = new String[] { "attack.mp3",
			"attackshen.mp3", "bianshen.mp3", "buyseccuss.mp3", "eatitem.mp3",
			"eatmoney.mp3", "equip.mp3", "fuyoupaoattack.mp3", "jiguang.mp3",
			"jiguangda.mp3", "laojiabeigongji.mp3", "lose.mp3", "menuzhuan.mp3",
			"nomoney.mp3", "penghuo.mp3", "press.mp3", "quanpinghongzha.mp3",
			"quanpingice.mp3", "shop_kakou.mp3", "soilderdead.mp3",
			"tankebaozha1.mp3", "tankebaozha2.mp3", "warnning.mp3", "win.mp3",
			"wudidun.mp3", "xuli.mp3", "xulishen.mp3", };
}
