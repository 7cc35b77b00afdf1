/*
 * Checks a 15- or 18-character ID number by format alone, plus a check character for the
 * 18-character form.
 */
package com.lorraria.byh.utils;

/**
 * 身份证号校验
 */
public class IdCard_U {

	private static final int[] W = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 15位，或18位且校验码正确 */
	public static boolean isIDCard(String id) {
		// Any 15 digits pass, with no further check.
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dXx]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * W[i];
		}
		// The weighted sum of the first 17 digits, mod 11, picks the expected last character.
		// Example: a remainder of 2 expects 'X', and a lowercase x is accepted because it is
		// upper-cased first.
		return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
	}
}
