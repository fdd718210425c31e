/*
 * Converts ints to and from display strings. format uses locale grouping below 10000 and a
 * one-decimal k/M/G… suffix above. parse reverses the grouping and yields 0 on failure.
 * numberToKString caps counts as a "k+" label.
 */
package com.minovex.themelibrary.util;

import android.text.TextUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

public class NumberUtil {

	private static final String SUFFIX = "kMGTPE";

	/**
	 * 按系统语言环境的千位分隔符进行格式化，10000及以上使用k、M等后缀
	 * 
	 * @param number
	 * @return
	 */
	public static String format(int number) {
		boolean negative = number < 0;
		int absValue = Math.abs(number);
		String result;
		if (absValue < 10000) {
			result = NumberFormat.getInstance().format(absValue);
		} else {
			// The exponent is the count of whole thousands. For 12345, log(12345)/log(1000) ≈
			// 1.36, so exp=1, giving 12.345 → "12.3 k". For 1500000, exp=2, giving "1.5 M".
			int exp = (int) (Math.log(absValue) / Math.log(1000));
			result = String.format(Locale.US, "%.1f %c", absValue / Math.pow(1000, exp), SUFFIX.charAt(exp - 1));
		}
		if (negative) {
			result = "-" + result;
		}

		return result;
	}

	/**
	 * 按系统语言环境的千位分隔符进行反格式化
	 * 
	 * @param num
	 * @return
	 */
	public static int parse(String num) {

		int out = 0;

		if (!TextUtils.isEmpty(num)) {
			try {
				// intValue truncates fractions; unparsable text keeps the 0 default.
				out = NumberFormat.getInstance().parse(num).intValue();
			} catch (ParseException e) {
			}
		}
		return out;
	}

	public static String numberToKString(int number, int maxNumber) {
		// Rounds down to multiples of maxNumber. For number=25000 and maxNumber=10000:
		// (25000/10000)*(10000/1000) = 2*10, giving "20k+". Below maxNumber, the plain number is
		// returned.
		return (number >= maxNumber) ? ((number / maxNumber) * (maxNumber / 1000)) + "k+" : String.valueOf(number);
	}


}
