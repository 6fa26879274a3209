package com.selvinex.app;

/**
 * Resource IDs.
 */
public final class R {

    private R() {}

    public static final class id {
        public static int splashVideoView    = 2131231132;
        public static int splashFallbackImage = 2131231131;
        public static int webView            = 2131231218;
        public static int swipeRefreshLayout = 2131231154;
        public static int progressBar        = 2131231076;
        public static int noInternetLayout   = 2131231031;
        public static int noInternetTitle    = 2131231032;
        public static int retryButton        = 2131231083;

        private id() {}
    }

    public static final class layout {
        public static int activity_splash = 2131427357;
        public static int activity_main   = 2131427356;

        private layout() {}
    }

    public static final class string {
        public static int app_name              = 2131755036;
        public static int website_url           = 2131755182;
        public static int exit_dialog_title     = 2131755060;
        public static int exit_dialog_message   = 2131755057;
        public static int exit_dialog_positive  = 2131755059;
        public static int exit_dialog_negative  = 2131755058;
        public static int no_internet_title     = 2131755168;
        public static int no_internet_message   = 2131755167;
        public static int retry                 = 2131755174;

        private string() {}
    }

    public static final class color {
        public static int brand_gold = 2131034146;
        public static int brand_navy = 2131034147;
        public static int brand_red  = 2131034148;
        public static int white      = 2131034890;
        public static int black      = 2131034145;
        public static int ic_launcher_background = 2131034211;

        private color() {}
    }

    public static final class drawable {
        public static int splash_fallback = 2131165410;
        public static int ic_launcher_foreground = 2131165328;

        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher       = 2131558400;
        public static int ic_launcher_round = 2131558401;

        private mipmap() {}
    }

    public static final class style {
        public static int Theme_Selvinex        = 2131821172;
        public static int Theme_Selvinex_Splash = 2131821173;

        private style() {}
    }

    public static final class raw {
        public static int splash_video = 2131689472;

        private raw() {}
    }
}
