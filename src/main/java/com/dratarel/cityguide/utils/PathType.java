package com.dratarel.cityguide.utils;

/**
 * How the OSM map joins a track's POIs: CUSTOM draws straight lines, OSM_WEB asks the routing
 * service for roads, BOTH routes between POIs and draws straight lines through helper POIs.
 */
public enum PathType {
	/**
	 * Only CUSTOM draws a path without asking the routing service.
	 */
	CUSTOM, OSM_WEB, BOTH
}
