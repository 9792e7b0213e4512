/*
 * Hosts a WebView home page alongside four tab labels. The page reports a chosen book through a
 * JavaScript bridge, which stores it in book1 and, for the value "6", opens MainActivity with the
 * user's name taken from the launching intent. Tapping a tab clears every tab's selection and
 * selects the tapped one; every tab except poi also reloads the page, and the user and more tabs
 * add book1 to the request.
 */
package com.weltetec.wobdc1;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

public class start_main extends ActionBarActivity implements OnClickListener{

	private TextView topBar,tabDeal,tabMore,tabPoi,tabUser;
	private FrameLayout ly_content;
	public WebView webView1 ;
	private FragmentManager fragmentManager;
	private FirstFragment f1, f2,f3,f4;
	Person person;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_main1);
		Intent intent = getIntent();
		person = new Person();
		person.name=intent.getStringExtra("name");
		intent.getStringExtra("psw");
		bindView();
	}
	
	 public String book1="";
	 public void bindView() {
		 webView1 = (WebView)findViewById(R.id.webview1);
		 topBar = (TextView) findViewById(R.id.txt_top);
		 tabDeal = (TextView) findViewById(R.id.txt_deal);
		 tabPoi = (TextView) findViewById(R.id.txt_poi);
		 tabUser = (TextView) findViewById(R.id.txt_user);
		 tabMore = (TextView) findViewById(R.id.txt_more);
			
			tabDeal.setOnClickListener(this);
			tabMore.setOnClickListener(this);
			tabUser.setOnClickListener(this);
			tabPoi.setOnClickListener(this);
			// Clears every tab before selecting the deal tab, which matches the page loaded below.
			selected();
		    tabDeal.setSelected(true);
		    webView1.setVerticalScrollbarOverlay(true);
			WebSettings webSettings = webView1.getSettings();
			webSettings.setJavaScriptEnabled(true);//	 必须对javascript才能与android交互	
	        webView1.loadUrl("http://www.wordapp.example/app/wabdc/starthm.php");
	        // Exposes JsInterface to page scripts as window.AndroidWebView; only methods marked
	        // @JavascriptInterface can be called from the page.
	        webView1.addJavascriptInterface(new JsInterface(this), "AndroidWebView");
			webView1.setWebChromeClient(new WebChromeClient());
	 }
	 public void selected(){
		    tabDeal.setSelected(false);
		    tabMore.setSelected(false);
		    tabPoi.setSelected(false);
		    tabUser.setSelected(false);
	 }
	 private class JsInterface {
			private Context mContext;

		    public JsInterface(Context context) {
		        mContext = context;
		    }
		   @JavascriptInterface
		    public void showInfoFromJs(final String name) {
				// JavaScript calls arrive on a WebView background thread, so the activity work is
				// posted to handler, which was created on the main thread.
				book1 = name;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Only the value "6" starts MainActivity; any other value is simply stored
						// for the next tab reload.
						if (name.equals("6")) {
							Intent it=new Intent();
							it.setClass(start_main.this, MainActivity.class);
							it.putExtra("name", person.name);
							it.putExtra("book1", book1);
							it.putExtra("num1", "0");
							startActivity(it);
						}

					}
				});

			}

		   
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {

		case R.id.txt_deal: 
			selected();
		    tabDeal.setSelected(true);
			webView1.loadUrl("http://www.wordapp.example/app/wabdc/starthm.php");
			break;
		// The poi tab only changes the selection and keeps the current page.
		case R.id.txt_poi:
			selected();
		    tabPoi.setSelected(true);
			break;
		case R.id.txt_user:
			selected();
		    tabUser.setSelected(true);
			// book1 starts as an empty string and changes only when the page calls showInfoFromJs.
			webView1.loadUrl("http://www.wordapp.example/app/wabdc/starthm.php?book1="+book1);
			break;
		case R.id.txt_more:
			selected();
		    tabMore.setSelected(true);
			webView1.loadUrl("http://www.wordapp.example/app/wabdc/starthm.php?book1="+book1);
			break;
		}
	}
}
