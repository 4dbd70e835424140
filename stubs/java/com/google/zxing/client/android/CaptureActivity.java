/*
 * Stand-in for zxing's CaptureActivity, the barcode scanner's camera screen: a plain screen, as
 * there is no camera here to scan with.
 */
package com.google.zxing.client.android;

import android.app.Activity;

public class CaptureActivity extends Activity {
}
