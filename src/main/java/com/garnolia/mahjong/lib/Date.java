/*
 * Converts epoch milliseconds into calendar text or numbers in the device's default time zone and
 * locale. Each method wraps the time in a Calendar, takes a Date back from it and hands that Date
 * to a newly built formatter, so no formatter instance is shared between calls or threads. The
 * fixed patterns always give the same field order, while the MEDIUM and SHORT styles follow the
 * locale.
 */
package com.garnolia.mahjong.lib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class Date 
{
	public static int GetDateIntRepresentation(long inTime)
	{
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(new java.util.Date(inTime));
		java.util.Date date = calendar.getTime();

		// The eight digits read as year*10000 + month*100 + day, so comparing two results as ints
		// compares their local calendar days.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        return Integer.parseInt(simpleDateFormat.format(date));
	}
	
	public static int LocalizedFirstDayOfWeek()
	{
		// Returns a Calendar day constant for the default locale, such as Calendar.SUNDAY (1) or
		// Calendar.MONDAY (2).
		return java.util.Calendar.getInstance().getFirstDayOfWeek();
	}
	
	public static String ToStringConsistentDate(long inTime)
	{
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(new java.util.Date(inTime));
		java.util.Date date = calendar.getTime();

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
	}
	
	public static String ToStringMediumDate(long inTime) 
	{
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(new java.util.Date(inTime));
		java.util.Date date = calendar.getTime();

		DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM);
		return dateFormat.format(date);
	}

	public static String ToStringPersistable(long inTime)
	{
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(new java.util.Date(inTime));
		java.util.Date date = calendar.getTime();

		// Fourteen digits on a 24-hour clock, so for four-digit years the strings sort in time
		// order.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return simpleDateFormat.format(date);
	}
	
	public static String ToStringShortDate(long inTime) 
	{
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(new java.util.Date(inTime));
		java.util.Date date = calendar.getTime();

		DateFormat dateFormat = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT);
		return dateFormat.format(date);
	}
	
	public static String ToStringShortDateAndTime(long inTime)
	{
		final java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(new java.util.Date(inTime));
		java.util.Date date = calendar.getTime();

		// Both the date and the time use the locale's SHORT style.
		DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
		return dateFormat.format(date);
	}

    public static String ToStringYear(long inTime)
    {
        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(new java.util.Date(inTime));
        java.util.Date date = calendar.getTime();

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        return simpleDateFormat.format(date);
    }

}
