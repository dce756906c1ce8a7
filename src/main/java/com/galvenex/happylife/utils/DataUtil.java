/*
 * Formats a double with two decimals and at least one integer digit: 0.5 gives "0.50".
 */
package com.galvenex.happylife.utils;

import java.text.DecimalFormat;

public class DataUtil
{
	public static String keep2(double value)
	{
		 DecimalFormat    df   = new DecimalFormat("######0.00");   
		 String doubleStr = df.format(value);

		 return doubleStr;
	}
}
