/*
 * Constants that chart code shares through an interface. They cover tooltip template placeholders,
 * integer and long codes and bit values, and pixel sizes taken from DisplayUtils. The placeholder
 * strings come in both French spellings (CATEGORIE, SERIE, VALEUR) and English spellings
 * (CATEGORY, SERIES, VALUE).
 */
package fr.pcsoft.wdjava.ui.champs.chart;

import fr.pcsoft.wdjava.ui.utils.DisplayUtils;

/**
 * Interface fields are implicitly public, static and final, so an implementing class can use them
 * without qualification. The DisplayUtils-based sizes are not compile-time constants. They are
 * computed when the interface is initialized and are not inlined into callers.
 */
public interface ChartConstants
{
	/**
	 * "[%SERIES%]" is a different token from SERIES_PLACEHOLDER_SHORT's "[%SERIE%]". Code that
	 * replaces one of them will not match the other.
	 */
	public final static String SERIES_PLACEHOLDER = "[%SERIES%]";
	public final static int CONST_Ab = 2;
	public final static int CONST_Ac = 12288;
	public final static int OPTION_B = 0;
	public final static int CONST_Bb = 2;
	public final static int CONST_Bc = 0;
	public final static int FLAG_C = 524288;
	public final static int CONST_Cc = 2;
	public final static int OPTION_D = 0;
	/**
	 * This holds the same string as CATEGORY_PLACEHOLDER_SHORT.
	 */
	public final static String CATEGORY_PLACEHOLDER = "[%CATEGORIE%]";
	public final static int CONST_Dc = 1;
	public final static int FLAG_E = 262144;
	public final static int CONST_Eb = 4;
	public final static int CONST_Ec = 31;
	public final static int OPTION_F = 1;
	public final static int CONST_Fb = 1;
	public final static int CONST_Fc = 512;
	public final static int FLAG_G = 32;
	public final static int CONST_Gb = 24;
	public final static int CONST_Gc = 16384;
	public final static int OPTION_H = 4;
	public final static int CONST_Hc = 32768;
	public final static int CONST_Ib = 0;
	public final static int OPTION_J = 2;
	public final static int CONST_Jb = 0;
	public final static int CONST_Jc = 134217728;
	public final static int FLAG_K = 8388608;
	public final static int CONST_Kb = 4;
	public final static int CONST_Kc = 3;
	public final static int OPTION_L = 0;
	public final static int CONST_Lb = 268435456;
	public final static int CONST_Lc = 16;
	public final static int OPTION_M = 0;
	public final static int CONST_Mb = 2;
	public final static int FLAG_N = 64;
	public final static int CONST_Nb = 1024;
	public final static int OPTION_O = 0;
	/**
	 * This is a literal token, not a format pattern. It makes up the last line of
	 * DEFAULT_TOOLTIP_TEMPLATE.
	 */
	public final static String PERCENT_PLACEHOLDER = "[%%%]";
	/**
	 * This equals -2,000,000,000 written as a double.
	 */
	public final static double MIN_DOUBLE_SENTINEL = -2.E9;
	/**
	 * This is a single bit above bit 31, as are LARGE_LONG_FLAG, UNSIGNED_INT_FLAG and
	 * HUGE_LONG_FLAG. They need the long type because no int can hold them.
	 */
	public final static long BIG_LONG_FLAG = 549755813888L;
	public final static int CONST_Qb = 1;
	public final static int CONST_R = 0;
	public final static int CONST_Rb = 2;
	public final static int OPTION_S = 1;
	public final static int CONST_Sb = 6;
	public final static int OPTION_T = 0;
	public final static int CONST_Tb = -1;
	public final static int FLAG_U = 131072;
	public final static int CONST_Ub = 6;
	public final static int FLAG_V = 1073741824;
	public final static int CONST_Vb = 3;
	public final static int OPTION_W = 0;
	public final static int CONST_Wb = 2;
	/**
	 * This pixel value comes from DisplayUtils, so it depends on the screen density in effect when
	 * the interface is initialized.
	 */
	public final static int OPTION_X = DisplayUtils.FOUR_DIP;
	public final static int CONST_Xb = 23;
	public final static int OPTION_Y = 3;
	public final static int DEFAULT_YB = DisplayUtils.FIVE_DIP;
	public final static int FLAG_Z = 50331648;
	public final static int CONST_Zb = 5;
	public final static int OPTION_A = 9;
	public final static int OPTION_BB = 4;
	public final static int CONST_bc = 3145728;
	public final static int CONST_cb = 8;
	public final static int CONST_cc = 12582912;
	public final static int CONST_d = 7;
	public final static int CONST_dc = 1;
	/**
	 * Three lines joined by CRLF: the category, the value and the percent placeholders, all in
	 * their French-spelled tokens.
	 */
	public final static String DEFAULT_TOOLTIP_TEMPLATE = "[%CATEGORIE%]\r\n[%VALEUR%]\r\n[%%%]";
	public final static int CONST_eb = 0;
	public final static int CONST_ec = 4;
	public final static int CONST_f = 2;
	public final static int CONST_fb = 256;
	public final static int CONST_fc = -20002;
	/**
	 * Dividing doubles by 0.0 throws no exception. The expression evaluates to
	 * Double.NEGATIVE_INFINITY.
	 */
	public final static double NEGATIVE_INFINITY = -1.0D / 0.0D;
	public final static int CONST_gb = 65536;
	public final static int CONST_gc = 1;
	public final static int CONST_h = -2;
	public final static String CATEGORY_PLACEHOLDER_SHORT = "[%CATEGORIE%]";
	public final static int CONST_hc = 2;
	public final static String VALUE_PLACEHOLDER = "[%VALUE%]";
	public final static int CONST_ic = 1048576;
	public final static long LARGE_LONG_FLAG = 274877906944L;
	public final static int CONST_jb = 0;
	public final static int CONST_jc = 1;
	public final static int CONST_k = 1792;
	public final static int CONST_kc = 536870912;
	public final static int CONST_l = 0;
	public final static int CONST_m = 0;
	public final static int CONST_mc = 6;
	public final static int CONST_n = 1;
	public final static int CONST_nc = 0;
	public final static String CATEGORY_PLACEHOLDER_EN = "[%CATEGORY%]";
	public final static int CONST_ob = 49152;
	public final static int CONST_oc = 5;
	public final static int CONST_p = 2097152;
	public final static int CONST_pc = 25;
	public final static int CONST_q = -10002;
	public final static int CONST_qc = 3;
	public final static long UNSIGNED_INT_FLAG = 4294967296L;
	public final static String VALUE_PLACEHOLDER_FR = "[%VALEUR%]";
	public final static int CONST_rb = 2;
	public final static int CONST_s = -1;
	public final static int CONST_sb = 33554432;
	public final static int CONST_sc = 5;
	/**
	 * This equals Integer.MIN_VALUE, the int with only the sign bit set, and so does CONST_wb.
	 */
	public final static int CONST_t = -2147483648;
	public final static int CONST_tb = 3;
	public final static int CONST_tc = 4096;
	public final static int CONST_u = 0;
	public final static int CONST_ub = 0;
	public final static int CONST_uc = -10001;
	public final static long HUGE_LONG_FLAG = 8589934592L;
	public final static int CONST_vb = 16777216;
	public final static int CONST_vc = 8192;
	public final static int CONST_w = 4194304;
	public final static int CONST_wb = -2147483648;
	public final static int CONST_wc = 1;
	public final static int CONST_x = 1;
	public final static int CONST_xb = -20001;
	public final static int CONST_xc = 1;
	public final static String SERIES_VALUE_TEMPLATE = "[%SERIE%] = [%VALEUR%]";
	public final static int CONST_yb = 2;
	public final static int CONST_yc = 128;
	public final static String SERIES_PLACEHOLDER_SHORT = "[%SERIE%]";
	public final static int CONST_zc = 67108864;
	public final static int DEFAULT_LC = DisplayUtils.SEVEN_DIP;
	public final static int DEFAULT_AB = DisplayUtils.THREE_DIP;
	public final static int DEFAULT_AC = DisplayUtils.FOUR_DIP;
	public final static int OPTION_I = DisplayUtils.FOUR_DIP;
	public final static int DEFAULT_RC = DisplayUtils.FOUR_DIP;
	public final static int DEFAULT_KB = DisplayUtils.FOUR_DIP;
	public final static int DEFAULT_LB = DisplayUtils.TEN_DIP;
	public final static int DEFAULT_DB = DisplayUtils.TEN_DIP;
	public final static int DEFAULT_PB = DisplayUtils.THREE_DIP;
	/**
	 * Sizes with no ready-made DisplayUtils constant are computed through toPixelsDefault, using
	 * the same second argument each time.
	 */
	public final static int DEFAULT_IC = DisplayUtils.toPixelsDefault(8.0f, 2);
	public final static int DEFAULT_B2 = DisplayUtils.FOUR_DIP;
	public final static int DEFAULT_ZB = DisplayUtils.toPixelsDefault(25.0f, 2);
	public final static int DEFAULT_MB = DisplayUtils.TWENTY_DIP;
	public final static int DEFAULT_HB = DisplayUtils.TEN_DIP;
	public final static int DEFAULT_C2 = DisplayUtils.THREE_DIP;
	/**
	 * A field's initializer cannot refer by simple name to a field declared after it. DEFAULT_ZB
	 * must stay above this alias.
	 */
	public final static int DEFAULT_PB2 = DEFAULT_ZB;
	/**
	 * This uses the same call as DEFAULT_ZB, so the two are equal but computed separately.
	 */
	public final static int DEFAULT_CB = DisplayUtils.toPixelsDefault(25.0f, 2);
	public final static int DEFAULT_NB = DisplayUtils.ONE_DIP;
}
