/*
 * Checks ID numbers and person names. isValidIdCard runs its checks in order: length 15 or 18,
 * every character a digit except an X in the last place, the first two digits found in the static
 * region map, then year, month and day ranges. For 18-character input it also compares the last
 * character with an entry picked from a weighted digit sum. isChineseName matches 2 to 5
 * characters in one Unicode range.
 */
package com.s1.lib.utils;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/** 
 * 身份证与姓名校验工具类
 */
public final class IdCardUtil {

	/** 省份编号和省的名称之间的映射 */
	static final Map<Integer, String> PROVINCE_CODES = new HashMap<Integer, String>();

	/** 用于校验身份证的最后一位 */
	static final int[] ID_CHECK_CODES = new int[] { //
	49, 48, 88, 57, 56, 55, 54, 53, 52, 51, 50 };

	/** 加权因子，一共有17个；校验码只有一个 */
	static final int[] ID_WEIGHTS = new int[] { //
	7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	 static {
        // Keys are the two-digit prefixes isValidIdCard accepts; any prefix missing here makes it
        // return false.
        PROVINCE_CODES.put(11, "北京");
        PROVINCE_CODES.put(12, "天津");
        PROVINCE_CODES.put(13, "河北");
        PROVINCE_CODES.put(14, "山西");
        PROVINCE_CODES.put(15, "内蒙古");
        PROVINCE_CODES.put(21, "辽宁");
        PROVINCE_CODES.put(22, "吉林");
        PROVINCE_CODES.put(23, "黑龙江");
        PROVINCE_CODES.put(31, "上海");
        PROVINCE_CODES.put(32, "江苏");
        PROVINCE_CODES.put(33, "浙江");
        PROVINCE_CODES.put(34, "安徽");
        PROVINCE_CODES.put(35, "福建");
        PROVINCE_CODES.put(36, "江西");
        PROVINCE_CODES.put(37, "山东");
        PROVINCE_CODES.put(41, "河南");
        PROVINCE_CODES.put(42, "湖北");
        PROVINCE_CODES.put(43, "湖南");
        PROVINCE_CODES.put(44, "广东");
        PROVINCE_CODES.put(45, "广西");
        PROVINCE_CODES.put(46, "海南");
        PROVINCE_CODES.put(50, "重庆");
        PROVINCE_CODES.put(51, "四川");
        PROVINCE_CODES.put(52, "贵州");
        PROVINCE_CODES.put(53, "云南");
        PROVINCE_CODES.put(54, "西藏");
        PROVINCE_CODES.put(61, "陕西");
        PROVINCE_CODES.put(62, "甘肃");
        PROVINCE_CODES.put(63, "青海");
        PROVINCE_CODES.put(64, "新疆");
        PROVINCE_CODES.put(71, "台湾");
        PROVINCE_CODES.put(81, "香港");
        PROVINCE_CODES.put(82, "澳门");
    }

	/** 15位或18位身份证校验
	 * 
	 * @param id 身份证号
	 * @return 校验通过返回true
	 */
	public static boolean isValidIdCard(final String id) {
		if (null == id) {
			return false;
		}
		if (!(id.length() == 15 || id.length() == 18)) {
			return false;
		}
		// Uppercasing lets a lowercase trailing x pass the same test as X, while later substring
		// parsing still reads the unchanged id.
		final char[] charArray = id.toUpperCase().toCharArray();
		// 检查除末位X以外的每一位都是数字
		int sum = 0;
		for (int i = 0; i < charArray.length; i++) {
			// The break skips the digit test only for the last position, and the last character is
			// never added to sum.
			if (i == charArray.length - 1 && charArray[i] == 'X') {
				break;
			}
			if (charArray[i] < '0' || charArray[i] > '9') {
				return false;
			}
			// 除最后一位外，逐个累加加权求和
			if (i < charArray.length - 1) {
				// Weights cover the first 17 characters; a 15-character id fills sum from 14 of
				// them but never uses it.
				sum += (charArray[i] - '0') * ID_WEIGHTS[i];
			}
		}
		// 检查省的编号是否正确
		if (!PROVINCE_CODES.containsKey(Integer.valueOf(id.substring(0, 2)))) {
			return false;
		}
		// 检查出生年份：15位时由"19"与第7、8位拼接而成
		int year = Integer.parseInt(id.length() == 15 ? "19"
				+ id.substring(6, 8) : id.substring(6, 10));
		// A 15-character id always yields 19xx, e.g. digits 85 give 1985, so only 18-character ids
		// can fail the lower bound.
		if (year < 1900 || year > Calendar.getInstance().get(Calendar.YEAR)) {
			return false;
		}
		// 月份检查
		int month = Integer.parseInt(id.length() == 15 ? id.substring(8, 10) : id.substring(10, 12));
		if (month <= 0 || month > 12) {
			return false;
		}
		// 日检查
		int day = Integer.parseInt(id.length() == 15 ? id.substring(10, 12) : id.substring(12, 14));
		// Day is checked only against 31, so a February 31 passes.
		if (day <= 0 || day > 31) {
			return false;
		}
		// 15位身份证到上面为止就完事了
		if (id.length() == 15) {
			// 18-character ids go on: sum % 11 picks the entry the last character must equal.
			return true;
		}
		// 校验最后一位
		return charArray[charArray.length - 1] == ID_CHECK_CODES[sum % 11];
	}

	/**
	 * 返回yy格式的此刻的年份
	 * 
	 * @return 当前年份的后两位
	 */
	private static int currentYearTwoDigits() {
		// Keeps the digits after the first two, e.g. 2024 becomes 24.
		return Integer.parseInt(String.valueOf(new GregorianCalendar().get(Calendar.YEAR))
				.substring(2));
	}

	/**
	 * 判断是否为2到5个汉字（4E00到9FA5）组成的姓名
	 * 
	 * @param name 姓名
	 * @return 匹配返回true
	 */
	public static boolean isChineseName(String name) {
		// Pattern.matches needs the whole string to match, so 6 such characters fail.
		return Pattern.matches("^[\u4E00-\u9FA5]{2,5}", name);
	}

}
