/*
 * Converts between Date, fixed-pattern text and XMLGregorianCalendar. Every parse and format call
 * gets a new SimpleDateFormat from a private factory method, so no formatter instance is shared
 * between threads, and all patterns use the JVM default time zone. parseCommonDate picks a parser
 * by the shape of the string, and the BadBecomesNull variants turn failures into null. The UTC
 * helpers shift instants by the default zone's offset so that local formatting prints UTC fields.
 */
package com.zalnodex.wf.attributes.server;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class ServerDateManager
{
	private ServerDateManager()
	{
		// Static
	}
	
	/**
	 * SimpleDateFormat keeps mutable parse state and is not thread-safe, hence one instance per
	 * call.
	 */
	private static SimpleDateFormat fmtYYYY_MM_DD() { return new SimpleDateFormat("yyyy-MM-dd"); }
	private static SimpleDateFormat fmtYYYYMMDD() { return new SimpleDateFormat("yyyyMMdd"); }
	private static SimpleDateFormat fmtddMMyy() { return new SimpleDateFormat("dd.MM.yy"); }
	private static SimpleDateFormat fmtTimestamp() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); }
	private static SimpleDateFormat fmtXSDateTime() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"); }
	
	private static SimpleDateFormat fmtXSDateTimeMs() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS"); }

	private static SimpleDateFormat fmtXSDateTimeWithTz() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"); }

	/**
	 * The XXX letters accept ISO 8601 offsets such as Z or +01:00, while the Z letter above produces
	 * RFC 822 offsets such as +0100.
	 */
	private static SimpleDateFormat fmtXSDateTimeWithHhMmTz() { return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX"); }
	private static SimpleDateFormat fmtMMdd() {	return new SimpleDateFormat("MM/dd");}
	private static SimpleDateFormat fmtDDsMMsYYYY() {return new SimpleDateFormat("dd/MM/yyyy");}
	private static SimpleDateFormat fmtYYYYMMDDTHHMMSS() {return new SimpleDateFormat("yyyyMMdd'T'HHmmss");}
	private static SimpleDateFormat fmtddMMyyyy() { return new SimpleDateFormat("dd/MM/yyyy:HH:mm:ss"); }
	
	public static Date parseCommonDate(String dstr) throws ParseException
	{
		if ( dstr == null || "".equals(dstr) ) return null;
		
		// Each pattern must match the whole string, but the first two allow trailing text.
		// DateFormat.parse(String) leaves that text unread, so fractional seconds or a zone suffix
		// are ignored and the time is taken as default-zone local time.
		if ( dstr.matches("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.*"))
		{
			// YYYY-MM-DDTHH:mm:ss...
			return parseXSDateTime(dstr);
		}
		else if ( dstr.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}.*"))
		{
			// YYYY-MM-DD HH:mm:ss
			return parseTimestamp(dstr);
		}
		else if ( dstr.matches("\\d{4}-\\d{2}-\\d{2}"))
		{
			// YYYY-MM-DD
			return parseYYYY_MM_DD(dstr);
		}
		else if ( dstr.matches("\\d{8}"))
		{
			// YYYYMMDD
			return parseYYYYMMDD(dstr);
		}
	    else if(dstr.matches("\\d{2}/\\d{2}/\\d{4}:\\d{2}:\\d{2}:\\d{2}"))
		{
			// dd/MM/yyyy:HH:mm:ss
			return parseddMMyyyy(dstr);
		}
		else
		{
			// Strings of no recognised shape return null instead of throwing; a ParseException can
			// only come from a string whose shape matched.
			return null;
		}
	}
	
	public static Date parseCommonDateBadBecomesNull(String s)
	{
		try
		{
			return parseCommonDate(s);
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	public static Date parseTimestampBadBecomesNull(String ts)
	{
		try
		{
			if ( ts == null ) return null;
			// Replacing the first T turns the XS date-time layout into the timestamp layout, so
			// both spellings parse.
			ts = ts.replaceFirst("T", " ");

			return parseTimestamp(ts);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Deprecated
	public static Date parseYYYYMMDDTHHMMSS(String s) throws ParseException
	{
		// Only a ",000" suffix is removed; other trailing text is left unread by the parse.
		if ( s.endsWith(",000") ) s = s.substring(0,s.length()-4);
		
		return fmtYYYYMMDDTHHMMSS().parse(s);
	}

	public static Date parseYYYY_MM_DD(String ts) throws ParseException
	{
		return fmtYYYY_MM_DD().parse(ts);
	}

	public static Date parseYYYYMMDD(String ts) throws ParseException
	{
		return fmtYYYYMMDD().parse(ts);
	}

	public static Date parseXSDateTime(String ts) throws ParseException
	{
		return fmtXSDateTime().parse(ts);
	}

    public static Date parseXSDateTimeWithHhMmTz(String ts) throws ParseException
	{
		return fmtXSDateTimeWithHhMmTz().parse(ts);
	}

	public static Date parseTimestamp(String ts) throws ParseException
	{
		return fmtTimestamp().parse(ts);
	}
	
    public static Date parseDDsMMsYYYY(String ds) throws ParseException
	{
		return fmtDDsMMsYYYY().parse(ds);
	}

	private static Date parseddMMyyyy(String ts) throws ParseException
	{
	    return  fmtddMMyyyy().parse(ts);
	}

	public static String formatTimestamp(Date ts)
	{
		return fmtTimestamp().format(ts);
	}

	public static String formatXSDateTime(Date ts)
	{
		return fmtXSDateTime().format(ts);
	}

	public static String formatXSDateTimeMs(Date ts)
	{
		return fmtXSDateTimeMs().format(ts);
	}

	@Deprecated
	public static String formatXSDateTimeWithTz(Date ts)
	{
		return fmtXSDateTimeWithTz().format(ts);
	}

	public static String formatddMMyyDate(Date d)
	{
		return fmtddMMyy().format(d);
	}

	public static String formatMMddDate(Date d)
	{
		return fmtMMdd().format(d);
	}
	public static String formatYYYY_MM_DDDate(Date d)
	{
		return fmtYYYY_MM_DD().format(d);
	}

	public static String formatYYYYMMDDDate(Date d)
	{
		return fmtYYYYMMDD().format(d);
	}

	public static XMLGregorianCalendar toXMLGregorianCalendar(Date ts)
	{
		// A null argument is replaced by the current time rather than rejected.
		if ( ts == null ) ts = new Date();

		GregorianCalendar x = new GregorianCalendar();
		x.setTime(ts);

		XMLGregorianCalendar xgc = null;

		try
		{
			xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(x);
		}
		catch (DatatypeConfigurationException e)
		{
			throw new IllegalStateException("DatatypeFactory instance could not be created", e);
		}

		return xgc;
	}

	public static XMLGregorianCalendar toXMLGregorianDay(Date day)
	{
		if ( day  == null ) day = new Date();

		GregorianCalendar x = new GregorianCalendar();
		x.setTime(day);

		XMLGregorianCalendar xgc = null;

		try
		{
			xgc = DatatypeFactory.newInstance().newXMLGregorianCalendar(x);
			// Only the time-of-day fields are cleared, and the default zone's offset is kept, so
			// the result is local midnight of that day.
			xgc.setMillisecond(0);
			xgc.setSecond(0);
			xgc.setMinute(0);
			xgc.setHour(0);
		}
		catch (DatatypeConfigurationException e)
		{
			throw new IllegalStateException("DatatypeFactory instance could not be created", e);
		}

		return xgc;
	}

	public static Date fromXmlGregorianCalendar(XMLGregorianCalendar xgc)
	{
		return xgc == null?null:xgc.toGregorianCalendar().getTime();
	}

	public static Integer getDurationSeconds(Date startDate, Date endDate)
	{
		if ( startDate == null || endDate == null ) return null;

		// Integer division truncates toward zero: 1999 ms gives 1 and -1999 ms gives -1, so an end
		// before the start gives a negative count.
		long diff = endDate.getTime() - startDate.getTime();

		// in seconds
		return (int) ( diff / 1000l );
	}
	
	public static String formatXsDateTimeAsUtc(Date d)
	{
		if ( d == null ) return null;
		// Subtracting the offset makes the default-zone formatter print UTC fields: in a zone one
		// hour ahead, the offset is 3600000 ms, so an instant shown locally as 13:00 is printed as
		// 12:00 before the Z is appended.
		long offset = TimeZone.getDefault().getOffset(d.getTime());
		
		Date utc = new Date(d.getTime()-offset);
		
		return formatXSDateTime(utc)+ "Z";
	}
	
	public static Date parseXsDateTimeFromUtc(String d)
	{
		// Strings not ending in Z, and unparseable ones, return null.
		if ( d == null || ! d.matches(".*Z") ) return null;
		
		d = d.replaceFirst("Z$","");

		Date utc;

		try
		{
			utc = ServerDateManager.parseXSDateTime(d);
		}
		catch (ParseException e)
		{
			return null;
		}
		
		// Adding the offset reverses formatXsDateTimeAsUtc: the text was parsed as default-zone
		// local time, so shifting by the zone's offset at that instant restores the UTC instant.
		long offset = TimeZone.getDefault().getOffset(utc.getTime());
		
		return new Date(utc.getTime()+offset);
	}
	
	

}
