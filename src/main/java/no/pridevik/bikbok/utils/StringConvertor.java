package no.pridevik.bikbok.utils;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Lenient parsing: failures are logged at debug level and give null or the default, never an
 * exception.
 */
public class StringConvertor {
	private static final String TAG = "CsvStringConvertor";
	/**
	 * Stays null with the no-argument constructor, and then getDate(str) always returns null.
	 */
	private SimpleDateFormat mFormatter;

	public StringConvertor() {
	}

	/**
	 * @param formatter
	 *            java simple date formatter to use when parsing dates inside
	 *            this class
	 */
	public StringConvertor(SimpleDateFormat formatter) {
		mFormatter = formatter;
	}

	/**
	 * @return parsed value or default value if str is null or parse error
	 */
	public int getInt(String str, int defValue) {
		Integer res = getInteger(str);
		return res != null ? res : defValue;
	}

	/**
	 * @return parsed value or null if str is null or parse error
	 */
	public Integer getInteger(String str) {
		Integer res = null;
		if (str != null) {
			try {
				// No trim here, unlike float and double, so " 5" fails and gives null.
				res = Integer.valueOf(str);
			} catch (NumberFormatException e) {
				Log.d(TAG, "int parse error: " + str);
			}
		}
		return res;
	}

	/**
	 * @return parsed value or default value if str is null or parse error
	 */
	public long getLong(String str, long defValue) {
		Long res = getLong(str);
		return res != null ? res : defValue;
	}

	/**
	 * @return parsed value or null if str is null or parse error
	 */
	public Long getLong(String str) {
		Long res = null;
		if (str != null) {
			try {
				res = Long.valueOf(str);
			} catch (NumberFormatException e) {
				Log.d(TAG, "long parse error: " + str);
			}
		}
		return res;
	}
	
	/**
	 * @return parsed value or default value if str is null or parse error
	 */
	public float getFloat(String str, float defValue) {
		Float res = getFloat(str);
		return res != null ? res : defValue;
	}

	/**
	 * @return parsed value or null if str is null or parse error
	 */
	public Float getFloat(String str) {
		Float res = null;
		if (str != null) {
			try {
				// Trims and accepts a comma decimal separator, so " 3,5 " gives 3.5. "1,234.5"
				// becomes "1.234.5" and fails.
				res = Float.valueOf(str.trim().replace(',', '.'));
			} catch (NumberFormatException e) {
				Log.d(TAG, "float parse error: " + str);
			}
		}
		return res;
	}

	/**
	 * @return parsed value or default value if str is null or parse error
	 */
	public double getDouble(String str, double defValue) {
		Double res = getDouble(str);
		return res != null ? res : defValue;
	}

	/**
	 * @return parsed value or null if str is null or parse error
	 */
	public Double getDouble(String str) {
		Double res = null;
		if (str != null) {
			try {
				res = Double.valueOf(str.trim().replace(',', '.'));
			} catch (NumberFormatException e) {
				Log.d(TAG, "double parse error: " + str);
			}
		}
		return res;
	}

	/**
	 * Converts string '1' and 'true' (ignoring case) to boolean true. All
	 * remaining values goes boolean false.
	 */
	public boolean getBoolean(String str) {
		boolean res = false;
		if (str != null) {
			str = str.trim();
			// After trimming, "1" must match exactly. "yes" or "2" give false.
			if (str.equalsIgnoreCase("true") || str.equals("1")) {
				res = true;
			}
		}
		return res;
	}

	/**
	 * Use the java simple date formatter initialized in the constructor of this
	 * class
	 * 
	 * @return parsed value or null if str is null, formatter is null, or on
	 *         parse error
	 */
	public Date getDate(String str) {
		return getDate(str, mFormatter);
	}

	/**
	 * @param formatter
	 *            use the java simple date formatter provided as parameter for
	 *            this call
	 * @return parsed value or null if str is null, formatter is null, or on
	 *         parse error
	 */
	public Date getDate(String str, SimpleDateFormat formatter) {
		Date res = null;
		if (str != null && formatter != null) {
			try {
				// SimpleDateFormat is not thread-safe, so a shared formatter must stay on one
				// thread. parse may ignore trailing text after a match.
				res = formatter.parse(str.trim());
			} catch (ParseException e) {
				Log.d(TAG, "date parse error: " + str);
			}
		}
		return res;
	}
}
