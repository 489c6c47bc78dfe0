package com.sollevo.arxivlens;

public final class R {
    private R() {}

    public static final class array {
        public static int biology_abbreviation = 2130903040;
        public static int biology_subjects = 2130903041;
        public static int categories = 2130903042;
        public static int categories_abbreviation = 2130903043;
        public static int computer_abbreviation = 2130903044;
        public static int computer_subjects = 2130903045;
        public static int condensed_abbreviation = 2130903046;
        public static int condensed_subjects = 2130903047;
        public static int empty = 2130903048;
        public static int finance_abbreviation = 2130903049;
        public static int finance_subjects = 2130903050;
        public static int general_physics_abbreviation = 2130903051;
        public static int general_physics_subjects = 2130903052;
        public static int high_energy_abbreviation = 2130903053;
        public static int high_energy_categories = 2130903054;
        public static int math_abbreviation = 2130903055;
        public static int math_subjects = 2130903056;
        public static int nonlinear_abbreviations = 2130903057;
        public static int nonlinear_subjects = 2130903058;
        public static int physics_abbreviations = 2130903059;
        public static int physics_categories = 2130903060;
        public static int statistics_abbreviation = 2130903061;
        public static int statistics_subjects = 2130903062;

        private array() {}
    }
    public static final class color {
        public static int bckg = 2131099681;
        public static int clear = 2131099692;
        public static int clearRed = 2131099693;
        public static int colorAccent = 2131099694;
        public static int colorPrimary = 2131099695;
        public static int colorPrimaryDark = 2131099696;
        public static int colorTextPrimaryColor = 2131099697;
        public static int fontColor = 2131099715;
        public static int greyBackground = 2131099718;
        public static int greyFont = 2131099719;
        public static int offColor = 2131099737;
        public static int shadowColor = 2131099752;
        public static int white = 2131099761;

        private color() {}
    }
    public static final class dimen {
        public static int activity_horizontal_margin = 2131165265;
        public static int activity_vertical_margin = 2131165266;

        private dimen() {}
    }
    public static final class drawable {
        public static int button = 2131230808;
        public static int ic_go_inset = 2131230863;
        public static int ic_home = 2131230869;
        public static int ic_new_search = 2131230873;
        public static int icon_bckg = 2131230892;
        public static int menu_search = 2131230893;
        public static int settings = 2131230907;
        public static int textbox = 2131230909;
        public static int window_arxivlens = 2131230912;

        private drawable() {}
    }
    public static final class id {
        public static int action_about = 2131296305;
        public static int action_help = 2131296316;
        public static int action_home = 2131296317;
        public static int action_scan = 2131296324;
        public static int action_share = 2131296325;
        public static int action_thank_you = 2131296327;
        public static int activity_splash = 2131296330;
        public static int arxiv = 2131296343;
        public static int astro = 2131296345;
        public static int authors = 2131296347;
        public static int biology = 2131296359;
        public static int card1 = 2131296370;
        public static int computer = 2131296387;
        public static int cond = 2131296388;
        public static int content = 2131296390;
        public static int cosmo = 2131296394;
        public static int custom_search = 2131296398;
        public static int edtKeyword = 2131296427;
        public static int finance = 2131296438;
        public static int fragment_container = 2131296444;
        public static int fragment_title = 2131296446;
        public static int general = 2131296448;
        public static int gotoArticle = 2131296450;
        public static int hacinfo = 2131296456;
        public static int hactoolbar = 2131296457;
        public static int help = 2131296458;
        public static int hep = 2131296459;
        public static int hep_experiment = 2131296460;
        public static int hep_lattice = 2131296461;
        public static int hep_phenom = 2131296462;
        public static int hep_theory = 2131296463;
        public static int history = 2131296465;
        public static int line25 = 2131296493;
        public static int line50 = 2131296495;
        public static int line75 = 2131296496;
        public static int math = 2131296502;
        public static int maths = 2131296503;
        public static int nlin = 2131296513;
        public static int nuclear_exp = 2131296521;
        public static int nuclear_theory = 2131296522;
        public static int orderby = 2131296526;
        public static int physics = 2131296536;
        public static int previewView = 2131296540;
        public static int progressBar = 2131296541;
        public static int progress_bar = 2131296542;
        public static int quantum = 2131296545;
        public static int quick_search = 2131296546;
        public static int resultArticleID = 2131296551;
        public static int results = 2131296552;
        public static int scan = 2131296558;
        public static int scrollView = 2131296562;
        public static int search = 2131296563;
        public static int sortby = 2131296584;
        public static int stats = 2131296603;
        public static int subcategories = 2131296606;
        public static int subcategoryGroup = 2131296607;
        public static int subject_search = 2131296608;
        public static int titles = 2131296635;
        public static int toolbar = 2131296637;
        public static int tryAgain = 2131296643;
        public static int txtSubcategories = 2131296644;
        public static int vline50 = 2131296658;

        private id() {}
    }
    public static final class layout {
        // Activity
        public static int activity_main = 2131492892;
        public static int activity_splash = 2131492893;

        // Fragments
        public static int fragment_master = 2131492903;
        public static int fragment_menu = 2131492904;
        public static int fragment_results = 2131492906;
        public static int fragment_advanced_search = 2131492898;
        public static int fragment_result_detail = 2131492905;
        public static int fragment_general_search = 2131492900;
        public static int fragment_search_flavor = 2131492908;
        public static int fragment_history = 2131492901;
        public static int fragment_info = 2131492902;
        public static int fragment_category = 2131492899;
        public static int fragment_subcategory = 2131492909;
        public static int fragment_subject = 2131492910;
        public static int fragment_scan = 2131492907;

        // Items in list
        public static int arxiv_item = 2131492896;
        // Items in history
        public static int history_item = 2131492911;
        // Spinner items
        public static int alens_spinner_dropdown_item = 2131492894;
        public static int alens_spinner_item = 2131492895;

        public static int mock_layout = 2131492914;

        private layout() {}
    }
    public static final class menu {
        public static int menu = 2131558400;
        public static int thanks_menu = 2131558401;

        private menu() {}
    }
    public static final class mipmap {
        public static int ic_launcher = 2131623936;

        private mipmap() {}
    }
    public static final class string {
        public static int about = 2131689499;
        public static int about_content = 2131689500;
        public static int about_donation = 2131689501;
        public static int action_about = 2131689502;
        public static int action_help = 2131689503;
        public static int action_home = 2131689504;
        public static int action_scan = 2131689505;
        public static int action_share = 2131689506;
        public static int action_thank_you = 2131689507;
        public static int advanced_search = 2131689508;
        public static int app_name = 2131689510;
        public static int arxiv_id = 2131689511;
        public static int authors = 2131689512;
        public static int category = 2131689520;
        public static int content = 2131689539;
        public static int custom_content = 2131689540;
        public static int custom_search = 2131689541;
        public static int ex_authors = 2131689542;
        public static int ex_date = 2131689543;
        public static int ex_summary = 2131689544;
        public static int ex_summary2 = 2131689545;
        public static int ex_title = 2131689546;
        public static int ex_title2 = 2131689547;
        public static int feed_service = 2131689548;
        public static int fine_search = 2131689549;
        public static int full_search = 2131689550;
        public static int general_search = 2131689551;
        public static int general_search_hint = 2131689552;
        public static int go = 2131689553;
        public static int hello_blank_fragment = 2131689554;
        public static int help = 2131689555;
        public static int historial = 2131689556;
        public static int history = 2131689557;
        public static int history_content = 2131689558;
        public static int instructions = 2131689559;
        public static int keywords = 2131689560;
        public static int low_storage_error = 2131689561;
        public static int menu = 2131689562;
        public static int message_body = 2131689563;
        public static int more_options = 2131689564;
        public static int msg_share_app_link = 2131689565;
        public static int new_Search = 2131689566;
        public static int no_camera_permission = 2131689567;
        public static int ok = 2131689568;
        public static int order_by = 2131689569;
        public static int permission_camera_rationale = 2131689570;
        public static int quick_search = 2131689571;
        public static int results = 2131689572;
        public static int search_content = 2131689573;
        public static int search_menu = 2131689574;
        public static int set_custom_search = 2131689576;
        public static int share_content = 2131689577;
        public static int share_this_app = 2131689578;
        public static int sort_by = 2131689579;
        public static int subcategories = 2131689581;
        public static int subcategory = 2131689582;
        public static int subject = 2131689583;
        public static int try_again = 2131689584;

        private string() {}
    }
    public static final class style {
        public static int AppTheme = 2131755013;
        public static int MarginForm = 2131755170;
        public static int SplashScreen = 2131755198;
        public static int ToolbarTheme = 2131755292;
        public static int Toolbar_TitleText = 2131755291;

        private style() {}
    }
}
