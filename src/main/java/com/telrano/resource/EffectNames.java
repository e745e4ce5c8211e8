/*
 * Base names of effect assets, without extension, in ascending character order; most have a
 * matching .png entry in ImageNames. A name's position in the array is its index, so inserting or
 * removing one shifts every later index.
 */
package com.telrano.resource;

public final class EffectNames {

	public static final String[] names = new String[]{
		"attackdarkblue", "attackgreen", "attacklightblue", "attackpurple", "attackred",
		"attacktexiao1", "bianshenyan", "bingdongxiaoguo", "bolang", "born",
		"boss1", "boss2", "boss3", "boss3guangjian", "boss4",
		"boss5", "boss5jiguang", "bossboom", "bossboomda", "bossyanwu",
		"citietexiao", "dabaxin", "dazhao", "dianzidan", "dropgold",
		"enemy1", "enemy_daodan", "enemy_shizi", "enemyblue", "enemydarkblue",
		"enemydilei", "enemydouble", "enemyfire", "enemyjiguang", "enemypaotai",
		"enemyred", "enemysoldier", "fangyu", "fanxiang", "flyboom",
		"fuyoupao", "icezidan", "item", "jiansu", "jiasu",
		"jiaxuezidan", "jidi", "jituizidan", "kaijitk", "mission",
		"qiao", "shandiandimian", "shendazidan", "shenxiaozidan", "spritepaotai",
		"suo1", "tankebaozha", "tankechusheng", "xiaobaxin", "xiaoyuandan",
		"xixuehuzhao", "xuanyun", "xuejiang", "xulihou", "yanjiangbaozha",
		"zhutank",
	};
}
