/*
 * Holds the app's custom permission names as string constants, one for cloud-to-device messaging
 * and one for receiving maps.
 */
package com.zalvolin.szlakizulaw;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalvolin.szlakizulaw.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.zalvolin.szlakizulaw.permission.MAPS_RECEIVE";
    }
}
