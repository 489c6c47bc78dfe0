package com.sollevo.hawidget;

public final class R {
	private R() {}

	public static final class attr {
		public static int imagePct = 2130968842;
		public static int textPct = 2130969108;

		private attr() {}
	}

	public static final class drawable {
		public static int bckg_arrow_on = 2131230799;
		public static int ic_adjust = 2131230830;
		public static int ic_adjust_off = 2131230831;
		public static int ic_advanced = 2131230832;
		public static int ic_advanced_off = 2131230833;
		public static int ic_astro0_128 = 2131230834;
		public static int ic_astro1_128 = 2131230835;
		public static int ic_astro2_128 = 2131230836;
		public static int ic_astro3_128 = 2131230837;
		public static int ic_astro4_128 = 2131230838;
		public static int ic_astro5_128 = 2131230839;
		public static int ic_atom_128 = 2131230840;
		public static int ic_bio_480 = 2131230841;
		public static int ic_comp_480 = 2131230848;
		public static int ic_cond_128 = 2131230849;
		public static int ic_cosmo0_128 = 2131230850;
		public static int ic_cosmo1_128 = 2131230851;
		public static int ic_cosmo2_128 = 2131230852;
		public static int ic_custom_480 = 2131230853;
		public static int ic_donation = 2131230854;
		public static int ic_exp0_128 = 2131230855;
		public static int ic_exp1_128 = 2131230856;
		public static int ic_exp2_128 = 2131230857;
		public static int ic_finance_480 = 2131230858;
		public static int ic_gen0_128 = 2131230859;
		public static int ic_gen1_128 = 2131230860;
		public static int ic_global_480 = 2131230861;
		public static int ic_go = 2131230862;
		public static int ic_go_off = 2131230864;
		public static int ic_help_480 = 2131230865;
		public static int ic_hep0_128 = 2131230866;
		public static int ic_hep1_128 = 2131230867;
		public static int ic_history_480 = 2131230868;
		public static int ic_mail = 2131230870;
		public static int ic_mailbox = 2131230871;
		public static int ic_math_480 = 2131230872;
		public static int ic_nlin0_128 = 2131230874;
		public static int ic_nlin1_128 = 2131230875;
		public static int ic_nucl_128 = 2131230876;
		public static int ic_paypal = 2131230877;
		public static int ic_pdf = 2131230878;
		public static int ic_phmath_128 = 2131230879;
		public static int ic_phys_480 = 2131230880;
		public static int ic_puzzle_128 = 2131230881;
		public static int ic_quant0_128 = 2131230882;
		public static int ic_quant1_128 = 2131230883;
		public static int ic_quant2_128 = 2131230884;
		public static int ic_quant3_128 = 2131230885;
		public static int ic_quant4_128 = 2131230886;
		public static int ic_scan_480 = 2131230887;
		public static int ic_search_480 = 2131230888;
		public static int ic_share = 2131230889;
		public static int ic_stats_480 = 2131230890;
		public static int ic_theo_128 = 2131230891;

		private drawable() {}
	}

	public static final class id {
		public static int large = 2131296487;
		public static int medium = 2131296505;
		public static int normal = 2131296516;
		public static int small = 2131296583;
		public static int tiny = 2131296631;

		private id() {}
	}

	public static final class string {
		public static int app_name = 2131689510;

		private string() {}
	}

	public static final class styleable {
		public static int[] HACViewSubject = {2130968842, 2130969108};
		public static int HACViewSubject_imagePct = 0;
		public static int HACViewSubject_textPct = 1;

		private styleable() {}
	}
}
