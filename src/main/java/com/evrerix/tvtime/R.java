package com.evrerix.tvtime;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int black = 0x7f040002;
        public static int green = 0x7f04002d;
        public static int purple_200 = 0x7f040030;
        public static int purple_500 = 0x7f040031;
        public static int purple_700 = 0x7f040032;
        public static int red = 0x7f040033;
        public static int teal_200 = 0x7f040034;
        public static int teal_700 = 0x7f040035;
        public static int white = 0x7f040038;
        public static int widget_accent_purple = 0x7f040039;
        public static int widget_bg = 0x7f04003a;
        public static int widget_card_bg = 0x7f04003b;
        public static int widget_card_border = 0x7f04003c;
        public static int widget_primary = 0x7f04003d;
        public static int widget_secondary = 0x7f04003e;
        public static int yellow = 0x7f04003f;
    }

    public static final class drawable {
        private drawable() {}

        public static int ic_app_logo = 0x7f060021;
        public static int ic_launcher_background = 0x7f060028;
        public static int ic_launcher_foreground = 0x7f060029;
        public static int ic_plex_badge = 0x7f06002a;
        public static int widget_glass_bg = 0x7f060038;
        public static int widget_glass_card_bg = 0x7f060039;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0b0000;
        public static int ic_launcher_round = 0x7f0b0001;
    }

    public static final class string {
        private string() {}

        public static int app_name = 0x7f0d0003;
        public static int continue_watching_widget_desc = 0x7f0d000d;
        public static int tonight_widget_desc = 0x7f0d0065;
        public static int upcoming_widget_desc = 0x7f0d0068;
    }

    public static final class style {
        private style() {}

        public static int Theme_TvTime = 0x7f0e0029;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f100000;
        public static int continue_watching_widget_info = 0x7f100001;
        public static int data_extraction_rules = 0x7f100002;
        public static int tonight_widget_info = 0x7f100003;
        public static int upcoming_widget_info = 0x7f100004;
    }
}
