package com.dratarel.cityguide.controllers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.CategoryDao;
import com.dratarel.cityguide.models.Page;
import com.dratarel.cityguide.models.PageDao;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.models.TrackDao;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists what lies under the category of the "categoryId" extra, or under the category that one
 * references: its subcategories (ordered by sortCategories), then its pages, then its tracks.
 */
public class CategoriesActivity extends BaseActivity {

	protected List<BaseModel> items = new ArrayList<BaseModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityKey = CommonHelper.AvalibleActivities.CategoriesActivity;
		setActivityName(getString(R.string.categories_activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categories_activity);

		Long categoryId = getIntent().getLongExtra("categoryId", 0);
		Category category = CommonHelper.categoryDao.loadByRowId(categoryId);
		if (category != null) {
			categoryId = shownCategoryId(category);
		}
		List<Category> categories = CommonHelper.categoryDao.queryBuilder().where(CategoryDao.Properties.CategoryId.eq(categoryId)).list();
		sortCategories(categories);
		items.addAll(categories);
		items.addAll(CommonHelper.pageDao.queryBuilder().where(PageDao.Properties.CategoryId.eq(categoryId)).list());
		items.addAll(CommonHelper.trackDao.queryBuilder().where(TrackDao.Properties.CategoryId.eq(categoryId)).list());

		((ListView) findViewById(R.id.categoryList)).setAdapter(new CategoriesAdapter());
	}

	/** Orders the subcategories in place; the base keeps the database order. */
	protected void sortCategories(List<Category> categoryList) {
	}

	/** The number of subcategories, pages and tracks directly under the category. */
	protected long countChildren(Long categoryId) {
		long count = CommonHelper.categoryDao.queryBuilder().where(CategoryDao.Properties.CategoryId.eq(categoryId)).count();
		count += CommonHelper.pageDao.queryBuilder().where(PageDao.Properties.CategoryId.eq(categoryId)).count();
		count += CommonHelper.trackDao.queryBuilder().where(TrackDao.Properties.CategoryId.eq(categoryId)).count();
		return count;
	}

	/** The category whose children a category lists: the one it references, if any, else itself. */
	protected Long shownCategoryId(Category category) {
		Long referenceId = category.getReferenceCategoryId();
		return referenceId != null && referenceId > 0 ? referenceId : category.getId();
	}

	/**
	 * A category with children (those of the category it references, if any) opens the
	 * categories screen; one without opens the POI search scoped to it.
	 */
	protected void showCategory(Category category) {
		if (category != null) {
			Long categoryId = category.getId();
			Intent intent;
			if (countChildren(shownCategoryId(category)) > 0) {
				intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.CategoriesActivity));
				intent.putExtra("categoryId", categoryId);
			} else {
				intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.PoiSearchActivity));
				commonHelper.setSearchScopeId(categoryId);
			}
			startActivity(intent);
		}
	}

	protected void showPage(Page page) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.HtmlDocActivity));
		intent.putExtra("htmlDocName", page.getSlug());
		startActivity(intent);
	}

	protected void showTrack(Track track) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.RoutActivity));
		intent.putExtra("trackId", track.getId());
		startActivity(intent);
	}

	protected class CategoriesAdapter extends BaseAdapter {

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return items.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			final BaseModel item = items.get(position);
			if (rowView == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				rowView = inflater.inflate(R.layout.category_list_row, null);
			}

			TextView rowText = (TextView) rowView.findViewById(R.id.rowText);
			ImageView rowImage = (ImageView) rowView.findViewById(R.id.rowImage);
			ImageView nodeImage = (ImageView) rowView.findViewById(R.id.showOnMapButton);
			rowView.findViewById(R.id.distanceTo).setVisibility(View.GONE);

			rowText.setText(item instanceof Page ? item.getTitle(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage())
					: item.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage()));
			Bitmap image = item.getImage(CategoriesActivity.this);
			if (image != null) {
				rowImage.setImageBitmap(image);
			} else {
				rowImage.setImageResource(R.drawable.default_icon);
			}

			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					if (item instanceof Category) {
						showCategory((Category) item);
					} else if (item instanceof Page) {
						showPage((Page) item);
					} else {
						showTrack((Track) item);
					}
				}
			};
			// The row's button shows whether a subcategory opens further categories or a list of
			// places, and acts as the row does.
			if (item instanceof Category) {
				nodeImage.setImageResource(countChildren(shownCategoryId((Category) item)) > 0 ? CommonHelper.nodeWithSubnodesResource
						: CommonHelper.nodeWithoutSubnodesResource);
				nodeImage.setVisibility(View.VISIBLE);
				nodeImage.setOnClickListener(listener);
			} else {
				nodeImage.setVisibility(View.GONE);
			}
			rowView.setOnClickListener(listener);
			return rowView;
		}
	}
}
