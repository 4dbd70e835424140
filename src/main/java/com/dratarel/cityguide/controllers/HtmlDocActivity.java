/*
 * Shows one of three kinds of content in a WebView, chosen from intent extras in priority order: a
 * stored page found by slug, a URL, or a single centered image. A page's translated content is
 * rendered as HTML, unless the translation is marked as a link, in which case it is opened with
 * ACTION_VIEW and the activity finishes. The image case is deferred: setWebViewContent only raises
 * showImage, and onWindowFocusChanged builds the page once the WebView has a width.
 */
package com.dratarel.cityguide.controllers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.models.Page;
import com.dratarel.cityguide.models.PageDao;
import com.dratarel.cityguide.models.PageTranslation;
import com.dratarel.cityguide.utils.CommonHelper;

import java.lang.reflect.Method;
import java.util.List;

public class HtmlDocActivity extends BaseActivity {

	public static final String HTML_CENTER_IMAGE_URL_KEY = "centerImageUrl";

	public static final String HTML_DOC_NAME_KEY = "htmlDocName";

	public static final String HTML_DOC_PATH_KEY = "htmlDocPath";

	/**
	 * Static and not final, so any code can swap the layout before onCreate runs.
	 */
	public static int CONTENT_VIEW = R.layout.html_doc_activity;

	public int WEBVIEW_TEXT_COLOR = R.color.white;

	/**
	 * A color int of 0 is fully transparent, so the window behind shows through the WebView.
	 */
	public int WEBVIEW_BACKGROUND_COLOR = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activityKey = CommonHelper.AvalibleActivities.HtmlDocActivity;
		setActivityName(getString(R.string.html_doc_activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(CONTENT_VIEW);
		initiateWebView();
	}

	protected void initiateWebView() {
		WebView htmlView = (WebView) findViewById(R.id.htmlView);
		setWebViewContent(htmlView);

	}

	protected void setWebViewContent(WebView htmlView) {

		htmlView.getSettings().setJavaScriptEnabled(true);

		String docUrl = getIntent().getStringExtra(HTML_DOC_PATH_KEY);
		String docName = getIntent().getStringExtra(HTML_DOC_NAME_KEY);
		String imageUrl = getIntent().getStringExtra(HTML_CENTER_IMAGE_URL_KEY);

		// The slug takes precedence, so a URL or image extra sent with it is ignored.
		if (docName != null) {

			List<Page> pages = CommonHelper.pageDao.queryBuilder().where(PageDao.Properties.Slug.eq(docName)).build()
					.list();
			if (pages.size() > 0) {
				// Only the first page with the slug is used; the translation is asked for in the
				// current language with the default language passed as well.
				PageTranslation pt = pages.get(0).getPageTranslationForLanguage(commonHelper.getCurrentLanguage(),
						commonHelper.getDefaultLanguage());
				// With no translation an empty document is loaded.
				String content = "";
				if (pt != null) {
					content = pt.getContent();
					if (pt.getIsLink()) {
						startBrowser(content);
					}
				}
				prepareWebView(content, htmlView);
			} else {
				htmlView.loadData("", "text/html; charset=utf-8", "UTF-8");
			}
		} else if (docUrl != null && !docUrl.equals("")) {

			// Loading every clicked link in the same view keeps navigation inside the WebView.
			class CustomWebViewClient extends WebViewClient {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}
			}

			htmlView.setWebViewClient(new CustomWebViewClient());

			htmlView.loadUrl(docUrl);

		} else if (imageUrl != null && !imageUrl.equals("")) {

			// Before layout the WebView's width is 0, so the image page is built later in
			// onWindowFocusChanged.
			showImage = true;
		}

		htmlView.setBackgroundColor(WEBVIEW_BACKGROUND_COLOR);

		int build = Build.VERSION.SDK_INT;

		// Only on API levels 14 and 15 is the WebView switched to a software layer; setLayerType
		// is called by reflection, and any failure is only logged.
		if (build == 15 || build == 14) {

			try {
				Method method = View.class.getMethod("setLayerType", int.class, Paint.class);
				method.invoke(htmlView, View.LAYER_TYPE_SOFTWARE, new Paint());
			} catch (Exception e) {

				Log.e("CityGuide2.0", e.getMessage());
			}
		}
	}

	protected void prepareWebView(String content, WebView htmlView) {
		htmlView.getSettings().setJavaScriptEnabled(true);
		// The base URL is a placeholder, so relative links in the content resolve against it; the
		// empty history URL adds no entry.
		htmlView.loadDataWithBaseURL("blarg://ignored", content, "text/html", "utf-8", "");
	}

	/**
	 * The activity finishes even when the content cannot be parsed or no app handles it.
	 */
	protected void startBrowser(String content) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		try {
			intent.setData(Uri.parse(content));
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		finish();
	}

	protected boolean showImage = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		super.onWindowFocusChanged(hasFocus);

		// showImage is cleared afterwards, so later focus changes do not reload the page.
		if (showImage) {
			WebView htmlView = (WebView) findViewById(R.id.htmlView);
			String imageUrl = getIntent().getStringExtra(HTML_CENTER_IMAGE_URL_KEY);
			if (imageUrl != null) {
				// HTML-escaping lets quotes and ampersands in the URL sit inside the src
				// attribute.
				imageUrl = TextUtils.htmlEncode(imageUrl);
			}
			int width = htmlView.getWidth();
			htmlView.setWebViewClient(prepareWebViewClient(htmlView));
			// The width fills both size slots, so the image sits centered in a square cell as wide
			// as the view: a 480-pixel view gives a 480 by 480 cell.
			htmlView.loadDataWithBaseURL("blarg://ignored",
					String.format(prepareHtmlString(), width, width, imageUrl), "text/html", "utf-8", "");
			showImage = false;
		}
	}

	/**
	 * The format takes, in order, the cell width, the cell height and the image source.
	 */
	protected String prepareHtmlString() {
		return "<!DOCTYPE html>" + "<html lang=\"en\">" + "<head>"
				+ "<meta name=\"viewport\" content=\"initial-scale=1.0\" />" + "</head>" + "<body>"
				+ "<div style=\"display: table-cell;vertical-align: middle; text-align: center; "
				+ "width: %dpx; " + "height: %dpx;\">" + "<img src=\"%s\" />"
				+ "</div>" + "</body>" + "</html>";
	}

	protected WebViewClient prepareWebViewClient(WebView htmlView) {
		// The spinner appears at once and is cancelled by the returned client's onPageFinished.
		final ProgressDialog progDailog = ProgressDialog.show(this, "", "", true);

		return new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				progDailog.cancel();
			}
		};
	}
}
