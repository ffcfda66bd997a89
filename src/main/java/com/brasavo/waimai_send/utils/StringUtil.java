package com.brasavo.waimai_send.utils;

import com.brasavo.waimai_send.App;
import com.brasavo.waimai_send.domin.MyOrderBean;

import java.util.regex.Pattern;

/**
 * 字符串校验
 * Input checks (phone numbers, password, user name, ID card number) and the distance shown on
 * the order lists.
 */
public class StringUtil {
    // 手机号: 11 digits starting with 13-19
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    // 固定电话: optional area code 0xx/0xxx (with or without "-"), then 7 or 8 digits
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");
    // 用户名: a letter, then letters, digits or "_", 4 to 20 in all
    private static final Pattern USER_NAME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9_]{3,19}$");
    /**
     * Used with find(), so a single ideograph in this range anywhere in the text is enough.
     */
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");
    private static final Pattern ID_CARD_18 = Pattern.compile("^\\d{17}[\\dXx]$");
    private static final Pattern ID_CARD_15 = Pattern.compile("^\\d{15}$");
    /**
     * Weights for the 17 body digits, by position. The check character is ID_CARD_CHECK[sum % 11].
     */
    private static final int[] ID_CARD_WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] ID_CARD_CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
    // 地球半径(米)
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 是否为手机号
     */
    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    /**
     * 是否为手机号或固定电话
     */
    public static boolean isMobiles(String str) {
        return str != null && (MOBILE.matcher(str).matches() || PHONE.matcher(str).matches());
    }

    /**
     * 密码为6到20位
     */
    public static boolean isPassWord(String str) {
        return str != null && str.length() >= 6 && str.length() <= 20;
    }

    public static boolean isUserName(String str) {
        return str != null && USER_NAME.matcher(str).matches();
    }

    /**
     * 身份证号: 18 characters whose last one is the check digit of the first 17, or the old 15
     * digits.
     */
    public static boolean isIDCard(String str) {
        if (str == null) {
            return false;
        }
        // 15-digit numbers have no check digit, so they pass on their form alone.
        if (ID_CARD_15.matcher(str).matches()) {
            return true;
        }
        if (!ID_CARD_18.matcher(str).matches()) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            // ID_CARD_18 has already ensured the first 17 characters are 0-9, so charAt(i) - '0'
            // is the digit value.
            sum += (str.charAt(i) - '0') * ID_CARD_WEIGHT[i];
        }
        // A lower-case x is accepted for X. For example, a weighted sum of 140 gives 140 % 11 = 8,
        // so the last character must be '4'.
        return ID_CARD_CHECK[sum % 11] == Character.toUpperCase(str.charAt(17));
    }

    /**
     * 是否含有汉字
     */
    public static boolean isContainsWords(String str) {
        return str != null && CHINESE.matcher(str).find();
    }

    /**
     * Gives the same result as isEmpty. Text of only spaces counts as not empty.
     */
    public static boolean strIsEmpty(String str) {
        return str == null || "".equals(str);
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 当前位置到发货地(商家)的距离, in whole metres, from App.latitude/App.lontitude to the
     * order's m_latitude/m_longitude. 0 when the order has no merchant coordinates.
     */
    public static long getDistance(MyOrderBean bean) {
        if (isEmpty(bean.getM_latitude()) || isEmpty(bean.getM_longitude())) {
            return 0;
        }
        // parseDouble throws NumberFormatException for coordinates that are not numbers.
        double lat = Double.parseDouble(bean.getM_latitude());
        double lng = Double.parseDouble(bean.getM_longitude());
        // Rounded to the nearest metre; for example, 1234.6 m gives 1235.
        return Math.round(distance(App.latitude, App.lontitude, lat, lng));
    }

    // Haversine distance in metres between two points given in degrees.
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // s is the central angle in radians. For example, 0.001 rad × 6378137 m is about 6378 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }
}
