/*
 * Shows the page whose slug arrives as htmlDocName, in the current language's translation with the
 * default language as fallback. A translation flagged as a link is opened in an external app and
 * the screen closes. Content that is just a URL once tags are stripped either becomes a geo map
 * query, when it mentions google and maps, or is loaded as that URL. Any other content is rendered
 * as HTML. If no page or no translation is found, empty content is shown.
 */
package com.zalvolin.szlakizulaw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.dratarel.cityguide.models.Page;
import com.dratarel.cityguide.models.PageDao;
import com.dratarel.cityguide.models.PageTranslation;
import com.dratarel.cityguide.utils.CommonHelper;

import java.util.List;

public class HtmlDocActivity extends com.dratarel.cityguide.controllers.HtmlDocActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the framework's screen has already opened a link page in the browser and closed
		if (isFinishing()) {
			return;
		}

		getIntent().getStringExtra("htmlDocPath");
		String htmlDocName = getIntent().getStringExtra("htmlDocName");
		getIntent().getStringExtra("centerImageUrl");

		WebView webView = (WebView) findViewById(R.id.htmlView);
		webView.getSettings().setJavaScriptEnabled(true);
		String pageHtml = "";
		// When several pages share the slug, only the first one returned is used.
		List<Page> pages = CommonHelper.pageDao.queryBuilder()
				.where(PageDao.Properties.Slug.eq(htmlDocName)).build().list();

		if (pages.size() > 0) {
			Page page = pages.get(0);
			PageTranslation pt = page.getPageTranslationForLanguage(
					commonHelper.getCurrentLanguage(),
					commonHelper.getDefaultLanguage());
			if (pt != null) {
				pageHtml = pt.getContent();
				if (pt.getIsLink()) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// A malformed URI, or one no app can open, lands in the empty catch, and the
					// screen still closes.
					try {
						intent.setData(Uri.parse(pageHtml));
						startActivity(intent);
					} catch (Exception ex) {

					}
					finish();
				} else {
					if (containsLinkOnly(pageHtml)) {
						if (pageHtml.contains("google") && pageHtml.contains("maps")) {
							String paneruri = "geo:?q=Radomka";
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(paneruri));
							startActivity(intent);
							finish();
						} else {
							pageHtml = extractLink(pageHtml);
							webView.loadUrl(pageHtml);
						}
					}
					else
						webView.loadDataWithBaseURL("blarg://ignored", pageHtml, "text/html", "utf-8", "");
				}
			} else {
				webView.loadDataWithBaseURL("blarg://ignored", pageHtml, "text/html", "utf-8", "");
			}

		} else {
			pageHtml = "";
			webView.loadData(pageHtml, "text/html; charset=utf-8", "UTF-8");
		}
	}
	
	private boolean containsLinkOnly(String content) {
		String normalized = extractLink(content);
		// After stripping, the whole text must be one http or https URL built only from letters,
		// digits and the characters % . / , ! ? + @ = : ; so any space, newline, & or # makes it
		// fail.
		return normalized.matches("^http[s]{0,1}://[a-zA-Z0-9%\\./,!?+@=:;]+$");
	}

	private String extractLink(String content) {
		// Removes only bare tags such as <p> and </p>; a tag with attributes, like an anchor with
		// href, stays in the text.
		String txt = content.replaceAll("<[a-zA-Z]+>", "");
		txt = txt.replaceAll("</[a-zA-Z]+>", "");
		return txt;
	}
	
	@Override
	protected void setOrientation() {

	}
	
}
