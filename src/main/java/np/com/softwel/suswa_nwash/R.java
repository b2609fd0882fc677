package np.com.softwel.suswa_nwash;

public final class R {
    private R() {}
    public static final class color {
        private color() {}
        public static int black = 0x7f050021;
        public static int ic_launcher_background = 0x7f05006b;
        public static int purple_200 = 0x7f050301;
        public static int purple_500 = 0x7f050302;
        public static int purple_700 = 0x7f050303;
        public static int teal_200 = 0x7f050310;
        public static int teal_700 = 0x7f050311;
        public static int white = 0x7f050316;
    }
    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f0700a6;
        public static int ic_launcher_foreground = 0x7f0700a7;
        public static int intake = 0x7f0700b0;
        public static int logo = 0x7f0700b1;
        public static int logossc = 0x7f0700b2;
        public static int reservoir = 0x7f0700fb;
        public static int structure = 0x7f0700fc;
        public static int suswa = 0x7f0700fd;
        public static int suswa1 = 0x7f0700fe;
        public static int suswalogo = 0x7f0700ff;
        public static int unnamed = 0x7f070103;
    }
    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_foreground = 0x7f0d0001;
        public static int ic_launcher_round = 0x7f0d0002;
    }
    public static final class string {
        private string() {}
        public static int app_name = 0x7f0f001c;
        public static int title_activity_field_survey = 0x7f0f0106;
        public static int title_activity_full_screen = 0x7f0f0107;
        public static int title_activity_internal_database = 0x7f0f0108;
        public static int title_activity_location_screen = 0x7f0f0109;
        public static int title_activity_main2 = 0x7f0f010a;
        public static int title_activity_monthly_report = 0x7f0f010b;
        public static int title_activity_splash_screen = 0x7f0f010c;
        public static int title_activity_upload = 0x7f0f010d;
    }
    public static final class style {
        private style() {}
        public static int Theme_SUSWA_NWASH = 0x7f100276;
    }
    public static final class xml {
        private xml() {}
        public static int backup_rules = 0x7f120000;
        public static int data_extraction_rules = 0x7f120001;
        public static int file_paths = 0x7f120002;
        public static int provider_paths = 0x7f120003;
    }
}
