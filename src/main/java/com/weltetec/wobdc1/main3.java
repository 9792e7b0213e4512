/*
 * Shows a book's study screen. On creation it fetches book info on a background thread and,
 * through a main-thread Handler, fills in the title, unit label, progress and unit count; short
 * replies are retried, and after repeated failures a reconnect dialog appears. The sign-in button
 * opens a popup that fetches the book's unit list and lays reused buttons out in a grid; tapping
 * one requests that unit's info and makes it the current unit label. The three guest buttons start
 * other screens with book1 and the current unitlab, and the menu can restart this screen or go to
 * login or book selection; each of these finishes this activity. Every fetch follows one pattern:
 * a new Thread runs executeHttpGet and hands the raw reply as Message.obj to a Handler, so replies
 * are parsed and views updated in handleMessage on the main thread.
 */
package com.weltetec.wobdc1;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class main3 extends Activity implements OnClickListener  {

	Button bt1;
	Button guest1;
	Button guest2;
	Button guest3;
	View   contentView;
	RelativeLayout poplin;
	ImageView iv1;
	/**
	 * Holds the last reply text and is overwritten by whichever handler runs; every handler
	 * assigns it before use, so no value carries from one handler to another.
	 */
	String response;
	TextView username;
	TextView bookselect;
	/**
	 * Current unit label passed to the guest screens; it keeps this default text until the
	 * book-info reply or a unit button replaces it.
	 */
	String unitlab="单元选择";
	TextView reg1,yixue1,weixue1;
	private ProgressBar myProgressBar;
	String book1;
	private Context mContext = null;
	/**
	 * Twenty buttons created once in onCreate and reused for the unit grid each time the popup
	 * opens; child1[u] shows the u-th unit of the latest reply.
	 */
	Button   child1 [];
	/**
	 * Number of short book-info replies seen so far; handler uses it to decide between retrying
	 * and opening the reconnect dialog.
	 */
	int retrynum=0;
	/**
	 * Grid positions for child1, filled by showPopupWindow: entry i sits in column i%4 and row
	 * i/4.
	 */
	RelativeLayout.LayoutParams  _rlp[];
	/**
	 * Used only by the no-argument receive1, to hold the saved login name.
	 */
	Person person;
	/**
	 * Unit names from the latest unit-list reply; a unit button's tag is its index into this list.
	 */
	ArrayList  list;
	/**
	 * Text searched for each unit name to choose its colour; it starts empty and is set by handler
	 * when book info arrives.
	 */
	String unityidu="";
	/**
	 * Unit count parsed from field 3 of the book-info reply; Integer.parseInt throws
	 * NumberFormatException if that field is not a plain integer.
	 */
	int unitnum;
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		receive();
		Intent intent = getIntent();
		person = new Person();
		book1 = intent.getStringExtra("book1");

		username=(TextView)findViewById(R.id.login_user_input);
		username.setText("游客");
		bookselect=(TextView)findViewById(R.id.bookselect);
		bookselect.setText("您的课本");
		yixue1=(TextView)findViewById(R.id.yixue1);
		weixue1=(TextView)findViewById(R.id.weixue1);
		myProgressBar=(ProgressBar)findViewById(R.id.xuexijindu1);
	
		bt1=(Button)findViewById(R.id.signin_button);
		contentView = LayoutInflater.from(this).inflate(
				R.layout.popinflate, null);
		poplin = (RelativeLayout) contentView.findViewById(R.id.poplin);
		child1 = new Button [20];
		for(int iy=0;iy<20;iy++){
			child1[iy]=new Button(this);
		}
		_rlp= new  RelativeLayout.LayoutParams[20];
		guest1=(Button)findViewById(R.id.guest1_link);
		guest2=(Button)findViewById(R.id.kewen_link);
		guest3=(Button)findViewById(R.id.test_link);
		// Initial value only; handler resets progress to 0 of 100 once book info arrives.
		myProgressBar.setProgress(80);
		bt1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The reused child1 buttons are still children of the previous popup's grid.
				// Removing them first lets handler2 add them to the new grid, since addView throws
				// for a view that already has a parent.
				poplin.removeAllViews();
				showPopupWindow(v);
			}
	    	
	    });
		guest1.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				// num1 is sent as the string "0", not an int, so it has to be read with
				// getStringExtra.
				Intent it = new Intent(main3.this,MainGuest.class);						
				it.putExtra("unitlab", unitlab);
				it.putExtra("book1", book1);
				it.putExtra("num1", "0");
				startActivity(it);
				finish();
			}
	    	
	    });
		guest2.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(main3.this,MainGuest3.class);						
				it.putExtra("unitlab", unitlab);
				it.putExtra("book1", book1);
				it.putExtra("num1", "0");
				startActivity(it);
				finish();
			}
	    	
	    });	
		guest3.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent it = new Intent(main3.this,MainGuest2.class);						
				it.putExtra("unitlab", unitlab);
				it.putExtra("book1", book1);
				it.putExtra("num1", "0");
				startActivity(it);
				finish();
			}
	    	
	    });	
	}
	/**
	 * Parses the unit-list reply from receive2 on the main thread, after showPopupWindow has
	 * already filled _rlp.
	 */
	private Handler handler2 = new Handler() {

		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			// A reply without any '[' is ignored, which leaves the grid empty.
			if (response.indexOf("[") == -1) return;
			// Keeps only the text from the first '[' through the last ']', so anything the server
			// prints around the JSON array is dropped; e.g. ok[{"unitname":"U1"}] becomes
			// [{"unitname":"U1"}].
			response=response.substring(response.indexOf("["),response.lastIndexOf("]")+1);
			Log.i("response result111",response);
			try {
				// A fresh list for each reply, so the tags set below index only this reply's
				// names.
				list = new ArrayList<String>();
				JSONArray jsonarray = new JSONArray(response);
				int length = jsonarray.length();

				// Element u fills child1[u] at grid slot _rlp[u]; both arrays have 20 slots.
				for (int u = 0; u < length; u++) {

					String unitname = jsonarray.getJSONObject(u).getString("unitname");
                    list.add(unitname);
                    // A unit name found anywhere in unityidu, even as a substring, is shown
                    // orangered; all other names are shown ivory.
                    if ((unityidu.indexOf(unitname))==-1)
                    	child1[u].setTextColor(getResources().getColor(R.color.ivory));
                    else
                    	child1[u].setTextColor(getResources().getColor(R.color.orangered));
                    	
					child1[u].setText(list.get(u).toString());
					child1[u].setTextSize(10);
				    poplin.addView(child1[u],_rlp[u]);
				    // The tag stores the index so the shared ButtonListener can look the name up
				    // in list.
				    child1[u].setTag(u);
				    child1[u].setOnClickListener(new ButtonListener());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	};	

	/**
	 * 显示自定义错误提示信息
	 * @param context
	 */
	public void showSetNetworkUI(final Context context){
		new AlertDialog.Builder(context)
				.setTitle("网络连接异常")
				.setMessage("请点击确定重连！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						retrynum=0;
					    // A new Intent carrying only book1 starts a fresh instance that repeats
					    // the book-info fetch from onCreate.
					    Intent it = new Intent();
	    		        it.setClass(main3.this, main3.class);
	    		        it.putExtra("book1", book1);
	                    startActivity(it);	        
	                    finish();
					}
				}).show();

	}
	/**
	 * Handles the reply to a unit button's request; a reply with at least four '|'-separated
	 * fields sets the title from fields 1, 2 and 3 (e.g. x|A|B|U2 shows "AB U2"), and shorter
	 * replies change nothing.
	 */
	private Handler handler1 = new Handler() {  //获取课本信息

		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			Log.i("response result", response);
			String[] ressplit = response.split("\\|");
			if (ressplit.length > 3)
			bookselect.setText(ressplit[1] + ressplit[2]+" "+ressplit[3]);
		}

	};
	private Handler handler = new Handler() {   //获取课本单元信息

		public void handleMessage(Message msg) {
			response = (String) msg.obj;
			Log.i("response result", response);
			// The pipe is escaped because split takes a regex, in which a bare | would split
			// between every character.
			String[] ressplit = response.split("\\|");  
			// A reply with one to three fields counts as failed. The first five such replies each
			// trigger a new receive; the sixth finds retrynum at 5, sends no request, raises it to
			// 6 and opens the reconnect dialog. An empty body splits into one field, so it also
			// counts as failed.
			if (ressplit.length>0&&ressplit.length<4){
				if (retrynum<5) receive();
				retrynum++;
				if (retrynum>5){
					main3.this.showSetNetworkUI(main3.this);
				}
			}
			else{
			// For longer replies, fields 1, 2 and 4 form the title, field 4 is the unit label and
			// field 3 is the unit count; e.g. x|A|B|12|U1 shows "AB U1", sets unitlab to U1 and
			// unitnum to 12.
			bookselect.setText(ressplit[1] + ressplit[2]+" "+ressplit[4]);
			unitlab=ressplit[4];
			// Progress restarts at 0 of 100, and the learned and unlearned counters are set to 0
			// and 100.
			myProgressBar.setProgress(0);
			myProgressBar.setMax(100);
			yixue1.setText("0");
			weixue1.setText("100");
			unitnum=Integer.parseInt(ressplit[3]);
			unityidu="test";
			}
		}

	};	
	
	/**
	 * Returns true only when a ConnectivityManager exists and reports an active network that is
	 * available; a null at either step yields false.
	 */
	public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null && info.isAvailable()) {
                return true;
            }
        }
        return false;
	}
	
	/**
	 * Fetches path3 off the main thread and posts the reply to handler1; on any exception the
	 * error is only printed and no message is sent, so the title stays unchanged.
	 */
	private void receive1(final String path3) {           //获取单元
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
				
					String response = executeHttpGet(path3);
					Message msg = handler1.obtainMessage();
					msg.obj = response;
					Log.i("response",path3);
					handler1.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Builds a fresh popup and grid container on each call and starts the unit-list fetch.
	 * handler2 runs on the main thread and cannot run before this method returns, so the _rlp
	 * entries set below are ready when the buttons are added.
	 */
	private void showPopupWindow(View view) {
			// Replacing contentView and poplin here makes handler2 add the buttons to this popup's
			// grid rather than to the one inflated in onCreate.
			contentView = LayoutInflater.from(this).inflate(
					R.layout.popinflate, null);
		    poplin = (RelativeLayout) contentView.findViewById(R.id.poplin);   
		    ViewGroup.LayoutParams paramslin = poplin.getLayoutParams();			
	        poplin.setLayoutParams(paramslin);		
	        int distance=poplin.getHeight()/3;
	        int distancewidth=poplin.getWidth()/3;
			PopupWindow popupWindow = new PopupWindow(contentView,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setTouchable(true);
	
		    Display mDisplay = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
		   	int width = mDisplay.getWidth(); // 屏幕宽（像素，如：480px）	     
	    	int height = mDisplay.getHeight();  // 屏幕高（像素，如：800px）
	    	
	    	// The popup is a square two thirds of the screen width; e.g. a 480-pixel-wide screen
	    	// gives 320 by 320, so each cell is 80 by 64 pixels.
	    	popupWindow.setHeight(width*2/3);
	    	popupWindow.setWidth(width*2/3);
	    	// 单元按钮排成 4 列 5 行
	    	int buttonwidth=(width*2/3)/4; 
	    	int buttonheight=(width*2/3)/5; 
	    	LinearLayout.LayoutParams   paramsbook =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT); //LayoutParams：布局参数
	    	receive2();
	    	// Each entry is positioned by its left and top margins inside the RelativeLayout:
	    	// entry i gets a left margin of (i%4)*buttonwidth and a top margin of
	    	// (i/4)*buttonheight, so entry 9 sits in column 1, row 2.
	    	_rlp[0] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight   );
			_rlp[0].setMargins(0,0,0,0);
	    	_rlp[1] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[1].setMargins(buttonwidth,0,0,0);
	    	_rlp[2] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[2].setMargins(buttonwidth*2,0,0,0);
	    	_rlp[3] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[3].setMargins(buttonwidth*3,0,0,0);
	    	
	    	_rlp[4] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[4].setMargins(0,buttonheight,0,0);
	    	_rlp[5] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[5].setMargins(buttonwidth,buttonheight,0,0);
	    	_rlp[6] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[6].setMargins(buttonwidth*2,buttonheight,0,0);
	    	_rlp[7] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[7].setMargins(buttonwidth*3,buttonheight,0,0);
	    	
	    	_rlp[8] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[8].setMargins(0,buttonheight*2,0,0);
	    	_rlp[9] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[9].setMargins(buttonwidth,buttonheight*2,0,0);
	    	_rlp[10] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[10].setMargins(buttonwidth*2,buttonheight*2,0,0);
	    	_rlp[11] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[11].setMargins(buttonwidth*3,buttonheight*2,0,0);
	    	
	    	_rlp[12] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[12].setMargins(0,buttonheight*3,0,0);
	    	_rlp[13] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[13].setMargins(buttonwidth,buttonheight*3 ,0,0);
	    	_rlp[14] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[14].setMargins(buttonwidth*2,buttonheight*3,0,0);
	    	_rlp[15] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[15].setMargins(buttonwidth*3,buttonheight*3,0,0);
	    	
	    	_rlp[16] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[16].setMargins(0,buttonheight*4,0,0);
	    	_rlp[17] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[17].setMargins(buttonwidth,buttonheight*4,0,0);
	    	_rlp[18] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[18].setMargins(buttonwidth*2,buttonheight*4,0,0);
	    	_rlp[19] = new RelativeLayout.LayoutParams(buttonwidth, buttonheight);
	    	_rlp[19].setMargins(buttonwidth*3,buttonheight*4,0,0);
	    	
			popupWindow.setBackgroundDrawable(getResources().getDrawable(
	                R.drawable.beijing4));
		
			// Anchors the popup below the tapped sign-in button.
			popupWindow.showAsDropDown(view);
	}
	/**
	 * Reads the saved login name from userlogin.xml (an empty string if none is stored) and sends
	 * it, UTF-8 URL-encoded, to main21.php.
	 */
	private void receive1() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					SharedPreferences sharedPreferences = getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE); // 实例化SharedPreferences对象
					person.name=sharedPreferences.getString("name", "");
					String path1 ="http://www.wordapp.example/app/wabdc/main21.php?user1="+URLEncoder.encode(person.name, "UTF-8");
					String response = executeHttpGet(path1);
					Toast.makeText(main3.this, response, Toast.LENGTH_SHORT).show();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Fetches the unit list for book1 and posts it to handler2; failures are only printed, so the
	 * grid stays empty.
	 */
	private void receive2() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					
					String path1 ="http://www.wordapp.example/app/wabdc/mainunit1.php?book1="+book1;
					String response = executeHttpGet(path1);
					Message msg = handler2.obtainMessage();
					msg.obj = response;
				    handler2.sendMessage(msg);
				
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * Fetches the book info for book1 and posts it to handler; it also serves as the retry, since
	 * handler calls it again for short replies. An exception sends no message, so a failed fetch
	 * does not count toward retrynum.
	 */
	private void receive() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					String path1 ="http://www.wordapp.example/app/wabdc/main3.php?book1="+book1;
				
					String response = executeHttpGet(path1);
					Message msg = handler.obtainMessage();

					msg.obj = response;
					
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	/**
	 * 发送get请求至服务器
	 * 
	 * @param path
	 * @return 将返回的内容直接放回给客户端
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private String executeHttpGet(String path)
			throws ClientProtocolException, IOException,JSONException {
		String result = null;
		try {
			URL url = new URL(path);
			HttpURLConnection con = (HttpURLConnection)url.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");
			// getInputStream throws IOException when the connection fails or the server returns an
			// error status, and the catch below passes it on to the caller unchanged.
			InputStream input = con.getInputStream();
			// An InputStreamReader built without a charset decodes with the platform default
			// charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(
					input), 10240);
			StringBuilder sb = new StringBuilder();

			int len = 0;
			char[] temp = new char[1024];

			// read returns -1 at the end of the stream, which ends the loop; each chunk of up to
			// 1024 chars is appended whole.
			while ((len = br.read(temp, 0, temp.length)) > 0) {
				String temp2 = new String(temp, 0, len).toString();
				sb.append(temp2);
			}

			result = sb.toString();
			br.close();
			con.disconnect();
		} catch (IOException e) {
			throw e;
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main2, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Each handled item starts another activity and finishes this one; only the restart of
		// this screen carries book1.
		if (id == R.id.logreg) {
			Intent it = new Intent(main3.this, LoginActivity.class);
			startActivity(it);
			finish();
			return true;
		} else if	(id == R.id.action_settings) {
			Intent it = new Intent(main3.this, main3.class);
	        it.putExtra("book1",book1);
			startActivity(it);
		    finish();
		    return true;
		} else if	(id == R.id.select_book) {
			Intent it = new Intent(main3.this, BookSelect1.class);
			startActivity(it);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	 private  class ButtonListener implements OnClickListener
	 {
	          @Override
	          public void onClick(View v) {
	        	  // Finds the tapped unit by its tag index and requests its info through receive1,
	        	  // then sets unitlab at once without waiting for the reply.
	        	  int tag=(Integer)v.getTag();
	      	  	 String path2="http://www.wordapp.example/app/wabdc/mainrt3.php?book1="+book1+"&unitlab1="+list.get(tag).toString();
	      	 	receive1(path2);
	      	 	unitlab=list.get(tag).toString();
	          }
	 }
}
