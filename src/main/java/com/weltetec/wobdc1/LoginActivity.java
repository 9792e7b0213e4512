/*
 * Login screen that either skips ahead at startup or checks typed credentials against log1.php.
 * receive runs each GET on a new thread and hands the body to the main-thread handler. The handler
 * parses a '|'-separated reply; on success it saves name, password and book1 "000" to
 * "userlogin.xml" and opens BookSelect. At startup, a saved name with book1 "000" reopens
 * BookSelect, and any other stored book1 opens main2. Failed requests are retried using whatever
 * URL path2 holds at that moment.
 */
package com.weltetec.wobdc1;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class LoginActivity extends Activity implements View.OnClickListener{
	EditText username, password;
	Button bt1,guest1;
	TextView reg1;
	Person person;
	/**
	 * Counts failed requests across every call to receive for the activity's lifetime. It is never
	 * reset, so once it passes 300 failures are no longer retried.
	 */
	int failednum=0;
	/**
	 * URL most recently assigned for a request. Retries and null replies resend whatever it holds
	 * at the time.
	 */
	String path2;
	String response;
	
	/**
	 * Created on the main thread, so handleMessage runs on the UI thread, where it can start
	 * activities and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			response="";
			// A message with no payload resends the request held in path2.
			if(msg.obj==null)
			{
				receive(path2);
			}
			else
			{
				response=(String) msg.obj;
				// Needs at least four fields. For example, "x|0|user|pass" gives index 1 "0" for
				// success, index 2 the user name and index 3 the password.
				String[] ressplit=response.split("\\|");
				// responses for the test account request are ignored
				if(!ressplit[2].equals("fftest"))
				{
					// Only "0" in the second field counts as success; anything else shows the
					// wrong-credentials toast.
					if(ressplit[1].equals("0"))
					{
						//1.获取：实例化sharedpreferences对象
						SharedPreferences myPreference = getSharedPreferences("userlogin.xml", 
											Context.MODE_PRIVATE);
						//2.存入：实例化SharedPreference.Editor对象
						SharedPreferences.Editor editor = myPreference.edit();
						//3.用putString的方法保存数据
						editor.putString("name", ressplit[2]);
						editor.putString("password", ressplit[3]);
						// "000" is written on every fresh login, so the next startup routes back
						// to BookSelect instead of main2.
						editor.putString("book1", "000");
						//4.提交当前数据
						editor.commit();
						
						String name1=ressplit[2];
						String psw1=ressplit[3];							
						Intent it = new Intent(LoginActivity.this, BookSelect.class);
						it.putExtra("name", name1);
						it.putExtra("psw", psw1);
						startActivity(it);	
						LoginActivity.this.finish();
					}
					else
					{
						Toast.makeText(LoginActivity.this, "用户名密码错误", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		username = (EditText) findViewById(R.id.username_edit);
		password = (EditText) findViewById(R.id.password_edit);
		bt1 = (Button) findViewById(R.id.signin_button);
		reg1 = (TextView) findViewById(R.id.register_link);
		guest1=(Button)findViewById(R.id.guest2_link);
		// Starts out pointing at the fixed test account, whose replies the handler discards by
		// name.
		path2="http://www.school-portal.example/zlzl/wabdc/log1.php?user1=fftest&psw1=PASSWORD_PLACEHOLDER";
		
		person=new Person();
		
		//1.获取：实例化sharedpreferences对象
		SharedPreferences sharedPreferences = getSharedPreferences("userlogin.xml",
				Context.MODE_PRIVATE);
		
		// With no saved name, a request for the test account is sent at startup. Its reply is
		// parsed, then skipped by the name check in the handler.
		if(sharedPreferences.getString("name","").equals("")==true )
		{
			path2="http://www.school-portal.example/zlzl/wabdc/log1.php?user1=fftest&psw1=PASSWORD_PLACEHOLDER";
				receive(path2);
		}
		
		// Both branches below need a saved name and differ only on whether book1 equals "000", so
		// at most one of them runs.
		if(sharedPreferences.getString("name","").equals("")==false 
				&& sharedPreferences.getString("book1","").equals("000")==false)//转跳
		{
			// The stored password is forwarded unchanged as the psw extra.
			person.name=sharedPreferences.getString("name","");
			person.psw=sharedPreferences.getString("password","");		
			
			Intent it = new Intent(LoginActivity.this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);	
			LoginActivity.this.finish();
		}
		if(sharedPreferences.getString("name","").equals("")==false 
				&& sharedPreferences.getString("book1","").equals("000")==true)
		{
			person.name=sharedPreferences.getString("name","");
			person.psw=sharedPreferences.getString("password","");
			
			Intent it = new Intent(LoginActivity.this, BookSelect.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);	
			LoginActivity.this.finish();
		}
		
		bt1.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				String un1=username.getText().toString();
				String pw1=password.getText().toString();

				// No request is sent unless an active, available network exists.
				if(isNetworkAvailable(LoginActivity.this)==false)
				{
					Toast.makeText(LoginActivity.this, "网络不可用，请设置网络", Toast.LENGTH_SHORT).show();
				}
				else{
					try {
						// Both fields are URL-encoded as UTF-8 so that characters such as & or =
						// stay inside their parameter.
						path2="http://www.school-portal.example/zlzl/wabdc/log1.php?user1="+
						URLEncoder.encode(un1,"UTF-8");
						path2=path2+"&psw1="+URLEncoder.encode(pw1,"UTF-8");
						receive(path2);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			
			}	
		});
		
		reg1.setOnClickListener(new View.OnClickListener()//注册
		{
		@Override
		public void onClick(View arg0) 
			{
				// Registration replaces this screen; finishing it keeps it off the back stack.
				Intent it = new Intent(LoginActivity.this, RegActivity.class);
				LoginActivity.this.startActivity(it);
				LoginActivity.this.finish();
			}
		});
		
		guest1.setOnClickListener(new View.OnClickListener()//游客登陆
		{
		@Override
		public void onClick(View arg0) 
			{
			// Guests skip the server check and go to the guest picker BookSelect1 with the fixed
			// credentials "guest".
			person.name="guest";
			person.psw="guest";
			Intent it = new Intent(LoginActivity.this, BookSelect1.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);	
			LoginActivity.this.finish();
			}
		});
	}
	
	private void  receive(String path1){


		// The GET blocks, so it runs on a new thread, and its result returns to the UI thread
		// through the handler.
		new Thread(new Runnable(){
			

			@Override
			public void run() {
				try {
					String response1 =executeHttpGet(path1);					
						Message msg = handler.obtainMessage();
						msg.obj = response1;
						handler.sendMessage(msg);
					
				} catch (ClientProtocolException e) {
					// Each failure at once starts another thread that resends path2, but only
					// while failednum is at most 300. This caps retries at roughly 300 for the
					// activity's lifetime.
					if(failednum<=300)
					{
						System.out.println("发生的异常了!111");
						receive(path2);
						failednum++;
					}
				} catch (IOException e) {
					if(failednum<=300)
					{
						System.out.println("发生的异常了!222");
						receive(path2);
						failednum++;
					}
				} catch (JSONException e) {

					if(failednum<=300)
					{
						System.out.println("发生的异常了!333");
						receive(path2);
						failednum++;
					}
				}
			}}).start();
	}	
	
	public static boolean isNetworkAvailable(Context context) {  
        boolean available = false;  
        // Looks up the connectivity service through the application context.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);   
        if (connectivityManager != null) {  
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();  
            // Gives true only when an active network exists and reports itself available. A null
            // manager or null network leaves it false.
            if ((networkInfo != null) && networkInfo.isAvailable()) available = true;  
        }  
        return available;  
    }  
	
	
	/**
	 * Blocking GET that appends the response body in chunks of up to 1024 characters and returns
	 * it. Any IOException propagates so that the catch in receive can retry.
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
			BufferedReader in1 = new BufferedReader(new InputStreamReader(inputStream),10240);
			StringBuilder builder = new StringBuilder();
			char charBuffer[] = new char[1024];  
			int bytesRead;				 
			 while((bytesRead = in1.read(charBuffer, 0,  charBuffer.length)) > 0){  
			     String bytes = new String(charBuffer, 0, bytesRead);  
			     builder.append(bytes);  
			 }  
			 result = builder.toString(); 
		
		} catch (IOException e) {
			// the caller retries the last request, up to a fixed number of failures
			throw e;
		}
		

		return result;
	}

	@Override
	public void onClick(View arg0) {
		
	}
	
}
