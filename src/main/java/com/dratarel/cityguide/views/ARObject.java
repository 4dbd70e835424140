package com.dratarel.cityguide.views;

/**
 * One place shown in the AR view: the id of the POI it stands for and its position in the
 * Earth-centred frame (meters) that ARActivity computes.
 */
public class ARObject {

	private long id;
	private boolean isTop100 = false;
	private float x;
	private float y;
	private float z;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public boolean getIsTop100() {
		return isTop100;
	}

	/**
	 * Meters in the frame of setCurrentLocation; the renderer subtracts the viewer's x and y from
	 * x and y.
	 */
	public void setPosition(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
