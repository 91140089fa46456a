/*
 * Collects in one place the asset paths, fixed view ids, colors and localization keys that UI code
 * uses, and fetches localized strings. Drawable entries are full class-path resource names under
 * "assets/", and the keys in string are resolved by getString. On first use, getString builds the
 * LocalizeUtil instance from assets/localize.xml and then reuses it. isLanguageKey compares a
 * given Locale with the device default locale.
 */
package com.games.gp.sdks.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Locale;

public class Res {
	
	/**
	 * Both prefixes are the same class-path root, used as class-loader resource names with no
	 * leading slash; xml and drawable entries are built from them.
	 */
	private static final String PATH_XML = "assets/";
	private static final String PATH_RES = "assets/";
	
	public static final class xml{
		/**
		 * Resolves to "assets/localize.xml"; it is private, so only getString in this class reads
		 * it.
		 */
		private static final String localize = PATH_XML+"localize.xml";
	}
	
	/**
	 * Plain int literals rather than generated resource ids. All ten values are distinct. Although
	 * id is an inner class, its members are compile-time constants, so Res.id.listview needs no
	 * Res instance.
	 */
	public final class id{
		/**
		 * Values here are only compared as ids; a new id should not reuse any value already in
		 * this class.
		 */
		public static final int listview = 0x00001003;
		//一般弹出框的吐司title
		public static final int tab_title = 0x00003020;
		public static final int item_content = 0x00003013;
		public static final int shake_loading = 0x00005010;
		//轮盘
		public static final int rl_center = 0x0000400C;
		public static final int rl_bottom = 0x00000409;
		public static final int rl_top = 0x00001017;
		public static final int lay_center = 0x0000100F;
		public static final int lay_top = 0x0000100C;
		public static final int lay_bottom = 0x00001012;
	}
	
	/**
	 * Color values kept as int literals, each with 0xff as its top byte; like id, this is an inner
	 * class holding only constants.
	 */
	public final class color{
		public static final int tab_bg = 0xfff7f3e7;
		public static final int title = 0xffffffff;
		public static final int toast_content = 0xffdcf4fe;
		public static final int progress_dialog_text = 0xffffffff;
	}
	
	/**
	 * Each entry is a complete class-path name, usually PATH_RES plus a subdirectory and file,
	 * e.g. "assets/pic/draw_top_bg.png"; changing PATH_RES moves every entry built from it.
	 */
	public final class drawable{
        public static final String draw_top_bg = PATH_RES + "pic/draw_top_bg.png";
        public static final String draw_activity_bg = PATH_RES + "activity/draw_activity_bg.png";
        public static final String draw_activity_center_bg = PATH_RES + "center/draw_activity_center_bg.png";
        public static final String draw_activity_close = PATH_RES + "activity/draw_activity_close.png";
        /**
         * Has no file extension and ends in "_0", so it is not a complete file name as it stands.
         */
        public static final String draw_activity_shuzi = PATH_RES + "activity/draw_activity_shuzi_0";
        public static final String draw_activity_paopao = PATH_RES + "activity/draw_activity_paopao.png";
        public static final String draw_activity_get = PATH_RES + "activity/draw_activity_get.png";
        public static final String draw_activity_guang = PATH_RES + "activity/draw_activity_guang.png";
        public static final String draw_activity_chenghao = PATH_RES + "activity/draw_activity_chenghao.png";
        public static final String draw_btn_background_bg = PATH_RES + "pic/draw_btn_ck_bg.png";
        public static final String draw_activity_libao = PATH_RES + "activity/draw_activity_libao_bg.png";

        public static final String draw_toast_center_v = PATH_RES + "pic/toast_center_v.png";
        public static final String draw_toast_bottom = PATH_RES + "pic/toast_bottom.png";
        public static final String draw_toast_top = PATH_RES + "pic/toast_top.png";
        public static final String draw_btn_yellow = PATH_RES + "pic/draw_btn_yellow.png";
        public static final String draw_btn_yellow_ck = PATH_RES + "pic/draw_btn_yellow_ck.png";
        public static final String draw_btn_confirm_cancel = PATH_RES + "pic/draw_btn_confirm_cancel.png";

        /**
         * The only entry here with a .gif extension; the others name .png files or have no
         * extension.
         */
        public static final String draw_animation_center_gif = PATH_RES + "animation/draw_animation_center.gif";
        public static final String draw_animation_paopao = PATH_RES + "animation/draw_animation_paopao.png";
        public static final String draw_animation_zuanshi = PATH_RES + "animation/draw_animation_zuanshi.png";
        public static final String draw_animation_guang = PATH_RES + "animation/draw_animation_guang.png";
        /**
         * Ends with "_" and has no extension, so, like draw_animation_prop, it is a prefix rather
         * than a complete file name.
         */
        public static final String draw_animation_font = PATH_RES + "animation/draw_animation_font_";
        public static final String draw_animation_prop = PATH_RES + "animation/draw_animation_prop_";
        public static final String draw_animation_btn = PATH_RES + "animation/draw_animation_btn.png";
        public static final String draw_browser_bg = PATH_RES + "adImg/draw_browser_bg.png";
        public static final String draw_translate = PATH_RES + "adImg/translate.png";

        public static final String draw_ad_close = PATH_RES + "adImg/chacha.png";
        public static final String draw_ad_close_landscape = PATH_RES + "adImg/ad_close_landscape.png";

        public static final String draw_ad_title = PATH_RES + "adImg/ad_title.png";
        public static final String draw_ad_title_landscape = PATH_RES + "adImg/ad_title_landscape.png";

        public static final String draw_ad_content_landscape = PATH_RES + "adImg/ad_content_landscape.png";

        /**
         * The name carries Android's ".9.png" nine-patch suffix inside the adImg folder.
         */
        public static final String draw_ad_top_9 = PATH_RES + "adImg/ad_top.9.png";
        public static final String draw_ad_bg = PATH_RES + "adImg/ad_new_bg.png";
        public static final String draw_ad_baidian = PATH_RES + "adImg/ad_baidian.png";
        public static final String draw_ad_heidian = PATH_RES + "adImg/ad_heidian.png";
        public static final String draw_ad_loading = PATH_RES + "adImg/ad_loading.png";
        /**
         * Written as a literal rather than from PATH_RES, and points into "ad/", not "adImg/", so
         * it does not follow changes to PATH_RES.
         */
        public static final String draw_shell_close = "assets/ad/shell_close.png";

        public static final String draw_mail_bottom_bg = PATH_RES + "mail/draw_mail_bottom_bg.png";
        public static final String draw_mail_bottom_bg_landscape = PATH_RES + "mail/draw_mail_bottom_bg_landscape.png";

        public static final String draw_mail_title = PATH_RES + "mail/draw_mail_title.png";

        public static final String draw_mail_item_bg_landscape = PATH_RES + "mail/draw_mail_item_bg_landscape.png";
        public static final String draw_mail_item_read_bg_landscape = PATH_RES + "mail/draw_mail_item_read_bg_landscape.png";

        public static final String draw_mail_bg = PATH_RES + "mail/draw_mail_bg.png";
        public static final String draw_mail_bg_landscape = PATH_RES + "mail/draw_mail_bg_landscape.png";
        public static final String draw_mail_clear_btn = PATH_RES + "mail/draw_mail_clear_btn.png";
        public static final String draw_mail_close_btn = PATH_RES + "mail/draw_mail_close_btn.png";

        public static final String draw_mail_detail_content_bg = PATH_RES + "mail/draw_mail_detail_content_bg.png";
        public static final String draw_mail_detail_bg = PATH_RES + "mail/draw_mail_detail_bg.png";

        public static final String draw_mail_detail_close = PATH_RES + "mail/draw_mail_detail_close.png";
        public static final String draw_mail_detail_chakan_btn = PATH_RES + "mail/draw_mail_detail_chakan_btn.png";
        public static final String draw_mail_detail_close_btn = PATH_RES + "mail/draw_mail_detail_close_btn.png";
        public static final String draw_mail_detail_goumai_btn = PATH_RES + "mail/draw_mail_detail_goumai_btn.png";
        public static final String draw_mail_detail_lingqu_btn = PATH_RES + "mail/draw_mail_detail_lingqu_btn.png";
        public static final String draw_mail_detail_canyu_btn = PATH_RES + "mail/draw_mail_detail_canyu_btn.png";
        public static final String draw_mail_detail_xiangqing_btn = PATH_RES + "mail/draw_mail_detail_xiangqing_btn.png";

        public static final String draw_pb_bg = PATH_RES + "pic/draw_pb_bg.png";

        /**
         * Builds on PATH_DRAWABLE_MAIL, declared further down; this is allowed because it is a
         * compile-time constant. It gives "assets/mail/draw_mail_close_btn11.png", the same folder
         * that PATH_RES + "mail/" names.
         */
        public static final String draw_mail_close_btn11 = PATH_DRAWABLE_MAIL + "draw_mail_close_btn11.png";
        public static final String draw_mail_clear_btn11 = PATH_DRAWABLE_MAIL + "draw_mail_clear_btn11.png";
	}

	/**
	 * Subfolder names without the "assets/" root, for joining to a prefix; they are the same
	 * folder names used by the drawable entries.
	 */
	public static final String PATH_ACTIVITY = "activity/";
	public static final String PATH_ANIMATION = "animation/";
	public static final String PATH_ADIMG = "adImg/";
    public static final String PATH_MAIL = "mail/";
    public static final String PATH_CENTER = "center/";

    /**
     * Full prefixes, each equal to PATH_RES plus a subfolder; PATH_DRAWABLE maps to "pic/", so
     * PATH_DRAWABLE + "draw_pb_bg.png" equals drawable.draw_pb_bg.
     */
    public static final String PATH_DRAWABLE = "assets/pic/";
    public static final String PATH_DRAWABLE_ACTIVITY = "assets/activity/";
    public static final String PATH_DRAWABLE_ANIMATION = "assets/animation/";
    public static final String PATH_DRAWABLE_AD = "assets/adImg/";
    public static final String PATH_DRAWABLE_MAIL = "assets/mail/";
    public static final String PATH_DRAWABLE_CENTER = "assets/center/";
	
	/**
	 * Holds no members.
	 */
	public static final class dimen{
	}
	
	/**
	 * Each key's value equals its field name; the keys are meant for getString, which looks them
	 * up in the loaded localize.xml.
	 */
	public final class string{
		public static final String lab_confirm = "lab_confirm";
		public static final String lab_cancel = "lab_cancel";
		public static final String lab_Close = "lab_Close";
		public static final String lab_download_start = "lab_download_start";
		public static final String lab_download_continue = "lab_download_continue";
		public static final String lab_download_cancel = "lab_download_cancel";
		public static final String lab_download_finish = "lab_download_finish";
		public static final String lab_download_failed = "lab_download_failed";
		public static final String exit_game_download_failed = "exit_game_download_failed";
		public static final String exit_game_market_failed = "exit_game_market_failed";
		public static final String lab_download_process = "lab_download_process";
		public static final String lab_download_speed = "lab_download_speed";
		public static final String lab_readied = "lab_readied";
		public static final String lab_update_msg = "lab_update_msg";
		public static final String lab_update_notice = "lab_update_notice";
		public static final String lab_update_tips = "lab_update_tips";
		public static final String lab_not_install_app = "lab_not_install_app";
		public static final String lab_email = "lab_email";
		public static final String lab_page_null = "lab_page_null";
		public static final String lab_update_content = "lab_update_content";
		public static final String lab_update_content_gp = "lab_update_content_gp";
		public static final String lab_no_email = "lab_no_email";
		public static final String notice_wifi = "notice_wifi";
		public static final String loading = "loading";
		public static final String lab_wait = "lab_wait";
		public static final String lab_package_null = "lab_package_null";
		public static final String lab_package_error = "lab_package_error";
		public static final String lab_free_get = "lab_free_get";
		public static final String game_ad_activity = "game_ad_activity";
		public static final String load_image_fail = "load_image_fail";
		public static final String lab_notice_info = "lab_notice_info";
		public static final String lab_notice = "lab_notice";
		public static final String game_ad_notice = "game_ad_notice";
		public static final String lab_has_get_reward = "lab_has_get_reward";
		public static final String lab_ad_view_limit = "lab_ad_view_limit";
	}
	
	/**
	 * Returns the localized text for key, or null when loading or lookup throws; callers must
	 * handle null.
	 */
	public static final String getString(Context ctx, String key){
		try {
			// A null instance means no localization has been loaded yet, so the XML is read once
			// here and later calls skip this block.
			if(LocalizeUtil.getInstance(ctx) == null){
				InputStream is = Res.class.getClassLoader().getResourceAsStream(xml.localize);
				try {
					LocalizeUtil.getInstance(ctx, is);
				} finally {
					// The finally closes the stream whether or not LocalizeUtil accepts it; an
					// exception from loading or closing falls to the catch below.
					is.close();
				}
			}
			// Reads from the instance built above or on an earlier call; only the key changes
			// between calls.
			return LocalizeUtil.getInstance(ctx).getValueByKey(key);
		} catch (Exception e) {
			Logger.printStackTrace(e);
			// Every failure, including a missing localize.xml, is logged and gives null rather
			// than passing the exception on.
			return null;
		}
	}

	/**
	 * 判断当前语言是否等于传入语言
	 * @param ct
	 * @param l
	 * @return
	 *
	 */
	public final static boolean isLanguageKey(Context ct, Locale l){
		// Built as language_COUNTRY from the default locale, or the language alone when it has no
		// country. Locale("zh", "CN").toString() gives "zh_CN", which matches when the default
		// locale is zh_CN.
		String key =  new Locale(Locale.getDefault().getLanguage(),
				Locale.getDefault().getCountry()).toString();

		// Matching is exact on toString, so Locale("zh") does not match a default of zh_CN, and a
		// given Locale that carries a variant or script never matches the key, which keeps only
		// language and country.
		if (l.toString().equals(key)){
			return true;
		}
		return false;
	}
}
