package com.zalvibex.net;

public final class R {
    private R() {
    }


    public static final class color {
        public static final int netLoadingBg = 0x7f060089;

        private color() {
        }
    }

    public static final class drawable {
        public static final int dialog_loading = 0x7f080083;
        public static final int loading_1 = 0x7f0800a1;
        public static final int loading_10 = 0x7f0800a2;
        public static final int loading_11 = 0x7f0800a3;
        public static final int loading_12 = 0x7f0800a4;
        public static final int loading_2 = 0x7f0800a5;
        public static final int loading_3 = 0x7f0800a6;
        public static final int loading_4 = 0x7f0800a7;
        public static final int loading_5 = 0x7f0800a8;
        public static final int loading_6 = 0x7f0800a9;
        public static final int loading_7 = 0x7f0800aa;
        public static final int loading_8 = 0x7f0800ab;
        public static final int loading_9 = 0x7f0800ac;
        public static final int loading_anim = 0x7f0800ad;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int loading_dialog_layout = 0x7f0c0074;

        private layout() {
        }
    }

    public static final class id {
        public static final int loading_ImageView =0x7f0900e4;
        private id(){}
    }

    public static final class string {
        public static final int app_name = 0x7f0f0038;

        private string() {
        }
    }

    public static final class style {
        public static final int DefaultNetLoadingDialog = 0x7f1000c7;

        private style() {
        }
    }
}
