/*
 * Static helpers shared by the screens: string and list conversions, date formatting and date
 * differences, resource and dp/px lookups, bitmap helpers, the angle between two points, and
 * banner ad setup.
 */
package com.zalvavan.android.choto;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.provider.Settings;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Utl {
	/**
	 * 入れ物に入っている値を数値だけ抜き出し、Doubleに返還する
	 * @param inputData 文字列型
	 * @return double型
	 */
	public static double trimDouble( String inputData ){
		// Keeps only digits and dots, so "a1,234.5b" becomes "1234.5"; a minus sign is dropped,
		// and leftovers that don't parse, like "1.2.3" or text with no digits, give 0.
		String temp = "";
		for( int i = 0; i < inputData.length(); i++ ){
			if( isNumeric( inputData.charAt( i ) ) || inputData.charAt( i ) == '.' ){
				temp += String.valueOf( inputData.charAt( i ) );
			}
		}
		return isDouble(temp) ? Double.parseDouble(temp) : 0;
	}

	public static final boolean isDouble(String s) {
		// parseDouble also accepts forms like "1e5", "NaN", "7f" and surrounding spaces, so those
		// count as doubles; null throws NullPointerException, which is not caught here.
		boolean ret = true;
		try {
			Double.parseDouble(s);
		} catch (NumberFormatException e) {
			ret = false;
		}
	  	return ret;
	}

	public static final boolean isNumeric(char s) {
		return Character.isDigit(s);
	}

	/**
	 * Each converter below sizes the result from the list and copies in order; a null element
	 * throws NullPointerException.
	 */
	public static String[] arrayToString(ArrayList<String> arry){
		String[] arrRet = new String[arry.size()];
		for(int i=0; i< arry.size(); i++){
			arrRet[i] = arry.get(i).toString();
		}
		return arrRet;
	}

	public static CharSequence[] arrayToCharSequence(ArrayList<String> arry){
		CharSequence[] arrRet = new CharSequence[arry.size()];
		for(int i=0; i< arry.size(); i++){
			arrRet[i] = arry.get(i).toString();
		}
		return arrRet;
	}

	public static int[] arrayToInt(ArrayList<Integer> arry){
		int[] arrRet = new int[arry.size()];
		for(int i=0; i< arry.size(); i++){
			arrRet[i] = arry.get(i).intValue();
		}
		return arrRet;
	}

	public static double[] arrayTodouble(ArrayList<Double> arry){
		double[] arrRet = new double[arry.size()];
		for(int i=0; i< arry.size(); i++){
			arrRet[i] = arry.get(i).doubleValue();
		}
		return arrRet;
	}

	public static ArrayList<Integer> intToArray(int[] arry){
		ArrayList<Integer> lstRet = new ArrayList<Integer>();
		for(int i=0; i< arry.length; i++){
			lstRet.add(arry[i]);
		}
		return lstRet;
	}

	public static String join(String[] arry, String with){
	    StringBuffer buf = new StringBuffer();
	    for(String s: arry){
	        // The separator check is on buffer length, not position, so leading empty strings add
	        // none: {"", "a"} joined with "," gives "a".
	        if(buf.length() > 0){ buf.append(with); }
	        buf.append(s);
	    }
	    return buf.toString();
	}

	static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";

	public static final String getDateFormatPattern(Context context) {
		String format = Settings.System.getString(context.getContentResolver(), Settings.System.DATE_FORMAT);
		// The system date-format setting may be unset, in which case yyyy-MM-dd is used.
		return format == null ? DEFAULT_DATE_FORMAT : format;
	}

	public static final SimpleDateFormat getDateFormat() {
		return new SimpleDateFormat(Utl.DEFAULT_DATE_FORMAT);
	}

	public static final SimpleDateFormat getDateFormat(Context context) {
		return new SimpleDateFormat(getDateFormatPattern(context));
	}

	public static String getFormatDate(Date date) {
		return Utl.getDateFormat().format(date);
	}

	public static String getFormatDate(Context context, Date date) {
		return Utl.getDateFormat(context).format(date);
	}

	public static String getFormatDate(String fmt, Date date) {
		DateFormat df = new SimpleDateFormat(fmt);
		return df.format(date);
	}

    public static int differenceDays(Date fromDate, Date toDate) {
        long datetime1 = fromDate.getTime();
        long datetime2 = toDate.getTime();
        long one_date_time = 1000 * 60 * 60 * 24;
        // fromDate minus toDate, so a later fromDate is positive, in fixed 86,400,000 ms days
        // truncated toward zero: 36 hours gives 1, minus 36 hours gives -1.
        return (int) ((datetime1 - datetime2) / one_date_time);
    }

    public static int differenceMonths(Date fromDate, Date toDate) {
        // Counts calendar months ignoring the day, in the default time zone: fromDate in March of
        // year y+1 and toDate in November of year y give 12 + (2 - 10) = 4, since getMonth counts
        // from 0.
        return (fromDate.getYear() - toDate.getYear()) * 12 + (fromDate.getMonth() - toDate.getMonth());
    }

    public static String getString(Context context, int intId){
		return context.getResources().getString(intId);
	}

	public static int getID(Context pContext, String resName){
        // getIdentifier returns 0 when no resource with that name and type exists in the app's
        // package.
        return pContext.getResources().getIdentifier(resName, "id", pContext.getPackageName());
    }

	public static int getID(Context pContext, String resource, String resName){
        return pContext.getResources().getIdentifier(resName, resource, pContext.getPackageName());
    }

    public static int getDpToPx(Resources pResources, float dp){
    	float scale = pResources.getDisplayMetrics().density;
    	// Adding 0.5 rounds to the nearest pixel, e.g. 10 dp at density 1.5 gives 15 px.
    	return (int)(dp * scale + 0.5f);
    }

    public static int getPxToDp(Resources pResources, int pixl){
    	float scale = pResources.getDisplayMetrics().density;
    	// Truncates: 100 px at density 3 gives 33 dp.
    	return (int)(pixl / scale);
    }

    public static Bitmap getImage(Resources rs, int id, Bitmap image){
		// Decodes only when no bitmap is passed in, so an already loaded one is reused.
		if(image == null) return BitmapFactory.decodeResource(rs, id);
		return image;
	}

    public static Rect getRect(Bitmap b){
		return new Rect(0, 0, b.getWidth(), b.getHeight());
	}

    /**
     * Angle from (x1, y1) to (x2, y2), moved from atan2's -180..180 into 0..360 by adding 360 to
     * negatives; with y growing down the screen, a point straight below gives 90 and one straight
     * above gives 270. A NaN result, which atan2 gives only for a NaN input, becomes 90.
     */
    public static float getDegrees(float x1,float y1, float x2, float y2){
		float ret = 0.0f;
		float x = x2 - x1;
		float y = y2 - y1;
		try{
			ret = (float)Math.atan2(y, x);
			if(Float.isNaN(ret)){
				ret = 90;
			}else{
				ret = (float)Math.toDegrees(ret);
			}
		}catch(Exception e){
		}
		if(ret < 0) ret += 360;
		return ret;
	}

    public static AdView setAdview( Activity activity, int id, String unitid ){
	    // Looks up the container in the activity's current layout, so setContentView must already
	    // have run; the banner starts loading at once and the caller keeps the returned view to
	    // destroy it.
	    LinearLayout admob = (LinearLayout)activity.findViewById(id);
		AdView ret = new AdView( activity );
		ret.setAdUnitId( unitid );
        ret.setAdSize(AdSize.BANNER);
        admob.addView( ret );
		AdRequest adRequest = new AdRequest.Builder().build();

        ret.loadAd( adRequest );
		return ret;
    }
}
