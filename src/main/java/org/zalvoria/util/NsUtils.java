/*
 * Static helpers for an Android app. They cover key/value and collection checks, number parsing
 * that falls back to -1, age and elapsed-time text from millisecond timestamps, calendar
 * arithmetic, URL encoding and trimming, and a dial intent. The price methods work as a pair:
 * formatPrice and toPriceString turn a min/max range into text with the suffixes 以上 (and above),
 * 以下 (and below) or a dash, and parserPrice reads such text back into a two-element int array
 * through toInt. The methods keep no state and can be called in any order.
 */
package org.zalvoria.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zw.android.framework.util.DateUtils;
import org.zw.android.framework.util.NumberUtils;
import org.zw.android.framework.util.StringUtils;

/**
 * 南山 框架
 * 
 */
public final class NsUtils {

	/**
	 * Reads the arguments as key, value, key, value; an odd count or null yields an empty map, and
	 * a repeated key keeps its last value, so ("a","1","a","2") maps a to 2.
	 */
	public static Map<String, String> arrayToMap(String... values) {
		Map<String, String> keyValues = new HashMap<String, String>();
		if (values != null && values.length % 2 == 0) { 
            for (int i = 0; i < values.length; i += 2) {  
            	keyValues.put(values[i], values[i + 1]);
            } 
		}
		return keyValues;
	}

	/**
	 * 通过生日，计算年龄
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String calculateAge(long timestamp) {
		String age = "";
		// Zero or negative timestamps give an empty string rather than an age.
		if (timestamp > 0) {

			Calendar c = Calendar.getInstance();
			c.setTime(new Date(timestamp));
			Calendar tqc = Calendar.getInstance();
			int nian = tqc.get(Calendar.YEAR);
			// One year less until this year's birthday, so a birth in December 2000 gives 19
			// until December 2020.
			boolean before = tqc.get(Calendar.MONTH) < c.get(Calendar.MONTH)
					|| (tqc.get(Calendar.MONTH) == c.get(Calendar.MONTH) && tqc.get(Calendar.DAY_OF_MONTH) < c.get(Calendar.DAY_OF_MONTH));
			age = String.valueOf((nian - c.get(Calendar.YEAR) - (before ? 1 : 0)));
		}

		return age;
	}

	/**
	 * 计算点评时间
	 * 
	 * @param timestamp
	 * @return
	 */
	public static String calculateTime(long timestamp) {

		String time = "";
		if (timestamp > 0) {

			Calendar c = Calendar.getInstance();
			c.setTime(new Date(timestamp));
			DateUtils.toDateString(c.getTime(),
					"yyyy-MM-dd HH:mm:ss");
			Calendar cal = Calendar.getInstance();
			long time1 = cal.getTimeInMillis();
			long time2 = c.getTimeInMillis();
			// Whole days are truncated, so a timestamp 47 hours back gives 1 and shows 昨天
			// (yesterday); anything under 24 hours, and any future timestamp, takes the
			// hour-and-minute branch.
			long between_days = (time1 - time2) / (1000 * 3600 * 24);
			if (between_days == 1) {
				time = "昨天";
			} else if (between_days == 2) {
				time = "前天";
			} else if (between_days > 2) {
				time = between_days + "天前";
			} else {
				long hour = (time1 - time2) / (1000 * 3600);
				// Minutes left after the whole hours: 2h35m gives hour 2 and minute 35, shown as
				// 2小时35分钟.
				long minute = ((time1 - time2) % (1000 * 3600)) / (1000 * 60);
				time = hour + "小时" + minute + "分钟";
			}
		}

		return time;
	}

	public static void callPhone(Context context, String phone) {
		// Only numbers accepted by StringUtils.isPhone open the dialer, and other input is
		// ignored; ACTION_DIAL fills in the number without placing the call.
		if (!StringUtils.isEmpty(phone) && StringUtils.isPhone(phone)) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone));
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context,
			// start the dialer.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * 指定时间的追加天数
	 * 
	 * @param date
	 *            指定的一个日期，若传null，默认设置为当前日期
	 * @param day
	 *            天数
	 * @return 返回追加天数后的一个日期
	 */
	public static Date dateAddDay(Date date, int day) {
		if (date == null) {
			date = DateUtils.getCurrtentTimes();
		}
		final Calendar cale = Calendar.getInstance();
		cale.setTime(date);
		// Non-positive day counts are clamped to 0, so the date only moves forward; -3 returns the
		// same date.
		cale.add(Calendar.DATE, day <= 0 ? 0 : day);
		return cale.getTime();
	}

	/**
	 * 指定时间的追加月份
	 * 
	 * @param date
	 *            指定的一个日期，若传null，默认设置为当前日期
	 * @param month
	 *            月数
	 * @return 返回追加月份后的一个日期
	 */
	public static Date dateAddMonth(Date date, int month) {
		if (date == null) {
			date = DateUtils.getCurrtentTimes();
		}
		final Calendar cale = Calendar.getInstance();
		cale.setTime(date);
		// Same clamping as dateAddDay; Calendar keeps the day valid, so Jan 31 plus one month
		// becomes the last day of February.
		cale.add(Calendar.MONTH, month <= 0 ? 0 : month);
		return cale.getTime();
	}

	/**
	 * 得到有效的地址
	 * @param url
	 * @return
	 */
	public static String extractUrlRes(String url) {
		if (url == null) {
			return null;
		}
		if (isUrl(url)) {
			// Keeps the path from /upload onward, turning a full http address into a
			// server-relative one; strings without a scheme or without /upload come back
			// unchanged.
			int index = url.indexOf("/upload");
			if (index > 0) {
				url = url.substring(index, url.length());
			}
		}
		return url;
	}

	public static String formatPrice(int min, int max) {

		String strformatPrice = "";

		// Non-positive bounds mean open ends: (100, 0) gives 100以上, (0, 500) gives 500以下, and both
		// non-positive falls through to the range form, 0-0.
		if (min > 0 && max <= 0) {
			strformatPrice = String.valueOf(min) + "以上";
		}

		else if (min <= 0 && max > 0) {
			strformatPrice = String.valueOf(max) + "以下";
		}

		else {
			strformatPrice = String.valueOf(min) + "-" + String.valueOf(max);
		}
		return strformatPrice;
	}
	
    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
    public static boolean isEmpty(String str) {
        // Null, empty and whitespace-only strings count as empty.
        if ((str == null) || ("".equals(str.trim()))) {
            return true;
        } else {
            int k = str.length();
            for (int i = 0; i < k; i++) {
                char ch = str.charAt(i);
                if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                    return false;
                }
            }
        }
        return true;
    }
    
    public static <T> boolean isEmpty(List<T> arrLists) {
        return (arrLists == null || arrLists.isEmpty());
    } 
    public static boolean isFloat(String str){
		boolean isFlag = false;
		if(str!=null)
		{
			// Accepts unsigned digits with an optional fractional part: 12 and 3.5 match, while
			// -1, .5 and 5. do not.
			isFlag = str.matches("^\\d+(\\.\\d+)?$");	//判断小数类型数据
		}
		return isFlag;
	}

    /**
	 * 判断是否是数字
	 * 
	 * @param strData
	 * @return
	 */
	public static boolean isNumber(String strData) {
		boolean isFlag = false;
		if (strData != null) {
			// Only unsigned digit strings match; a sign, a space or an empty string gives false.
			isFlag = strData.matches("[0-9]+"); // 判断整数类型数据
		}
		return isFlag;
	}
	
	
	/**
	 * 判断是否是网页地址
	 * @param str
	 * @return
	 */
	public static boolean isUrl(String str) {
		if (str == null) {
			return false;
		}
		// The scheme may appear anywhere in the string, not only at the start.
		return (str.indexOf("http://") > -1 || str.indexOf("https://") > -1);
	}

	public static String nullString(String str) {
		if (str == null) {
			return "";
		}
		return str;
	}

	public static int[] parserPrice(String strPrice, int maxPrice) {
		int[] prices = new int[2];

		// Empty or whitespace input yields [0, 0].
		if (NsUtils.isEmpty(strPrice)) {
			return prices;
		}

		int index_price_kg = strPrice.indexOf("以上");
		int index_price_xx = strPrice.indexOf("以下");
		int index_price_gg = strPrice.indexOf("-");

		// 以上 is tested first, then 以下, then the dash, and each marker must follow at least one
		// character. With maxPrice 1000, 300以上 gives [300, 1000], 100-200 gives [100, 200], and
		// text with no marker gives [0, 1000].
		if (index_price_kg > 0) {
			prices[0] = toInt(strPrice.substring(0, index_price_kg));
			prices[1] = maxPrice;
		}

		else if (index_price_xx > 0) {
			prices[0] = 0;
			prices[1] = toInt(strPrice.substring(0, index_price_xx));
		}

		else if (index_price_gg > 0) {
			// Parts that cannot be parsed come back from toInt as -1.
			prices[0] = toInt(strPrice.substring(0, index_price_gg));
			prices[1] = toInt(strPrice.substring(index_price_gg + 1,
					strPrice.length()));
		}

		else {
			prices[0] = 0;
			prices[1] = maxPrice;
		}
		return prices;
	}

	public static double toDouble(String value) {
		double dou = -1;
		try {
			dou = NumberUtils.toDouble(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dou;
	}

	public static int toInt(String value) {
		int number = -1;
		try {
			number = NumberUtils.toInt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	public static long toLong(String value) {
		long number = -1;
		try {
			number = NumberUtils.toLong(value);
		} catch (Exception e) {
		}
		return number;
	}

	public static String toPriceString(int min, int max, int priceMax) {
		String str_price = "不限";

		// A max at or above priceMax counts as unbounded: (100, 500, 500) gives 100元以上, (0, 800,
		// 500) gives 不限, and both bounds non-positive also gives 不限.
		if (min > 0 && max > 0) {
			if (max < priceMax) {
				str_price = String.valueOf(min) + "-" + String.valueOf(max)
						+ "元";

			} else {
				str_price = String.valueOf(min) + "元以上";
			}
		}

		else if (min > 0 && max <= 0) {
			str_price = String.valueOf(min) + "元以上";
		}

		else if (max > 0 && min <= 0) {
			if (max < priceMax) {
				str_price = String.valueOf(max) + "元以下";

			} else {
				str_price = "不限";
			}
		}
		return str_price;
	}

    public static String[] toStringArray(Collection<String> collection) {
        String[] array = null;
        // Returns null, not an empty array, for a null or empty collection.
        if (collection != null && !collection.isEmpty()) {
            array = new String[collection.size()];
            collection.toArray(array);
        }
        return array;
    }
	
	public static String urlDecoder(String strValue) {
		if (strValue == null) {
			return "";
		}
		String value = strValue;

		try {
			// If decoding fails, the input comes back unchanged; null input gives an empty string.
			value = URLDecoder.decode(strValue, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	// UTF-8
	public static String urlEncode(String strValue) {
		if (strValue == null) {
			return "";
		}
		String value = strValue;
		try {
			// URLEncoder uses form encoding, so spaces become + rather than %20.
			value = URLEncoder.encode(strValue, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return value;
	}

	
	
	public static void waitTime(long millis) {

		try {
			// Blocks the calling thread; an interrupt ends the wait early and is only printed.
			Thread.sleep((millis ));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
