/*
 * Maps ball numbers 1 to 40 to drawable ids, with one array for the normal images and one for the
 * selected images. MyHistory, for one, reads a ball's image as getOffImg()[number - 1].
 */
package com.elnera.util;

import com.elnera.R;

// ball images; index 0 is ball 1 .. index 39 is ball 40
public class GetElneRaImg {

	/**
	 * Normal (n) images. Each call builds a new 40-element array, so a caller may change its copy
	 * without affecting others.
	 */
	public int[] getOffImg() {
		// Order matters: position k must hold image k+1, or lookups by number minus one show the
		// wrong ball; ball 40 is at index 39.
		return new int[] {
			R.drawable.btn_lotto_n_01, R.drawable.btn_lotto_n_02, R.drawable.btn_lotto_n_03, R.drawable.btn_lotto_n_04,
			R.drawable.btn_lotto_n_05, R.drawable.btn_lotto_n_06, R.drawable.btn_lotto_n_07, R.drawable.btn_lotto_n_08,
			R.drawable.btn_lotto_n_09, R.drawable.btn_lotto_n_10, R.drawable.btn_lotto_n_11, R.drawable.btn_lotto_n_12,
			R.drawable.btn_lotto_n_13, R.drawable.btn_lotto_n_14, R.drawable.btn_lotto_n_15, R.drawable.btn_lotto_n_16,
			R.drawable.btn_lotto_n_17, R.drawable.btn_lotto_n_18, R.drawable.btn_lotto_n_19, R.drawable.btn_lotto_n_20,
			R.drawable.btn_lotto_n_21, R.drawable.btn_lotto_n_22, R.drawable.btn_lotto_n_23, R.drawable.btn_lotto_n_24,
			R.drawable.btn_lotto_n_25, R.drawable.btn_lotto_n_26, R.drawable.btn_lotto_n_27, R.drawable.btn_lotto_n_28,
			R.drawable.btn_lotto_n_29, R.drawable.btn_lotto_n_30, R.drawable.btn_lotto_n_31, R.drawable.btn_lotto_n_32,
			R.drawable.btn_lotto_n_33, R.drawable.btn_lotto_n_34, R.drawable.btn_lotto_n_35, R.drawable.btn_lotto_n_36,
			R.drawable.btn_lotto_n_37, R.drawable.btn_lotto_n_38, R.drawable.btn_lotto_n_39, R.drawable.btn_lotto_n_40 };
	}

	/**
	 * Selected (f) images, with the same 40-entry order as getOffImg, so one index serves both
	 * arrays.
	 */
	public int[] getOnImg() {
		// Same layout as the normal array: ball 1 at index 0, btn_lotto_f_01.
		return new int[] {
			R.drawable.btn_lotto_f_01, R.drawable.btn_lotto_f_02, R.drawable.btn_lotto_f_03, R.drawable.btn_lotto_f_04,
			R.drawable.btn_lotto_f_05, R.drawable.btn_lotto_f_06, R.drawable.btn_lotto_f_07, R.drawable.btn_lotto_f_08,
			R.drawable.btn_lotto_f_09, R.drawable.btn_lotto_f_10, R.drawable.btn_lotto_f_11, R.drawable.btn_lotto_f_12,
			R.drawable.btn_lotto_f_13, R.drawable.btn_lotto_f_14, R.drawable.btn_lotto_f_15, R.drawable.btn_lotto_f_16,
			R.drawable.btn_lotto_f_17, R.drawable.btn_lotto_f_18, R.drawable.btn_lotto_f_19, R.drawable.btn_lotto_f_20,
			R.drawable.btn_lotto_f_21, R.drawable.btn_lotto_f_22, R.drawable.btn_lotto_f_23, R.drawable.btn_lotto_f_24,
			R.drawable.btn_lotto_f_25, R.drawable.btn_lotto_f_26, R.drawable.btn_lotto_f_27, R.drawable.btn_lotto_f_28,
			R.drawable.btn_lotto_f_29, R.drawable.btn_lotto_f_30, R.drawable.btn_lotto_f_31, R.drawable.btn_lotto_f_32,
			R.drawable.btn_lotto_f_33, R.drawable.btn_lotto_f_34, R.drawable.btn_lotto_f_35, R.drawable.btn_lotto_f_36,
			R.drawable.btn_lotto_f_37, R.drawable.btn_lotto_f_38, R.drawable.btn_lotto_f_39, R.drawable.btn_lotto_f_40 };
	}
}
