/*
 * Builds one list row from the category_list_row layout, showing a name, a bitmap and a phone
 * text, and makes the whole row clickable. The click handler looks for keywords in the text passed
 * as url and opens a fixed web address for the first match in a browser.
 */
package com.zalvolin.szlakizulaw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CategoryListRowView extends RelativeLayout {
	public CategoryListRowView(Context context, String name, String phone, Bitmap bitmap, String url) {
		super(context);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.category_list_row, this, true);

		TextView nameView = (TextView) view.findViewById(R.id.rowText);
		nameView.setText(name);

		ImageView imageView = (ImageView) findViewById(R.id.rowImage);
		imageView.setImageBitmap(bitmap);

		// The distanceTo view is hidden before its text is set, so the phone text is stored in the
		// view but never shown.
		findViewById(R.id.distanceTo).setVisibility(View.GONE);
		TextView phoneView = (TextView) view.findViewById(R.id.distanceTo);
		phoneView.setText(phone);

		setOnClickListener(new ClickListener(url, context));
	}

	/**
	 * Keeps the keyword text and the context needed to start the browser activity; the
	 * constructor's first parameter, though named name, is what gets stored as url.
	 */
	private static class ClickListener implements View.OnClickListener {

		private final String url;
		private final Context context;

		public ClickListener(String name, Context context) {
			this.url = name;
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// The first matching keyword wins, in the order shown; if none matches, nothing opens.
			String urlToGo = "";

			// Each test runs on the lowercased text, so for example "PKS Suwałki" fails the first
			// three tests and matches "pks".
			if (url.toLowerCase().contains("pkp"))
				urlToGo = "http://mobilnypociag.pl/";
			else if (url.toLowerCase().contains("miejsk"))
				urlToGo = "http://203.0.113.6";
			else if (url.toLowerCase().contains("cel"))
				urlToGo = "http://rozklady.docelu.pl/m,Suwa%C5%82ki?ticaid=611186";
			else if (url.toLowerCase().contains("pks"))
				urlToGo = "http://www.pkssuwalki.pl/";
			else
				return;

			Intent browserIntent = new Intent(Intent.ACTION_VIEW,
					Uri.parse(urlToGo));
			context.startActivity(browserIntent);
		}

	}

}
