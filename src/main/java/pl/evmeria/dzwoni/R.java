package pl.evmeria.dzwoni;

public final class R {
    private R() {}

    public static final class color {
        public static int accent = 0x7f050019;
        public static int accent_ink = 0x7f05001a;
        public static int bad = 0x7f050023;
        public static int card = 0x7f05002e;
        public static int ink = 0x7f050063;
        public static int line = 0x7f050064;
        public static int muted = 0x7f0502f3;
        public static int ok = 0x7f0502f6;
        public static int text = 0x7f05030b;
        public static int warn = 0x7f05030e;

        private color() {}
    }

    public static final class drawable {
        public static int bg_card = 0x7f070079;
        public static int bg_dot = 0x7f07007a;
        public static int ic_launcher_background = 0x7f070092;
        public static int ic_logo = 0x7f070093;

        private drawable() {}
    }

    public static final class id {
        public static int brand = 0x7f080062;
        public static int checkNet = 0x7f080070;
        public static int checkPair = 0x7f080071;
        public static int checkPerm = 0x7f080072;
        public static int checkScreen = 0x7f080073;
        public static int code = 0x7f08007d;
        public static int codeBox = 0x7f08007e;
        public static int dot = 0x7f0800a4;
        public static int go = 0x7f0800d2;
        public static int label = 0x7f0800f0;
        public static int lastCall = 0x7f0800f2;
        public static int lastMeta = 0x7f0800f3;
        public static int msg = 0x7f080121;
        public static int primary = 0x7f08016f;
        public static int screening = 0x7f080182;
        public static int stateSub = 0x7f0801b4;
        public static int stateTitle = 0x7f0801b5;
        public static int test = 0x7f0801cb;
        public static int unpair = 0x7f0801f2;
        public static int url = 0x7f0801f4;
        public static int urlBox = 0x7f0801f5;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 0x7f0b001c;
        public static int activity_pair = 0x7f0b001d;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;

        private mipmap() {}
    }

    public static final class string {
        public static int action_pair = 0x7f0f001b;
        public static int action_perm = 0x7f0f001c;
        public static int action_screening = 0x7f0f001d;
        public static int action_test = 0x7f0f001e;
        public static int action_unpair = 0x7f0f001f;
        public static int app_name = 0x7f0f0021;
        public static int last_none = 0x7f0f003c;
        public static int notif_channel = 0x7f0f00a1;
        public static int pair_code = 0x7f0f00a2;
        public static int pair_do = 0x7f0f00a3;
        public static int pair_hint = 0x7f0f00a4;
        public static int pair_title = 0x7f0f00a5;
        public static int pair_url = 0x7f0f00a6;
        public static int state_nopair = 0x7f0f00b2;
        public static int state_nopair_sub = 0x7f0f00b3;
        public static int state_noperm = 0x7f0f00b4;
        public static int state_noperm_sub = 0x7f0f00b5;
        public static int state_offline = 0x7f0f00b6;
        public static int state_offline_sub = 0x7f0f00b7;
        public static int state_ready = 0x7f0f00b8;
        public static int state_ready_sub = 0x7f0f00b9;

        private string() {}
    }

    public static final class style {
        public static int CheckRow = 0x7f100122;
        public static int Theme_Evmeria = 0x7f100425;

        private style() {}
    }

    public static final class xml {
        public static int data_extraction_rules = 0x7f120000;

        private xml() {}
    }
}
