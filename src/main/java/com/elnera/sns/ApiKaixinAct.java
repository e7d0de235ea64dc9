package com.elnera.sns;

import com.kaixin.connect.Kaixin;

/**
 * Creates one shared Kaixin instance on first call and returns that same instance afterwards.
 */
public class ApiKaixinAct {
	private static Kaixin kaixin;

	public static Kaixin getKaixinInstance() {
		if (kaixin == null) {
			kaixin = new Kaixin();
		}
		return kaixin;
	}
}
