package com.dratarel.cityguide.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * The camera's live picture behind the AR view. The preview starts when the surface is created;
 * the camera itself belongs to the caller, who releases it.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

	protected Camera camera;

	public CameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// the preview restarts on the changed surface
		camera.stopPreview();
		startPreview(holder);
	}

	/**
	 * Nothing is stopped here: the caller owns the camera and stops and releases it.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/**
	 * An IOException from setPreviewDisplay is only logged, and the preview stays off until the
	 * next surface change.
	 */
	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.d("CAMERA", "Camera preview error: " + e.getMessage());
		}
	}
}
