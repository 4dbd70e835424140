package com.dratarel.cityguide.utils.route;

/**
 * A route asked of the route service (RoadProvider).
 */
public class Road {
}
