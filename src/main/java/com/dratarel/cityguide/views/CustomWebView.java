package com.dratarel.cityguide.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import java.lang.reflect.Method;

public class CustomWebView extends WebView {
	
	protected String TAG = "TransparentWebView";

	public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomWebView(Context context) {
		super(context);
	}

	/**
	 * Sets the content HTML to the web view
	 * @param summary The content of the webview
	 * @param color The color resource id for the text
	 */
	public void setContent(String summary, int color){
		// summary is inserted unescaped, so it must already be HTML. The font colour comes from a
		// colour resource id.
		String descriptionString = "<font color=\"" + getColorString(color) +"\">"+summary+"</font>";
		getSettings().setJavaScriptEnabled(true);
		loadDataWithBaseURL("blarg://ignored", descriptionString, "text/html", "utf-8", "");
	}
	
	/**
	 * Sets the web view background color and, on API 14 and 15, a software layer
	 */
	@Override
	public void setBackgroundColor(int color){
		super.setBackgroundColor(color);
		int version = Build.VERSION.SDK_INT;
		// Only API 14 and 15 get the software layer. setLayerType is found by reflection, and any
		// failure is logged while the background colour stays applied.
		if(version == 14 || version == 15){
		    try {
		        Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
		        method.invoke(this, View.LAYER_TYPE_SOFTWARE, new Paint());
		    }
		    catch (Exception e){
		        Log.e(TAG, e.getMessage());
		    }
		}
	}
	
	/**
	 * Gets the html color tag from the the color id
	 * @param An android color id
	 * @return The HTML tag version of the color id
	 */
	protected String getColorString(int color){
		// Black is returned when the lookup throws NullPointerException.
		String colorString = "#000";
		
		try{
			int i = this.getContext().getResources().getColor(color);
			// Drops the alpha byte of the ARGB value. For example, 0xFF336699 becomes "ff336699"
			// and then "#336699".
			colorString = "#" + Integer.toHexString(i).substring(2);
		} catch (NullPointerException ex){
			Log.e(TAG, ex.getMessage());
		}
		
		return colorString;
	}	
}
