package com.valnolix.ads;

public final class R {

    public static final class attr {
        public static final int cd_duration = 2130968804;
        public static final int cd_progress_color = 2130968805;
        public static final int cd_progress_light_color = 2130968806;
        public static final int cd_text = 2130968807;
        public static final int cd_text_color = 2130968808;
        public static final int cd_text_size = 2130968809;
    }

    public static final class drawable {
        public static final int valnolix_countdown_bg = 2131231064;
        public static final int valnolix_cta_bg = 2131231065;
        public static final int valnolix_native_shake_bg_75 = 2131231066;
        public static final int valnolix_region_bg_80 = 2131231067;
        public static final int valnolix_shake_bg_80 = 2131231068;
    }

    public static final class string {
        public static final int valnolix_notification_title = 2131820755;
        public static final int valnolix_notification_title_more = 2131820756;
        public static final int valnolix_notification_title_more_wait = 2131820757;
        public static final int valnolix_notification_title_wait = 2131820758;
    }

    public static final class style {
        public static final int ValnoLixWebTheme = 2131886341;
    }

    public static final class styleable {
        public static final int ValnoLixCountdownView_cd_duration = 0;
        public static final int ValnoLixCountdownView_cd_progress_color = 1;
        public static final int ValnoLixCountdownView_cd_progress_light_color = 2;
        public static final int ValnoLixCountdownView_cd_text = 3;
        public static final int ValnoLixCountdownView_cd_text_color = 4;
        public static final int ValnoLixCountdownView_cd_text_size = 5;
        public static final int[] ValnoLixCountdownView = {2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809};
    }
}
