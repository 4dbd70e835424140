package com.dratarel.cityguide.controllers;

import android.view.View;
import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's own shadow of ZoomButtonsController builds nothing, and osmdroid's MapView then
 * fails on the zoom buttons it enables; this one lets the framework's class build them.
 */
@Implements(ZoomButtonsController.class)
public class ShadowRealZoomButtons {

	@RealObject
	private ZoomButtonsController real;

	/**
	 * Robolectric's shadow builds nothing here. This runs the framework's constructor on the same
	 * object, so the zoom buttons get the fields the map later uses.
	 */
	@Implementation
	protected void __constructor__(View ownerView) {
		Shadow.invokeConstructor(ZoomButtonsController.class, real, ClassParameter.from(View.class, ownerView));
	}
}
