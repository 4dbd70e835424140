package com.dratarel.cityguide.utils;

import com.dratarel.cityguide.models.BaseModel;

import java.text.ParseException;
import java.util.Date;

/**
 * Date conversions shared by the models and screens, in the formats that BaseModel defines.
 */
public class BaseUtils {

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss", the CMS format. Null or a string that does not parse gives
	 * null.
	 */
	public static Date stringToDate(String value) {
		if (value == null) {
			return null;
		}
		try {
			// DateFormat.parse(String) reads from the start and ignores what follows, so a valid
			// date with trailing text still parses.
			return BaseModel.dateFormat.parse(value);
		} catch (ParseException e) {
			return null;
		}
	}

	/** Formats the day only, as "yyyy-MM-dd". */
	public static String dateToShortString(Date date) {
		return BaseModel.dateFormatDate.format(date);
	}
}
