package com.dratarel.cityguide.views;

import android.content.Context;
import android.hardware.Camera;

/**
 * A camera preview that opens the camera itself; stopPreview ends the preview and releases the
 * camera.
 */
public class CameraView extends CameraPreview {

	public CameraView(Context context) {
		// Camera.open() opens the first back-facing camera and throws if another app holds it.
		super(context, Camera.open());
	}

	public void stopPreview() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}
}
