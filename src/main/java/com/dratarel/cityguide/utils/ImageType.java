package com.dratarel.cityguide.utils;

/**
 * What the first page of the image preview shows; its ordinal travels in the intent. POI_IMAGE
 * is first, so a missing extra (0) means a POI's image.
 */
public enum ImageType {
	/**
	 * Adding or reordering constants changes what an ordinal already in an intent means.
	 */
	POI_IMAGE,
	EVENT_IMAGE,
	TOP100_IMAGE,
	/** the image at the model's external URL, downloaded when shown */
	EXTERNAL
}
