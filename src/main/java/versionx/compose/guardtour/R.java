package versionx.compose.guardtour;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int purple_500 = 2131034891;
        public static int green = 2131034221;
        public static int teal_200 = 2131034906;
        public static int light_gray = 2131034225;
        public static int purple_700 = 2131034892;
        public static int white = 2131034912;
        public static int ic_launcher_background = 2131034224;
        public static int purple_200 = 2131034890;
        public static int red = 2131034893;
        public static int black = 2131034145;
        public static int teal_700 = 2131034907;
        public static int secondary_color = 2131034913;
        public static int button_color = 2131034914;

    }

    public static final class drawable {
        private drawable() {}

        public static int ic_circle_tick = 2131165459;
        public static int gray_dot = 2131165439;
        public static int ic_launcher_background = 2131165464;
        public static int img = 2131165481;
        public static int img_prev_ui = 2131165482;
        public static int splash_ui = 2131165658;
        public static int ic_launcher_foreground = 2131165465;

    }

    public static final class font {
        private font() {}

        public static int karla_semibold = 2131230724;
        public static int karla_italic = 2131230721;
        public static int karla_regular = 2131230723;
        public static int karla_light = 2131230722;
        public static int karla_bold = 2131230720;

    }

    public static final class id {
        private id() {}

        public static int composeView = 2131296386;
        public static int main = 2131296520;
        public static int web_view = 2131296773;

    }

    public static final class layout {
        private layout() {}

        public static int activity_incident_report = 2131492892;

    }

    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher_round = 2131623938;
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;

    }

    public static final class string {
        private string() {}

        public static int app_name = 2131820595;
        public static int gcm_defaultSenderId = 2131820784;
        public static int google_api_key = 2131820792;
        public static int default_web_client_id = 2131820733;
        public static int project_id = 2131821143;
        public static int google_storage_bucket = 2131820795;
        public static int firebase_database_url = 2131820773;
        public static int google_crash_reporting_api_key = 2131820794;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131820689;
        public static int google_app_id = 2131820793;
        public static int logout = 2131820881;
        public static int delete_recording = 2131821299;

    }

    public static final class style {
        private style() {}

        public static int AppTheme = 2131886091;
        public static int Theme_Guardtour = 2131886635;

    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 2132017152;
        public static int file_paths = 2132017154;
        public static int data_extraction_rules = 2132017153;

    }
}
