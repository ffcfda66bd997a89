/*
 * Static helpers that turn epoch-millisecond strings and the current time into date text, measure
 * how long ago a time was, and unpack a JSON array into a list of key/value maps that other
 * helpers then read or edit. Each date method builds its own SimpleDateFormat and uses the default
 * time zone, so no state is shared between calls. jsonToArrayList fills a caller-owned list
 * through getMap, and arrayListToStrings, getCode and removeOne read or change such lists
 * afterwards.
 */
package com.ab.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * datatype转换,对string、arraylist进行格式转换处理
 *
 */
public class DataHandle {

	/**
	 * 日期转换成x月x日格式的字符串
	 * 
	 * @param date
	 */
	public static String ConverToString(Date date) {
		// Month and day are always two digits, so a date in March formats as "03月05日".
		DateFormat df = new SimpleDateFormat("MM月dd日");
		return df.format(date);
	}

	/**
	 * int转换成时间字符串
	 * 
	 * @param String
	 *            strDate
	 * @return String(x年x月x日x时x分)
	 */
	public static String ConverToDateTime(String strDate) {
		String vDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");
		// The input must be a decimal count of milliseconds; a null or non-numeric string makes
		// Long.parseLong throw NumberFormatException.
		vDate = formatter.format(new Date(Long.parseLong(strDate)));
		return vDate;
	}

	/**
	 * Formats the current time as month, day, hour and minute, with a space between the date and
	 * time parts.
	 */
	public static String ConverToNowData() {
		String vDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH时mm分");
		vDate = formatter.format(new Date(System.currentTimeMillis()));
		return vDate;
	}

	/**
	 * Same current time in "yyyy-MM-dd HH:mm", the pattern DateCompare parses.
	 */
	public static String ConverNowData() {
		String vDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		vDate = formatter.format(new Date(System.currentTimeMillis()));
		return vDate;
	}

	public static String ConverNowDate() {
		String vDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		vDate = formatter.format(new Date(System.currentTimeMillis()));
		return vDate;
	}

	/**
	 * int转换成时间字符串
	 * 
	 * @param String
	 *            strDate
	 * @return String(x月x日)
	 */
	public static String ConverToDate(String strDate) {
		String vDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		vDate = formatter.format(new Date(Long.parseLong(strDate)));
		return vDate;
	}

	/**
	 * int转换成时间字符串并返回
	 * 
	 * @param String
	 *            strDate
	 * @return String
	 * @throws ParseException
	 */
	public static String ConverToTime(String strDate) throws ParseException {
		String vTime = "";
		SimpleDateFormat formatter = new SimpleDateFormat("HH时mm分");
		vTime = formatter.format(new Date(Long.parseLong(strDate)));
		return vTime;
	}

	/**
	 * 计算给定时间距今的时间差，超出范围时返回原字符串
	 * 
	 * @param String
	 *            strDate
	 * @return String
	 * @throws ParseException
	 */
	public static String DivideToNow(String strDate) throws ParseException {
		String DateDiff = strDate;

		// Whole seconds elapsed; each branch below keeps only the two largest units. For example,
		// 90 s gives "1分30秒" and 90000 s gives "1天1时". The last bound is 60 days (5,184,000 s);
		// anything older keeps the original input string. A future time gives a negative count and
		// falls into the first branch, such as "-5秒".
		Long seconds = (System.currentTimeMillis() - Long.parseLong(strDate)) / 1000;
		if (seconds <= 60) {
			DateDiff = seconds + "秒";
		} else if (seconds <= 3600) {
			DateDiff = seconds / 60 + "分" + seconds % 60 + "秒";
		} else if (seconds <= (3600 * 24)) {
			DateDiff = seconds / 3600 + "时" + seconds % 3600 / 60 + "分";
		} else if (seconds <= (3600 * 60 * 24)) {
			DateDiff = seconds / (3600 * 24) + "天" + seconds % (3600 * 24) / 3600 + "时";
		}
		return DateDiff;
	}

	/**
	 * 日期大小比较
	 * 
	 * @param date
	 * @return
	 */
	public static Boolean DateCompare(String date) {
		Boolean bn = false;
		try {
			SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			Date date1 = format1.parse(date);
			Date now = new Date();
			// True only when the parsed time is strictly before now; an unparseable string is
			// caught and leaves the result false.
			if ((now.getTime() - date1.getTime()) > 0) {
				bn = true;
			} else {
				bn = false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return bn;
	}

	/**
	 * 取回arraylist中其中一个变量，返回数组
	 * 
	 * @param myMaps
	 * @param name
	 * @return
	 */
	public static String[] arrayListToStrings(ArrayList<Map<String, Object>> myMaps, String name) {
		String[] data = new String[myMaps.size()];
		for (int i = 0; i < myMaps.size(); i++) {
			// Every map must hold a value under name, otherwise toString throws
			// NullPointerException.
			data[i] = myMaps.get(i).get(name).toString();
		}
		return data;
	}

	public static void jsonToArrayList(JSONObject jsonObject, ArrayList<Map<String, Object>> myListArray) {
		JSONArray tempJsonArray;
		try {
			// 先一级级拆解map 在map转成arraylist
			// A missing key or a non-array value is caught below. Maps added before the failure
			// stay in myListArray.
			tempJsonArray = new JSONArray(jsonObject.getString("msgList"));
			for (int i = 0; i < tempJsonArray.length(); i++) {
				myListArray.add(DataHandle.getMap(tempJsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void jsonToArrayList(JSONObject jsonObject, ArrayList<Map<String, Object>> myListArray, String arrayname) {
		JSONArray tempJsonArray;
		try {
			// 先一级级拆解map 在map转成arraylist
			// Same as the single-argument overload, but the array key is chosen by the caller.
			tempJsonArray = new JSONArray(jsonObject.getString(arrayname));
			for (int i = 0; i < tempJsonArray.length(); i++) {
				myListArray.add(DataHandle.getMap(tempJsonArray.getJSONObject(i)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将json格式转换成map
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static Map<String, Object> getMap(JSONObject jsonObject) {
		try {
			Iterator<String> keyIter = jsonObject.keys();
			Map<String, Object> map = new HashMap<String, Object>();

			while (keyIter.hasNext()) {
				String key = keyIter.next();
				// Values are stored as JSONObject.get returns them, so nested objects and arrays
				// stay JSONObject or JSONArray rather than being converted.
				Object value = jsonObject.get(key);
				map.put(key, value);
			}
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException, so callers can receive null and jsonToArrayList may
		// add it to the list.
		return null;
	}

	/**
	 * 通过值获取键
	 * 
	 * @param value
	 * @param maps
	 * @return
	 */
	public static String getCode(String value, ArrayList<Map<String, Object>> maps, String id, String name) {
		if (maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				// Returns the id of the first map whose name value equals value; a map lacking the
				// name key throws NullPointerException. No match or an empty list yields "".
				if (maps.get(i).get(name).equals((value))) {
					return maps.get(i).get(id).toString();
				}
			}
			return "";
		} else
			return "";
	}

	/**
	 * 删除arraylist指定参数的值
	 * 
	 * @param maps
	 * @param name
	 */
	public static void removeOne(ArrayList<Map<String, Object>> maps, String name) {
		if (maps.size() > 0) {
			for (int i = 0; i < maps.size(); i++) {
				// The key compared is always "text", whatever key the caller's maps use; only the
				// first matching entry is removed.
				if (maps.get(i).get("text").equals((name))) {
					maps.remove(i);
					break;
				}
			}
		}
	}

}
