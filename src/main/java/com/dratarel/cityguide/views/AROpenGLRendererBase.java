package com.dratarel.cityguide.views;

import android.opengl.GLSurfaceView;

import java.util.List;

/**
 * The renderer of the AR view's GLSurfaceView, drawn over the camera preview. ARActivity sets the
 * camera's field of view, the view distance, the current location and the rotation matrix (both
 * in the frame of the AR objects) and the AR objects; the GL ES 1.1 and 2.0 renderers draw them.
 */
public abstract class AROpenGLRendererBase implements GLSurfaceView.Renderer {

	/** Field of view in degrees. */
	public abstract void setFov(float fov);

	/** Objects farther than this (meters) are not drawn. */
	public abstract void setViewDistance(float dist);

	/** x, y and z of the viewer. */
	public abstract void setCurrentLocation(float[] coord);

	/** 4x4 rotation matrix from the sensors. */
	public abstract void setRotationMatrix(float[] matrix);

	/**
	 * The GL ES 1.1 renderer keeps this list itself, not a copy, and reads it every frame; null
	 * draws no objects.
	 */
	public abstract void setARObjects(List<ARObject> objects);
}
