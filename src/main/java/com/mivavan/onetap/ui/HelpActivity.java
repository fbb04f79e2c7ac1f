/*
 * Shows three HTML help pages, read from raw resources into three WebViews, on a swipeable
 * Workspace with one tab button per page. Tapping a button snaps the workspace to its screen, and
 * the screen-change callback marks only the matching button as selected, so taps and swipes both
 * keep tabs and screens in step. The pages are loaded once, in onCreate.
 */
package com.mivavan.onetap.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.mivavan.onetap.ui.view.Workspace;
import com.mivavan.onetap.util.LocaleUtil;
import com.belrolia.onetap.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class HelpActivity extends Activity implements View.OnClickListener, Workspace.OnScreenChangeListener {

	private Workspace mHelpWorkspace;
	private View mFAQBtn, mChangelogBtn, mContactBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LocaleUtil.setLocale(this);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_help);

		mHelpWorkspace = (Workspace) findViewById(R.id.workspace_help);
		mFAQBtn = findViewById(R.id.btn_faq);
		mChangelogBtn = findViewById(R.id.btn_changelog);
		mContactBtn = findViewById(R.id.btn_contact);
		
		mHelpWorkspace.setOnScreenChangeListener(this);
		
		mFAQBtn.setOnClickListener(this);
		mChangelogBtn.setOnClickListener(this);
		mContactBtn.setOnClickListener(this);
		
		// The screen indices used by onClick and onScreenChanged are FAQ 0, contact 1 and
		// changelog 2, which is not the order of these calls.
		bindPage(R.id.web_faq, R.raw.faqs);
		bindPage(R.id.web_contact, R.raw.contact);
		bindPage(R.id.web_changelog, R.raw.changelogs);
	}
	
	private void bindPage(int viewId, int page){
		WebView webView = (WebView)  findViewById(viewId);
		webView.getSettings().setDefaultTextEncodingName("utf-8") ;
		// The encoding is passed with the page string so non-ASCII text renders as UTF-8.
		webView.loadDataWithBaseURL("fake://not/needed", readRawFile(page), "text/html", "utf-8", "");
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_faq){
			mHelpWorkspace.snapToScreen(0);
		} else if(v.getId() == R.id.btn_contact){
			mHelpWorkspace.snapToScreen(1);
		} else if(v.getId() == R.id.btn_changelog){
			mHelpWorkspace.snapToScreen(2);
		}
	}

	@Override
	public void onScreenChanged(View newScreen, int newScreenIndex) {
		// For indices 0 to 2, exactly one button ends up selected.
		mFAQBtn.setSelected(newScreenIndex == 0);
		mContactBtn.setSelected(newScreenIndex == 1);
		mChangelogBtn.setSelected(newScreenIndex == 2);
	}

	@Override
	public void onScreenChanging(View newScreen, int newScreenIndex) {
		
	}
	
	/**
	 * readLine drops line breaks, so the lines are joined with nothing between them. On any error
	 * the text read so far is returned, and it may be empty.
	 */
	private String readRawFile(int id){
		StringBuffer buff = new StringBuffer("");
		try {
		    InputStream is = getResources().openRawResource(id);
		    BufferedReader br = new BufferedReader(new InputStreamReader(is, Charset.forName("UTF-8")));
		    String line;
		    while ((line = br.readLine()) != null) {
		        buff.append(line);
		    }
		    br.close();
		} catch (Throwable e) {
		    e.printStackTrace();
		}
		
		return buff.toString();
	}

}
