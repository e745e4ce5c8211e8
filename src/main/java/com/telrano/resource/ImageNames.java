/*
 * Image file names, mixing .png and .jpg, in ascending character order of the full name. Each
 * position in the array is that image's index, so adding a file at its sorted place shifts the
 * index of every image after it. The list includes most EffectNames base names as .png files,
 * along with screen, tutorial and number images.
 */
package com.telrano.resource;

public class ImageNames {
	/**
	 * Names are stored with their extensions exactly as written, and the trailing comma after the
	 * last entry adds no element.
	 */
	public static final String[] names = new String[]{
			"about.png", "attackdarkblue.png", "attackgreen.png", "attacklightblue.png",
			"attacklv.png", "attackpurple.png", "attackred.png", "attacktexiao1.png",
			"bianshenyan.png", "bigmissionui.png", "bigmissionui2.png", "bingdongxiaoguo.png",
			"blackbar.png", "bolang.png", "born.png", "boss1.png",
			"boss1touyin.png", "boss2.png", "boss3.png", "boss3guangjian.png",
			"boss4.png", "boss5.png", "boss5jiguang.png", "bossboom.png",
			"bossboomda.png", "bossyanwu.png", "buyzi.png", "citietexiao.png",
			"dabaxin.png", "daojishi.png", "dianzidan.png", "dropgold.png",
			"enemy1.png", "enemy_daodan.png", "enemy_shizi.png", "enemyblue.png",
			"enemydarkblue.png", "enemydilei.png", "enemydouble.png", "enemyfire.png",
			"enemyjiguang.png", "enemypaotai.png", "enemyred.png", "enemysoldier.png",
			"fangyu.png", "fanxiang.png", "flyboom.png", "fuyoupao.png",
			"guankaxuanze.png", "help01.jpg", "helpbossintro.png", "icezidan.png",
			"img_4.png", "item.png", "jiansu.png", "jiasu.png",
			"jiaxuezidan.png", "jidi.png", "jieshaokuang.png", "jifei1.png",
			"jifei2.jpg", "jifei3.png", "jifei4.png", "jifei6.png",
			"jifei7.png", "jituizidan.png", "kaijitk.png", "loadbg.jpg",
			"loading.png", "loseui.png", "loseui2.png", "loseui3.png",
			"lvup.png", "mengban.png", "menuui1.png", "menuui2.png",
			"mh1.jpg", "mh2.jpg", "mh3.jpg", "mh4.jpg",
			"mhzi.png", "midkuang.png", "midui.png", "miss.png",
			"missionbg.jpg", "missionui.png", "mubiao.png", "name.png",
			"notime.png", "num2.png", "num_b_12_16.png", "num_b_20_32.png",
			"num_b_33_64.png", "num_g_18_32.png", "num_o_23_32.png", "num_r_12_16.png",
			"num_r_18_32.png", "num_w2_18_32.png", "num_w_20_32.png", "num_y_12_16.png",
			"num_y_20_32.png", "num_y_33_64.png", "onelife.png", "pixmap.png",
			"playui.png", "playuimengban.png", "qiao.png", "quanpingbingdong.png",
			"setupui.png", "shandiandimian.png", "shendazidan.png", "shenxiaozidan.png",
			"shop2ui.png", "shop2ui2.png", "shop2ui2_1.png", "shop2ui3.png",
			"shop2ui3_1.png", "shop2ui4.png", "shop2ui5.png", "shop2ui6.png",
			"shopbg.jpg", "shopbg2.png", "shopbtn.png", "shopintro.png",
			"shopitem.png", "shopkuang.png", "shopui1.png", "shopui2.png",
			"shuxingkuai.jpg", "skillquan.png", "spritepaotai.png", "suo1.png",
			"tankebaozha.png", "tankechusheng.png", "targetzi2.png", "teachplay01.png",
			"teachplay02.png", "teachplay03.png", "teachplay04.png", "teachplay05.png",
			"teachplay06.png", "teachplay07.png", "teachshop1.png", "teachshop2.png",
			"teachshop3.png", "teachshop4.png", "teachui.png", "teachui2.png",
			"teachzi.png", "warn.png", "weekattack.png", "winui.png",
			"winui2.png", "xiaobaxin.png", "xiaoyuandan.png", "xixuehuzhao.png",
			"xuanyun.png", "xuejiang.png", "xulihou.png", "yanjiang.png",
			"yanjiangbaozha.png", "zhutank.png", "zx.png", "zx2.png",
	};

}
