/*
 * Shows a grade-selection page in a JavaScript-enabled WebView and listens for picks from it. The
 * page calls JsInterface.showInfoFromJs, which records the pick in book1. The button sets guest
 * credentials and reloads the page with book1 in the query. A pick of "6" opens start_main on top
 * of this screen.
 */
package com.weltetec.wobdc1;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

public class GradeSelect extends ActionBarActivity implements View.OnClickListener{
	public WebView webView1;
	Button guest1;
	Person person;

	/**
	 * Bound to the main thread's looper, so bridge callbacks can post UI work to it.
	 */
	private android.os.Handler handler = new android.os.Handler();
	public String book1="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gradeselect);//选择年级
		
		Intent intent = this.getIntent();	
		person = new Person();
		person.name=intent.getStringExtra("name");
		intent.getStringExtra("psw");
		bindView();
		
	}
	
	public void bindView()
	{
		webView1=(WebView)findViewById(R.id.webview1);
		guest1=(Button)findViewById(R.id.guest2_link);
		webView1.setVerticalScrollbarOverlay(true);
		webView1.getSettings().setJavaScriptEnabled(true); 
		
		webView1.loadUrl("http://www.school-guest.example/zlzl/wabdc/starthm.php");
		
		// Page scripts call the bridge under the name AndroidWebView.
		webView1.addJavascriptInterface(new JsInterface(this), "AndroidWebView"); 
		
		webView1.setWebChromeClient(new WebChromeClient());
		
			
		
		guest1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				// Only book1 goes into the reload URL; the guest name and password stay on person.
				person.name="guest";
				person.psw="guest";

				Log.i("book1",book1);
				// An empty book1 still reloads, sending book1= with no value.
				webView1.loadUrl("http://www.school-guest.example/zlzl/wabdc/starthm.php?book1="+book1);
				
			}
		});

	}
	
	@Override
	public void onClick(View v)
	{
	}
	private class JsInterface {
		private Context mContext;

		public JsInterface(Context context) {
			mContext = context;
		}


		@JavascriptInterface
		public void showInfoFromJs(String name)
		{
			
			
			// Runs on a WebView binder thread. The pick is stored before posting, so the button
			// sees it even if the posted check hasn't run yet.
			book1=name;
			handler.post(new Runnable() {
		          @Override
		          public void run() {
		        	  if(name.equals("6"))
		        	  {
		        		Intent it = new Intent();
		  				it.setClass(GradeSelect.this, start_main.class);
		  				// This activity is not finished, so going back returns here.
		  				GradeSelect.this.startActivity(it);
		        	  }
		          }
		      });
		}
	}

}
