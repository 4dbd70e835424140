package com.dratarel.cityguide;

import com.dratarel.cityguide.controllers.BaseActivity;
import com.dratarel.cityguide.utils.CommonHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.robolectric.Robolectric;

/**
 * CommonHelper keeps the database, the DAOs and the language cache in static fields, which live on
 * from one Robolectric test to the next while each test gets a new, empty database. Clearing them
 * lets the next helper open that test's database, as on a fresh start of the app.
 */
public final class TestSupport {

	private TestSupport() {
	}

	/**
	 * Clears every static, non-final, non-primitive field whose type is in the models package or
	 * android.database, plus the language list. Final fields are skipped because setting a static
	 * final field throws. Primitive fields are skipped because they cannot take null.
	 */
	public static void resetCommonHelper() throws Exception {
		for (Field field : CommonHelper.class.getDeclaredFields()) {
			int modifiers = field.getModifiers();
			if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()
					&& (field.getType().getName().startsWith("com.dratarel.cityguide.models")
					|| field.getType().getName().startsWith("android.database")
					|| field.getName().equals("supportedLanguagesList"))) {
				field.setAccessible(true);
				field.set(null, null);
			}
		}
	}

	/**
	 * Stores the app's screens and hooks through its start's own beforeLunch, without the import
	 * that the start runs next. Call it before the test's languages are stored.
	 */
	public static void storeAppScreens() throws Exception {
		com.zalvolin.szlakizulaw.MainActivity start = Robolectric.buildActivity(com.zalvolin.szlakizulaw.MainActivity.class).get();
		Field helper = BaseActivity.class.getDeclaredField("commonHelper");
		helper.setAccessible(true);
		// get() runs no lifecycle step, so the helper field is set by hand here to give
		// beforeLunch a helper.
		helper.set(start, new CommonHelper(start, start));
		start.beforeLunch();
	}
}
