/*
 * Lets a logged-in user pick sections in a JavaScript-enabled WebView and confirm the choice
 * natively. The page reports each pick through JsInterface.showInfoFromJs, which stores it in
 * book1. The confirm button then does one of two things. It can save book1 to the "userlogin.xml"
 * preferences, start receive1 on a background thread and open main2. Otherwise it reloads the page
 * with the current selection appended. The name and psw arrive as intent extras from LoginActivity
 * and travel on in the URLs and intents this screen builds.
 */
package com.weltetec.wobdc1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class BookSelect extends ActionBarActivity implements View.OnClickListener{
	public WebView webView1;
	Button guest1,guest2;
	Person person;

	/**
	 * Created while the activity is built on the main thread, so runnables posted from the
	 * JavaScript bridge run on the UI thread.
	 */
	private android.os.Handler handler = new android.os.Handler();
	/**
	 * Last selection reported by the page. It is written by showInfoFromJs, read by the confirm
	 * button, and starts empty.
	 */
	public String book1="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.gradeselect);//选择板块
		
		Intent intent = this.getIntent();	
		person = new Person();
		person.name=intent.getStringExtra("name");
		person.psw=intent.getStringExtra("psw");
		bindView();
	}
	
	public void bindView()
	{
		webView1=(WebView)findViewById(R.id.webview1);
		guest1=(Button)findViewById(R.id.guest2_link);
		guest2=(Button)findViewById(R.id.guest3_link);
		
		webView1.setVerticalScrollbarOverlay(true);
		webView1.getSettings().setJavaScriptEnabled(true); 
		
		// Name and password go through Uri.encode so that characters such as & or spaces don't
		// split the query string.
		webView1.loadUrl("http://203.0.113.10/zlzl/wabdc/startxs.php?name="+Uri.encode(person.name)+"&psw="+Uri.encode(person.psw));
		
		// Exposes JsInterface to page scripts under the name AndroidWebView. The page can call
		// showInfoFromJs only because JavaScript was enabled above.
		webView1.addJavascriptInterface(new JsInterface(this), "AndroidWebView"); 
		
		webView1.setWebChromeClient(new WebChromeClient());
		
			
		
		guest1.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) 
			{
				Log.i("book1",book1);

				// A confirmable selection has at least two '|'-separated parts. "2|5" splits into
				// two and proceeds, while "3" or an empty string gives one part and falls to the
				// reload branch.
				String[] tmp = book1.split("\\|");

				// An empty selection shows a toast but does not return. Because tmp then has one
				// element, the else branch reloads the page as well.
				if(book1.equals(""))
				{
						
					Toast.makeText(BookSelect.this, "请先选择您所需要的板块", Toast.LENGTH_SHORT).show();
				}				
				
				if(tmp.length>1 && !book1.equals("000"))
				{
					// Runs asynchronously, so its request may still be in flight after this
					// activity finishes.
					receive1();

					//1.获取：实例化sharedpreferences对象
					SharedPreferences myPreference = getSharedPreferences("userlogin.xml", 
										Context.MODE_PRIVATE);
					//2.存入：实例化SharedPreference.Editor对象
					SharedPreferences.Editor editor = myPreference.edit();
					//3.用putString的方法保存数据
					editor.putString("book1", book1);
									
					//4.提交当前数据
					editor.commit();

					// main2 gets the same credentials plus the confirmed selection. The selection
					// was also persisted above, so LoginActivity routes a later launch straight to
					// main2.
					Intent it = new Intent();
					it.setClass(BookSelect.this, main2.class);
					it.putExtra("name",person.name);
					it.putExtra("psw",person.psw);
					it.putExtra("book1",book1);
					startActivity(it);
					BookSelect.this.finish();
				}
				else {
					webView1.loadUrl("http://www.school-portal.example/zlzl/wabdc/startxs.php?book1="+book1+"&name="+Uri.encode(person.name)+"&psw="+Uri.encode(person.psw));
				}
			}
		});

		guest2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Clears the selection, then restarts this activity with the same credentials so
				// the page loads fresh.
				book1="";
				Intent it = new Intent();
				it.setClass(BookSelect.this, BookSelect.class);
				it.putExtra("name",person.name);
				it.putExtra("psw",person.psw);
				it.putExtra("book1",book1);
				startActivity(it);
				BookSelect.this.finish();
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
			// Called by page JavaScript on a WebView binder thread, not the UI thread.
			Toast.makeText(BookSelect.this, "选择成功，点击“确认提交”", Toast.LENGTH_SHORT).show();
			
			book1=name;
			// Navigation is posted to the main-thread handler because bridge calls arrive off the
			// UI thread.
			handler.post(new Runnable() {
		          @Override
		          public void run() {
		        	    // Only the exact selection "6" leaves this screen for start_main. Any
		        	    // other value just waits for the confirm button.
		        	    if(name.equals("6"))
		        	  {
		        		Intent it = new Intent();
		  				it.setClass(BookSelect.this, start_main.class);
		  				it.putExtra("name",person.name);
		  				it.putExtra("psw",person.psw);
		  				it.putExtra("psw",book1);
		  				BookSelect.this.startActivity(it);
		  				BookSelect.this.finish();
		        	  }
		          }
		      });
			
		}
	}
	
	private void  receive1(){


		new Thread(new Runnable(){

			@Override
			public void run() {
				try {
					
					SharedPreferences sharedPreferences = getSharedPreferences("userlogin.xml",
							Context.MODE_PRIVATE);
					// Replaces person.name with the name LoginActivity saved after a successful
					// login, or with an empty string if none is stored.
					person.name=sharedPreferences.getString("name","");
										
					String path1="http://203.0.113.10/zlzl/wabdc/startxs2.php?user1="+
					URLEncoder.encode(person.name,"UTF-8");			
					// The response body is only logged. Any failure is printed and dropped.
					String response1 =executeHttpGet(path1);
					Log.i("12121212",response1);
					
					
					
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}}).start();
	}
	
	/**
	 * Blocking GET that returns the whole response body as a string, so it must run off the main
	 * thread. An IOException from connecting or reading propagates to the caller.
	 */
	private String executeHttpGet(String urlStr) throws ClientProtocolException, IOException, JSONException{
		String result = null;
		URL url = null;
		HttpURLConnection connection=null;
		try {
			url = new URL(urlStr);				
			connection= (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			InputStream inputStream = connection.getInputStream();
			BufferedReader bf1 = new BufferedReader(new InputStreamReader(inputStream),10240);
			StringBuilder builder = new StringBuilder();
			char charBuffer[] = new char[1024];  
			 int bytesRead;					 
			 // Reads in chunks of up to 1024 characters until read returns -1 at end of stream.
			 while((bytesRead = bf1.read(charBuffer, 0,  charBuffer.length)) > 0){  
			     String bytes = new String(charBuffer, 0, bytesRead);  
			     builder.append(bytes);  
			 }  
			 result = builder.toString(); 
			
			} catch (IOException e) {
				
				throw e;
			}
	

		return result;
	}

	

}
