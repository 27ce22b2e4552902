/*
 * Holds string resource identifiers as static int constants, one per name. The values rise by
 * exactly one in the order the names are declared, from 2131951758 to 2131951789. Code passes them
 * wherever Android expects a string resource ID. Each field is final and compile-time constant, so
 * it can be used in switch cases and annotations. The class is never instantiated and is read only
 * through its static fields.
 */
package com.welvono.pinyourtrip;

public final class R$string {
	/**
	 * Each constant is one more than the previous line's, so the 32 fields cover a contiguous ID
	 * range.
	 */
	public static final int define_AboutLibraries = 2131951758;
	public static final int define_fastadapter = 2131951759;
	public static final int define_int_Timber = 2131951760;
	public static final int define_int_awaitility = 2131951761;
	public static final int define_int_boardview = 2131951762;
	public static final int define_int_cab = 2131951763;
	public static final int define_int_colorpicker = 2131951764;
	public static final int define_int_flaticons = 2131951765;
	public static final int define_int_freepik = 2131951766;
	public static final int define_int_geotatah = 2131951767;
	public static final int define_int_goodware = 2131951768;
	public static final int define_int_gson = 2131951769;
	public static final int define_int_icongeek = 2131951770;
	public static final int define_int_javawuzzy = 2131951771;
	public static final int define_int_jsoniter = 2131951772;
	public static final int define_int_jspirit = 2131951773;
	public static final int define_int_material = 2131951774;
	public static final int define_int_paperonboarding = 2131951775;
	public static final int define_int_photo3ideastudio = 2131951776;
	public static final int define_int_picasso = 2131951777;
	public static final int define_int_picassotransformations = 2131951778;
	public static final int define_int_range_seekbar = 2131951779;
	public static final int define_int_re2j = 2131951780;
	public static final int define_int_roundicons = 2131951781;
	public static final int define_int_rxandroid = 2131951782;
	public static final int define_int_rxjava = 2131951783;
	public static final int define_int_simmetrics = 2131951784;
	public static final int define_int_smashicons = 2131951785;
	public static final int define_int_threetenabp = 2131951786;
	public static final int define_int_vectormaster = 2131951787;
	public static final int define_int_volley = 2131951788;
	public static final int define_stfalcon = 2131951789;
	/**
	 * A private constructor blocks instantiation, so the constants can only be reached statically.
	 */
	private R$string() {}
}
