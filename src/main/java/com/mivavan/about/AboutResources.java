package com.mivavan.about;

import com.belrolia.onetap.R;

/**
 * The about screens' resources, taken from the app's R.
 */
public class AboutResources {

    public static class LayoutResources {
        public static int lib_webview_dialog = R.layout.lib_webview_dialog;
        public static int lib_fragment_about_plus = R.layout.lib_fragment_about_plus;
        public static int lib_fragment_about = R.layout.lib_fragment_about;
        public static int lib_activity_fragment_wrapper = R.layout.lib_activity_fragment_wrapper;
    }

    public static class IdResources {
        public static int webView1 = R.id.webView1;
        public static int plus_one_button = R.id.plus_one_button;
        public static int btn_social_gplus = R.id.btn_social_gplus;
        public static int lib_logo = R.id.lib_logo;
        public static int action_share = R.id.action_share;
        public static int action_website = R.id.action_website;
        public static int action_rate = R.id.action_rate;
        public static int btn_social_facebook = R.id.btn_social_facebook;
        public static int btn_social_twitter = R.id.btn_social_twitter;
        public static int image_mivavan = R.id.image_mivavan;
        public static int ad_container = R.id.ad_container;
        public static int content = R.id.content;
    }

    public static class StringResources {
        public static int common_market_app_pattern = R.string.common_market_app_pattern;
        public static int feedback_email = R.string.feedback_email;
        public static int app_name = R.string.app_name;
        public static int beta_group = R.string.beta_group;
        public static int googleplus_url = R.string.googleplus_url;
        public static int twitter_url = R.string.twitter_url;
        public static int facebook_url = R.string.facebook_url;
        public static int community_url = R.string.community_url;
        public static int share_app_msg = R.string.share_app_msg;
        public static int share = R.string.share;
        public static int website_url = R.string.website_url;
    }

    public static class BoolResources {
        public static int join_beta = R.bool.join_beta;
    }
}
