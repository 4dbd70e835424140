/*
 * Routes a category whose slug contains "planer", in any letter case, to the planner screen
 * instead of the usual category view. All other categories go to the framework's own handling. The
 * category list is ordered by index, and the orientation hook does nothing.
 */
package com.zalvolin.szlakizulaw;

import android.content.Intent;
import android.os.Bundle;

import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoriesActivity extends com.dratarel.cityguide.controllers.CategoriesActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	@Override
	protected void showCategory(Category category) {
		if (!category.getSlug().toLowerCase().contains("planer")) {
			super.showCategory(category);
		} else {
			showPlanner();
		}
	}
	
	private void showPlanner() {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.PlannerActivity));
		startActivity(intent);
	}
	
	@Override
	protected void sortCategories(List<Category> categoryList) {
		
		// Sorts the list in place by ascending index. Collections.sort is stable, so categories
		// with equal indexes keep their incoming order.
		Collections.sort(categoryList, new Comparator<Category>() {

			@Override
			public int compare(Category c1, Category c2) {
				return c1.getIndex().compareTo(c2.getIndex());
			}
		});

	}
	
	@Override
	protected void setOrientation() {

	}
	
}
