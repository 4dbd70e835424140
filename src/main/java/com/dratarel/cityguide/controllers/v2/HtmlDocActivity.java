/*
 * Renders the document in a CustomWebView and waits until the window's focus changes, when the
 * view has been laid out and has a width, before loading the centre image as inline HTML. Clearing
 * showImage after the load keeps later focus changes from reloading the page.
 */
package com.dratarel.cityguide.controllers.v2;

import com.dratarel.cityguide.R;
import com.dratarel.cityguide.views.CustomWebView;

public class HtmlDocActivity extends com.dratarel.cityguide.controllers.HtmlDocActivity {
 
    @Override
    protected void initiateWebView() {
        CustomWebView view = (CustomWebView) findViewById(R.id.CustomHtmlView);
        
        setWebViewContent(view);
    }
    
    /**
     * Loads the image once the view is laid out and its width is known.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        if (showImage){
            CustomWebView view = (CustomWebView) findViewById(R.id.CustomHtmlView);
            
            String imageUrl = getIntent().getStringExtra("centerImageUrl");
            
            int width = view.getWidth();
            
            view.setWebViewClient(prepareWebViewClient(view));
            // The template from prepareHtmlString() is filled with width, width and imageUrl in
            // that order, so its format specifiers must match those three arguments.
            view.loadDataWithBaseURL(
                "blarg://ignored", 
                String.format(prepareHtmlString(), width, width, imageUrl), 
                "text/html", 
                "utf-8",
                ""
            );
            showImage = false;
        }
    }
}
