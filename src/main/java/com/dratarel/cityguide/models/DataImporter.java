package com.dratarel.cityguide.models;

import android.content.Context;

import java.io.File;

/**
 * Knows where downloaded files (images, pins, the splash screen) are kept: the "temp" folder in
 * the application's files directory.
 */
public class DataImporter {

	protected static final String TEMP_FOLDER_NAME = "temp";

	protected Context context;

	public DataImporter(Context context) {
		this.context = context;
	}

	/**
	 * mkdirs runs on every call and its result is ignored, so a folder that already exists is no
	 * error.
	 */
	protected File getTempFolder() {
		File folder = new File(context.getFilesDir(), TEMP_FOLDER_NAME);
		folder.mkdirs();
		return folder;
	}

	public String getPathForTempFile(String name) {
		return new File(getTempFolder(), name).getPath();
	}
}
