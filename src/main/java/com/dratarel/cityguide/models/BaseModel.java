/*
 * Gives map models a shared base as OverlayItem map markers that can be sorted by distance.
 * Coordinates are kept as doubles and turned into microdegree GeoPoints or Android Locations when
 * needed. compareTo uses only the distance cache, so each item's cache must be filled by
 * getDistanceOrCache or setDistanceCache before sorting. Most text getters return empty defaults
 * and their setters discard the value. getRawDistanceSortQuery builds a SQL fragment that orders
 * rows of a table by an approximate squared distance. Images and custom pins are decoded from
 * files located through DataImporter.
 */
package com.dratarel.cityguide.models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class  BaseModel extends OverlayItem implements Comparable<BaseModel> {
	/**
	 * A value of 0 or less means no distance is cached, so getDistanceOrCache computes it again.
	 * An item whose real distance is 0 is therefore recomputed on every call.
	 */
	protected float distanceCache = 0;
	protected String languageCode = "pl";
    
    private double latitude = 0;
    private double longitude = 0;
    private double altitude = 0; 
    
    protected Context context = null;
    
    protected String customPin = null;
    
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat dateFormatSimple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat dateFormatDate = new SimpleDateFormat("yyyy-MM-dd");

	public BaseModel() {
		// The GeoPoint passed here is a placeholder, because getPoint is overridden to build the
		// point from the current latitude and longitude.
		super(new GeoPoint(0, 0), "", "");
	}
	public void setContext(Context c) {
		this.context = c;
	}
	/**
	 * These defaults return "" or 0, and each setter ignores its argument.
	 */
	public Long getId() {return new Long("0");}
	public void setId(Long id) {}
	
	public String getAddress() {return "";}
	public void setAddress(String val) {}
	
	public String getPhone() {return "";}
	public void setPhone(String val) {}
	
	public String getWebpage() {return "";}
	public void setWebpage(String val) {}
	
	public String getEmail() {return "";}
	public void setEmail(String val) {}
	
	public String getBase64Image() {return "";}
	public void setBase64Image(String val) {}
	
	public String getAdditionaInfo() {return "";}
	public void setAdditionaInfo(String val) {}
	
	public Double getLatitude() {
		return latitude;
	}
	/**
	 * The argument is unboxed into a primitive, so it must not be null.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public Double getAltitude() {
		return altitude;
	}
	public void setAltitude(Double altitude) {
		this.altitude = altitude;
	}
	
	public String getContentPL() {return "";}
	
	/**
	 * Converts degrees to the integer microdegrees that GeoPoint takes, rounding to the nearest
	 * value. For example, 52.2297 gives 52229700.
	 */
	public final static int doubleTo1e6(double coord) {
		return (int) Math.round(coord * 1E6);
	}
	
	public int getLatitude1e6() {
		return doubleTo1e6(getLatitude());
	}
	public int getLongitude1e6() {
		return doubleTo1e6(getLongitude());
	}
	
	public GeoPoint toGeoPoint() {
		return new GeoPoint(getLatitude1e6(), getLongitude1e6());
	}
	
	public Location toLocation() {
		Location l = new Location("GPS");
		l.setLatitude(getLatitude());
		l.setLongitude(getLongitude());
		return l;
	}
	
	/**
	 * Location.distanceTo gives the distance in meters from loc to this model's coordinates.
	 */
	public float getDistance(Location loc) {
		Location l = this.toLocation();
		return loc.distanceTo(l);
	}
	
	public float getDistanceOrCache(Location loc) {
		if (distanceCache > 0)
			return distanceCache;
		distanceCache = getDistance(loc);
		return distanceCache;
	}
	
	public void setDistanceCache(float distance) {
		distanceCache = distance;
	}
	
	public float getDistanceCache() {
		return distanceCache;
	}

	@Override
	public int compareTo(BaseModel another) {
		// Sorts in ascending order of cached distance. An item whose cache was never filled holds
		// 0 and so sorts first.
		if (this.getDistanceCache() > another.getDistanceCache()) return 1;
		if (this.getDistanceCache() < another.getDistanceCache()) return -1;
		return 0;
	}
	
	public Bitmap getImage(Context context) {
		String imgSrc = getBase64Image();
		// A null or empty image value returns null. Otherwise the value is used as a temp-file
		// name, and decodeFile returns null if that file cannot be decoded.
		if (imgSrc != null && !imgSrc.equals(""))
		{
			DataImporter importer = new DataImporter(context);
			String path = importer.getPathForTempFile(String.format("%s", imgSrc));
			return BitmapFactory.decodeFile(path);
		}
        
		return null;
	}
	
	public GeoPoint getPoint() {
		return this.toGeoPoint();		
	}
	
	public void setLanguageCode(String lang) {
		languageCode = lang;
	}
	
	public String getName(Language currentLang, Language defaultLang) {return "";}
	public String getTitle(Language currentLang, Language defaultLang) {return "";}
	public String getDescription(Language currentLang, Language defaultLang) {return "";}
	public String getContent(Language currentLang, Language defaultLang) {return "";}
	public String getAudioUrl(Language currentLang, Language defaultLang) {return "";}
	public String getVideoUrl(Language currentLang, Language defaultLang) {return "";}
	
	public void clearFields() {}
	
    public boolean hasValidCoordinates() {
    	Double lat = this.getLatitude();
    	Double lon = this.getLongitude();
    	if (lat == null || lon == null)
    		return false;
    	// The point (0,0) is treated as unset, while a point such as (0, 5) counts as valid.
    	return (this.getLatitude() != 0 || this.getLongitude() != 0);
    }
    
    public static String getRawDistanceSortQuery(String tableName, double latitude, double longitude, String filter, int limit, String sort) {    	
		if (sort == null || sort.equals("")) {
			sort = "JT.DIST";
		}
		
    	// m = cos²(latitude) shrinks longitude differences to match latitude differences. At
    	// latitude 60, cos is 0.5 and m is 0.25, so a gap of one degree in longitude adds 0.25 to
    	// DIST, while a gap of one degree in latitude adds 1.
    	double m = Math.pow(Math.cos(Math.toRadians(latitude)), 2);
    	String query;
    	if (filter != null && !filter.equals("")) {
    		// Locale.ENGLISH makes %f write a '.' decimal point, which SQL needs. The fragment
    		// assumes the outer query names the table T, and filter and sort are inserted as raw
    		// SQL.
    		query = String.format(Locale.ENGLISH, "JOIN (SELECT IT._id AS ID, (%f - IT.'LATITUDE') * (%f - IT.'LATITUDE') + (%f - IT.'LONGITUDE') * (%f - IT.'LONGITUDE') * %f AS DIST FROM %s IT) AS JT ON T._id = JT.ID WHERE %s ORDER BY %s", latitude, latitude, longitude, longitude, m, tableName, filter, sort);
    	} else {
    		query = String.format(Locale.ENGLISH, "JOIN (SELECT IT._id AS ID, (%f - IT.'LATITUDE') * (%f - IT.'LATITUDE') + (%f - IT.'LONGITUDE') * (%f - IT.'LONGITUDE') * %f AS DIST FROM %s IT) AS JT ON T._id = JT.ID ORDER BY %s", latitude, latitude, longitude, longitude, m, tableName, sort);
    	}
    	
    	if (limit > 0) {
        	query += String.format(" LIMIT %d", limit);
    	}
    	
    	return query;
	}
    
    public String getUrl() {
    	return "";
    }
    
    public String getExternalImageUrl() {return "";};

	public void setCustomPin(String img) {
		customPin = img;
	}
	
	public Bitmap getCustomPinImage() {
		String imgSrc = customPin;
		// Unlike getImage, this uses the context stored by setContext and returns null until one
		// has been set.
		if (imgSrc != null && !imgSrc.equals("") && context != null)
		{
			DataImporter importer = new DataImporter(context);
			String path = importer.getPathForTempFile(String.format("%s", imgSrc));
			return BitmapFactory.decodeFile(path);
		}
        
		return null;
	}
	 
	@Override
	public Drawable getMarker(int stateBitset) {
		Bitmap img = getCustomPinImage();
		if (img != null) {
			BitmapDrawable d = new BitmapDrawable(img);
			// The bounds run from (-w, -2h) to (w, 0), so the pin is drawn at twice its size with
			// its bottom centre on the point. For example, a 20x30 image covers (-20,-60) to
			// (20,0).
			int offset = -d.getIntrinsicHeight() * 2;
			d.setBounds(-d.getIntrinsicWidth(), offset, d.getIntrinsicWidth(), 0);
			return d;
		}
		return super.getMarker(stateBitset);
	}
}
