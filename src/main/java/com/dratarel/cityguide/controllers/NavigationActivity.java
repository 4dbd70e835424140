/*
 * Builds a two-level expandable list. Each top-level category whose slug is not in HELPER_SLUGS
 * gets a group holding its subcategories, pages and tracks, and fixed Settings and Main menu
 * groups follow. Group titles, group click listeners and, for category groups, the child models
 * are kept in parallel lists indexed by group position, while child titles sit in a map keyed by
 * group title. Clicking a child opens it according to its type and then finishes the navigator
 * screen.
 */
package com.dratarel.cityguide.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.adapters.NavigationExpandableAdapter;
import com.dratarel.cityguide.models.BaseModel;
import com.dratarel.cityguide.models.Category;
import com.dratarel.cityguide.models.CategoryDao;
import com.dratarel.cityguide.models.Page;
import com.dratarel.cityguide.models.PageDao;
import com.dratarel.cityguide.models.Track;
import com.dratarel.cityguide.models.TrackDao;
import com.dratarel.cityguide.utils.CommonHelper;
import com.google.zxing.client.android.CaptureActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NavigationActivity extends CategoriesActivity {

	public static int CONTENT_VIEW = R.layout.navigation_activity_layout;
	protected ExpandableListView expListView;
	protected NavigationExpandableAdapter listAdapter;
	protected List<String> listDataHeader;
	protected HashMap<String, List<String>> listDataChild;
	/**
	 * Holds one list per category group, in the same order as listDataHeader and with children in
	 * the same order as their titles, so onChildClick can index it by groupPosition and
	 * childPosition. Fixed groups get no entry here because they have no children to click.
	 */
	protected List<List<BaseModel>> subItemsList;
	protected List<Category> categoriesList;
	/**
	 * Holds one listener per group, added in the same order as listDataHeader, and is handed to
	 * NavigationExpandableAdapter.
	 */
	protected List<View.OnClickListener> listListeners;
	/**
	 * Top-level categories with any of these slugs are left out of the list.
	 */
	public String[] HELPER_SLUGS = {"Planer", "helper"};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(CONTENT_VIEW);
		this.expListView = (ExpandableListView) findViewById(R.id.navigationExpandList);
		this.prepareListData();
		this.listAdapter = new NavigationExpandableAdapter(this, commonHelper, this.listDataHeader, this.listDataChild, this.listListeners);

		this.expListView.setAdapter(this.listAdapter);
		this.expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Child models come from subItemsList rather than from the adapter, so a click
				// resolves to the Category, Track or Page added at that position; any other type
				// only closes the navigator.
				BaseModel subItem = NavigationActivity.this.subItemsList.get(groupPosition).get(childPosition);
				if (subItem instanceof Category){
					NavigationActivity.this.showCategory((Category) subItem);
				} else if (subItem instanceof Track) {
					NavigationActivity.this.showTrack((Track) subItem);
				} else if (subItem instanceof Page) {
					NavigationActivity.this.showPage((Page) subItem);
				}
				NavigationActivity.this.closeNavigator(v);
				return false;
			}
		});
	}

	public void onMenu(View view) {
		this.finish();
	}

	/**
	 * przygotowywuje dane do wyświetlenia w postaci listy list<String> trzyma
	 * ID nadrzednych trzyma HashMapę z IDami nadrzednych oraz ich
	 * podkategoriami
	 */
	protected void prepareListData() {
		// The category groups must come first so their positions match subItemsList. Each fixed
		// group then appends a header and a listener together.
		this.prepareFromDataBaseItems();
		this.addSettingDestination();
		this.addMainMenuDestination();
	}

	/**
	 * Dodaje do listy nagłówków kategorie oraz przekazuję do listy dzieci podkategorie tej grupy.
	 * Podkategorie zawierają podkategorie, strony oraz drogi
	 */
	private void prepareFromDataBaseItems() {
		this.listDataHeader = new ArrayList<String>();
		this.listDataChild = new HashMap<String, List<String>>();
		this.listListeners = new ArrayList<View.OnClickListener>();
		// A top-level category is one whose CategoryId is null.
		this.categoriesList = CommonHelper.categoryDao.queryBuilder().where(CategoryDao.Properties.CategoryId.isNull()).list();
		this.subItemsList = new ArrayList<List<BaseModel>>();
		for (Category category : this.categoriesList) {
			if (!Arrays.asList(HELPER_SLUGS).contains(category.getSlug())) {
				String header = category.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
				this.listDataHeader.add(header);
				// The header click opens the category itself, even when its children come from a
				// referenced category.
				this.listListeners.add(new ShowCategoryOnClickListener(category));

				List<String> subItemsHaeders = new ArrayList<String>();
				List<BaseModel> subItems = new ArrayList<BaseModel>();
				List<Category> subCategories;
				List<Page> subPages;
				List<Track> subTracks;
				// A positive reference id makes the group list the children of the referenced
				// category instead. For example, category 5 with reference 12 shows the
				// subcategories, pages and tracks whose CategoryId is 12.
				if (category.getReferenceCategoryId() != null && category.getReferenceCategoryId() > 0) {
					subCategories = CommonHelper.categoryDao.queryBuilder().where(CategoryDao.Properties.CategoryId.eq(category.getReferenceCategoryId())).list();
					subPages = CommonHelper.pageDao.queryBuilder().where(PageDao.Properties.CategoryId.eq(category.getReferenceCategoryId())).list();
					subTracks = CommonHelper.trackDao.queryBuilder().where(TrackDao.Properties.CategoryId.eq(category.getReferenceCategoryId())).list();
				} else {
					subCategories = CommonHelper.categoryDao.queryBuilder().where(CategoryDao.Properties.CategoryId.eq(category.getId())).list();
					subPages = CommonHelper.pageDao.queryBuilder().where(PageDao.Properties.CategoryId.eq(category.getId())).list();
					subTracks = CommonHelper.trackDao.queryBuilder().where(TrackDao.Properties.CategoryId.eq(category.getId())).list();
				}
				// Subcategories come first, then pages, then tracks; each model is appended
				// together with its title, so both lists keep the same indices.
				for (Category subCategory : subCategories) {
					String subHeader = subCategory.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
					subItems.add(subCategory);
					subItemsHaeders.add(subHeader);
				}
				for (Page subPage : subPages) {
					String subHeader = subPage.getTitle(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
					subItems.add(subPage);
					subItemsHaeders.add(subHeader);
				}
				for (Track subTrack : subTracks) {
					String subHeader = subTrack.getName(commonHelper.getCurrentLanguage(), commonHelper.getDefaultLanguage());
					subItems.add(subTrack);
					subItemsHaeders.add(subHeader);
				}
				// The map is keyed by title text, so two groups with the same title share one
				// entry, and the later put replaces the earlier children.
				this.listDataChild.put(header, subItemsHaeders);
				this.subItemsList.add(subItems);
			}
		}
	}

	/**
	 * @param page
	 * otwiera przekazaną stronę
	 */
	protected void showPage(Page page) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.HtmlDocActivity));
		intent.putExtra("htmlDocName", page.getSlug());
		this.startActivity(intent);
	}

	/**
	 * @param track
	 * otwiera przekazaną trase
	 */
	protected void showTrack(Track track) {
		Intent intent = new Intent(this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.RoutActivity));
		intent.putExtra("trackId", track.getId());
		this.startActivity(intent);
	}
	
	/**
	 * Each add...Destination method appends a header with no children and a matching listener,
	 * which keeps the listener list aligned with the headers.
	 */
	protected void addSettingDestination(){
		addDestination(R.string.settings);
		this.listListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NavigationActivity.this.commonHelper.startSettingActivity();
				NavigationActivity.this.closeNavigator(view);
			}
		});
	}
	
	protected void addEventsDestination(){
		addDestination(R.string.events);
		this.listListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NavigationActivity.this.navigateToAvailableActivity(CommonHelper.AvalibleActivities.EventsTypeActivity);
				NavigationActivity.this.closeNavigator(view);
			}
		});
	}
	
	protected void addAlertsDestination(){
		addDestination(R.string.menu_btn_alerts);
		this.listListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NavigationActivity.this.navigateToAvailableActivity(CommonHelper.AvalibleActivities.NotificationsActivity);
				NavigationActivity.this.closeNavigator(view);
			}
		});
	}
	
	/**
	 * Opens the events list with onlyMessages set, then closes the navigator.
	 */
	protected void addNewsDestination(){
		addDestination(R.string.menu_btn_news);
		this.listListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NavigationActivity.this, commonHelper.getClassForKey(CommonHelper.AvalibleActivities.EventsListActivity));
				intent.putExtra("onlyMessages", true);
				NavigationActivity.this.startActivity(intent);
				NavigationActivity.this.closeNavigator(view);
			}
		});
	}
	
	protected void addQRDestination(){
		addDestination(R.string.menu_btn_qr);
		this.listListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(NavigationActivity.this, CaptureActivity.class);
				NavigationActivity.this.startActivity(intent);
				NavigationActivity.this.closeNavigator(view);
			}
		});
	}
	
	protected void addMainMenuDestination(){
		addDestination(R.string.main_menu_activity);
		this.listListeners.add(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				NavigationActivity.this.navigateToAvailableActivity(CommonHelper.AvalibleActivities.MainMenuActivity);
				NavigationActivity.this.closeNavigator(view);
			}
		});
	}
	
	protected void navigateToAvailableActivity(CommonHelper.AvalibleActivities availableActivity){
		Intent intent = new Intent(this, commonHelper.getClassForKey(availableActivity));
		this.startActivity(intent);
	}
	
	/**
	 * Fixed groups get an empty child list, so they expand to nothing and need no subItemsList
	 * entry.
	 */
	protected void addDestination(int headerId){
		this.listDataHeader.add(this.getResources().getString(headerId));
		this.listDataChild.put(this.getResources().getString(headerId), new ArrayList<String>());
	} 
	
	/**
	 * The view's context is cast to Activity and finished; a NullPointerException is printed
	 * rather than thrown.
	 */
	protected void closeNavigator(View view){
		try {
			((Activity) view.getContext()).finish();
		} catch (NullPointerException ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Group click listener that keeps its category, so clicking the group opens that category and
	 * then closes the navigator.
	 */
	public class ShowCategoryOnClickListener implements View.OnClickListener {

		Category category;

		ShowCategoryOnClickListener(Category category) {
			this.category = category;
		}

		@Override
		public void onClick(View v) {
			NavigationActivity.this.showCategory(this.category);
			NavigationActivity.this.closeNavigator(v);
		}
	}
}
