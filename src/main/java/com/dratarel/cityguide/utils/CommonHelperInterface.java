package com.dratarel.cityguide.utils;

/**
 * Callbacks that CommonHelper makes to the screen that owns it.
 */
public interface CommonHelperInterface {

	/** Called first in CommonHelper.onCreate, before the language and version handling. */
	public void beforeLunch();

	/** Returns true when the stored application version may be set to the current one. */
	public boolean applicationVersionChenged();

	/**
	 * The void callbacks may have empty bodies; only applicationVersionChenged and gpsReady must
	 * give an answer.
	 */
	public void applicationVersionNotChenged();

	public void internetConnectionReady();

	public void noInternetConnection();

	/** Returns true when the location is accepted, which closes the localization dialog. */
	public boolean gpsReady();

	public void gpsPositionChanged();
}
