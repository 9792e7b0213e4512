/*
 * Shows one lesson item's sentences and translations, fetched from a web service, and plays each
 * sentence aloud through a dictionary voice URL. onCreate reads book1, unitlab and num1 from the
 * intent, builds the views and checks the network. It then adds the header and starts receive,
 * whose background thread hands the response to handler on the main thread, where the JSON is
 * parsed into list/list1/list2 and one styled TextView per sentence. Button clicks reveal
 * sentences or restart this activity with num1 plus one, and tapping a sentence replays it. All
 * paths share the single mediaPlayer field, which is stopped, released and rebuilt before each new
 * sound.
 */
package com.weltetec.wobdc1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
@SuppressLint({ "HandlerLeak", "NewApi" }) 
public class MainGuest3 extends ActionBarActivity implements OnClickListener{
	// response keeps the last raw server text; unitlab and book1 come from the intent and are
	// passed on unchanged whenever the activity restarts itself.
	String response,response1,unitlab,book1,words,words1;
	LinearLayout rvp,rvp1,nextbt;
	ScrollView svp,scrollView;  
    TextView text1,text3,idle1;
    // One view per sentence, indexed like list; it starts with 20 entries and handler grows it
    // when a response needs more.
    TextView[] text2;
    Button button3,button4,button5;
    LinearLayout.LayoutParams btnparm;
    // num1 is the item position sent to the server and incremented to move on; sentenceCount
    // counts parsed sentences; sentenceIndex is the next sentence button4 will reveal and play.
    int width,height,height1,flag=0,num1=0,sentenceCount=0,sentenceIndex=0;  
    SpannableStringBuilder style;
    org.json.JSONObject jsonObject;
    MediaPlayer mediaPlayer;
    // list holds sentence texts, list1 their translations and list2 the conname values, all at the
    // same index as the matching text2 view.
    ArrayList list,list1,list2;
    Person person;

  //判断网络连接是否可用
	public static boolean isNetworkAvailable(Context context) {
		boolean netState = false;
		ConnectivityManager conn = (ConnectivityManager) context
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		if (conn != null) {
			NetworkInfo info = conn.getActiveNetworkInfo();
			if (info != null) {
				if (info.isAvailable()) {
					netState = true;
				}
			}
		}
		return netState;
	}
	
  //打开网络设置提示对话框
	public void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						if (Build.VERSION.SDK_INT > 10) {
							intent = new Intent(
									android.provider.Settings.ACTION_SETTINGS);
							MainGuest3.this.finish();
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName(
									"com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
	
@Override 
 protected void onCreate(Bundle savedInstanceState) {  
     super.onCreate(savedInstanceState);  
     setContentView(R.layout.activity_main3);  
     Intent intent=getIntent();  
     person=new Person();
     unitlab=intent.getStringExtra("unitlab");
     book1=intent.getStringExtra("book1");
     String num2=intent.getStringExtra("num1");
     // parseInt throws NumberFormatException if the num1 extra is missing or not a decimal string,
     // so every caller must pass it as text, as the restart code does with String.valueOf.
     num1=Integer.parseInt(num2);
     rvp = (LinearLayout) findViewById(R.id.rvp);
     rvp1 = (LinearLayout) findViewById(R.id.rvp1);
     svp = (ScrollView) findViewById(R.id.svp);
     nextbt = (LinearLayout) findViewById(R.id.nextbt);
     button4 = (Button) findViewById(R.id.button4);
     button5 = (Button) findViewById(R.id.button5);
     DisplayMetrics metric = new DisplayMetrics();  
	   getWindowManager().getDefaultDisplay().getMetrics(metric);  
	   width = metric.widthPixels;  
	   height = metric.heightPixels; 
	   text1=new TextView(this);
	   button3 = new Button(this);
	   text3=new TextView(this);
	   text2=new TextView[20];  
	   for (int i=0;i<20;i++)
	   {
		 text2[i]=new TextView(this);
	   }
	   	  idle1=new TextView(this);
	      // 96% width plus a 2% left margin centres each view; for a 1080 px wide screen that is
	      // (int)1036.8 = 1036 px wide with a (int)21.6 = 21 px margin. The top margin is 2% of
	      // screen height.
	      btnparm = new LinearLayout.LayoutParams((int) (width * 0.96), LinearLayout.LayoutParams.FILL_PARENT);  
		  btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);  
     mediaPlayer=null;
     // Created up front so the stop and release calls in the button handlers have an object to act
     // on.
     mediaPlayer = new MediaPlayer();
     button5.setOnClickListener(new OnClickListener(){
	 	   public void onClick(View v){
	 		   // When flag is positive, the sentences from sentenceIndex to sentenceCount are
	 		   // re-added to rvp and button5 stays as the only control; otherwise the activity
	 		   // moves to the next item.
	 		   if(flag>0)
	 		   {
	 			   for(int k=sentenceIndex;k<sentenceCount;k++){
				        	btnparm = new LinearLayout.LayoutParams((int) (width * 0.96), LinearLayout.LayoutParams.WRAP_CONTENT);  
			       	    	btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
			       	    	text2[k].setBackgroundColor(Color.parseColor("#FFFFFF"));
			       	    	text2[k].setGravity(Gravity.LEFT);
			       	    	text2[k].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			       	    	text2[k].setTextColor(Color.BLACK);
			       	    	text2[k].setTag(12);
			       	   	    rvp.addView(text2[k], btnparm); 
			       	   	    nextbt.removeAllViews();
			       	   	    nextbt.addView(button5);
			       	   	    button5.setText("下一个");

				        }
	 			   flag++;
	 		   }
	 		   else{
	 			  // Moving on: the player is stopped and released so no sound continues, then this
	 			  // same activity is restarted with num1 plus one and the current instance is
	 			  // finished.
	 			  num1++;
	 			  mediaPlayer.stop();
	 			  mediaPlayer.release();
	    			Intent it=new Intent();
					it.setClass(MainGuest3.this,MainGuest3.class);
					it.putExtra("unitlab", unitlab);
					it.putExtra("book1", book1);						
					it.putExtra("num1", String.valueOf(num1));
					MainGuest3.this.finish();
				   startActivity(it);
	 		   }		   
	 	   }
		   });
     button4.setOnClickListener(new OnClickListener(){
	 	   public void onClick(View v){
	 		  // While unrevealed sentences remain, one more is added to rvp and played; once
	 		  // sentenceIndex reaches sentenceCount, the click moves to the next item instead.
	 		  if(sentenceIndex<sentenceCount){
	 			 // After the next layout pass the scroll view is scrolled to the bottom, keeping
	 			 // the newly added sentence in sight; post defers the scroll until the view is
	 			 // ready.
	 			 svp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							svp.post(new Runnable() {
								@Override
								public void run() {
									svp.fullScroll(ScrollView.FOCUS_DOWN);
								}
							});
						}
					});
	 			 nextbt.removeAllViews();
	        	 nextbt.addView(button4);
	        	 button4.setText("下一句");
	       	     if(sentenceIndex>0)
	       	   { 
	       		  // Thread.interrupted() only reads and clears the interrupt flag of the calling
	       		  // thread, which here is the UI thread.
	       		  Thread.interrupted();
	       	   }
	       	    	btnparm = new LinearLayout.LayoutParams((int) (width * 0.96), LinearLayout.LayoutParams.WRAP_CONTENT);  
	       	    	btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
	       	    	text2[sentenceIndex].setBackgroundColor(Color.WHITE);
	       	    	text2[sentenceIndex].setGravity(Gravity.LEFT);
	       	    	text2[sentenceIndex].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
	       	    	text2[sentenceIndex].setTextColor(Color.BLACK);
	       	    	text2[sentenceIndex].setTag(12);
	       	   	    rvp.addView(text2[sentenceIndex], btnparm); 
	       	   	 // The old player is discarded and a fresh one built, so each sentence starts from
	       	   	 // a clean idle state.
	       	   	 mediaPlayer.stop();
	       	   	 mediaPlayer.release();
	  	    	    mediaPlayer=null;
	  		        mediaPlayer = new MediaPlayer();
	  		        mediaPlayer.reset();
		  	        	  // The sentence text is appended as the audio parameter of the dictionary
		  	        	  // voice URL.
		  	        	  String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+list.get(sentenceIndex).toString();
	  		        	  Log.i("song","点击网络放音"+song);
	  		        	  try {
								mediaPlayer.setDataSource(song);
			  		        	mediaPlayer.setLooping(false);
			  		        	mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			  		        		public void onPrepared(MediaPlayer mp) {
			  		        			mp.start();
			  		        		}
			  		        	});
			  		        	// prepareAsync keeps the network fetch off the UI thread; the
			  		        	// listener starts playback once preparation finishes. Failures are
			  		        	// only printed, and sentenceIndex still advances below.
			  		        	mediaPlayer.prepareAsync();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} 	  
		       	   	sentenceIndex++;
					}
	 		  else{
	 			   // Same restart as button5: next num1, same book1 and unitlab.
	 			   num1++;
	 			   mediaPlayer.stop();
	 			   mediaPlayer.release();
		    			Intent it=new Intent();
						it.setClass(MainGuest3.this,MainGuest3.class);
						it.putExtra("unitlab", unitlab);
						it.putExtra("book1", book1);						
						it.putExtra("num1", String.valueOf(num1));
						MainGuest3.this.finish();
					   startActivity(it);
					   button4.setText("下一步");
	 		  }
	 	   }
		   });
     final String path="http://www.lesson-host.example/app/wabdc/wabdc.php?num1="+num1+"&user1="+person.name+"&book1="+book1; 
     //判断网络情况
	  	if (!isNetworkAvailable(this)) {
				showSetNetworkUI(this);
		 }else{
			 settext1();
			 // Requests the sentences for this book, unit and item number.
			 String p= "http://www.lesson-host.example/app/wabdc/wasenguest1.php?book1="+book1+"&unitlab="+unitlab+"&num1="+num1;
			 receive(p);
		 }     
 }

	
// Always plays the fixed word "good". prepare is synchronous, so the calling thread blocks until
// the audio is fetched. isPlaying is wrapped because a player in an invalid state throws
// IllegalStateException rather than returning false.
private void startmusic() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException {
	 if (mediaPlayer == null) {
		 mediaPlayer = new MediaPlayer();
	}
	boolean isPlaying;
	try {
		isPlaying = mediaPlayer.isPlaying();
	} catch (IllegalStateException e) {
		isPlaying = false;
	}

	if (isPlaying) {
		mediaPlayer.stop();
		mediaPlayer.release();
	}
	 mediaPlayer=null;
	 mediaPlayer = new MediaPlayer();
	 mediaPlayer.reset();
	 String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+"good";
	 mediaPlayer.setDataSource(song);
	 mediaPlayer.prepare();
	 mediaPlayer.start();	
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.main2, menu);
    return true;
}

// Each menu choice starts the target screen and finishes this one; only the settings entry passes
// book1 along.
@Override
public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here.
    int id = item.getItemId();
    if (id == R.id.logreg) {
    	Intent it=new Intent(MainGuest3.this,LoginActivity.class);
		startActivity(it);
		finish();
        return true;
    }
    if (id == R.id.action_settings) {
    	Intent it=new Intent(MainGuest3.this,main3.class);
    	it.putExtra("book1", book1);
		startActivity(it);
		finish();
        return true;
    }
    if (id == R.id.select_book) {
    	Intent it=new Intent(MainGuest3.this,BookSelect1.class);
		startActivity(it);
		finish();
        return true;
    }   
    return super.onOptionsItemSelected(item);
}

// Adds the header view to rvp1; handler later replaces its text with the first item's conname. It
// can run only once per activity, because adding text1 to a second parent throws
// IllegalStateException.
public void settext1()
{
	btnparm = new LinearLayout.LayoutParams((int) (width * 0.96), LinearLayout.LayoutParams.WRAP_CONTENT);  
	btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
  	text1.setTypeface(text1.getTypeface(), Typeface.BOLD);
	text1.setGravity(Gravity.CENTER);
	text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
	text1.setTag(1);
	text1.setText("课文听读");
	text1.setTextColor(Color.GREEN);
    rvp1.addView(text1, btnparm);
}

@Override
public void onClick(View v) {
	
}

// The request runs on a new thread because Android forbids network access on the main thread. The
// result, which is null if executeHttpGet caught an IOException, is posted to handler, which runs
// on the main thread where views may be changed.
private void receive(final String path1) { 
		new Thread(new Runnable() { 
			public void run() { 
				try { 
					String response1 = executeHttpGet(path1); 
					Message msg = handler.obtainMessage(); 
					msg.obj = response1; 
					handler.sendMessage(msg); 
				}catch (ClientProtocolException e) { 
					e.printStackTrace(); 
				}catch (IOException e) { 
					e.printStackTrace(); 
				}catch (JSONException e) { 
					e.printStackTrace(); 
				}
			} 
		}).start(); 
	}

	// The text is trimmed to its outermost brackets, so "ok[{...}]\n" becomes "[{...}]". An empty
	// array means the lesson is over and shows a non-cancelable dialog that returns to main3.
	// Null, "null" or text without "[" is ignored.
	private Handler handler = new Handler() { 
		public void handleMessage(Message msg) { 
			response = (String) msg.obj;
		  if(response!=null && !response.equals("null") && response.indexOf("[")!=-1)
		  {
			 response=response.substring(response.indexOf("["),response.lastIndexOf("]")+1);
			 Log.i("response result",response);
			  if(response.equals("[]")){
				  AlertDialog.Builder builder=new AlertDialog.Builder(MainGuest3.this);
					  	builder.setTitle("学习提示").setMessage("课文学习结束").setPositiveButton("返回首页",new DialogInterface.OnClickListener(){
					            @Override
					            public void onClick(DialogInterface dialog, int which) {    
					            	Intent it=new Intent(MainGuest3.this,main3.class);
					            	it.putExtra("book1", book1);
									startActivity(it);
									finish();
					            }							    	    	
					 });
					  	builder.setCancelable(false);
					  	builder.show();  
			  }
			  else{
				  try {
					 JSONArray jsonarray = new JSONArray(response);
					 int length=jsonarray.length();
					 // Because sentenceCount is never negative this equals sentenceCount + length;
					 // with sentenceCount 0 and 25 items, text2 grows from 20 to 25, keeping the
					 // 20 existing views and creating 5.
					 int needed=Math.max(length, sentenceCount+length);
					 if(needed>text2.length){
						 TextView[] grown=new TextView[needed];
						 System.arraycopy(text2,0,grown,0,text2.length);
						 for(int j=text2.length;j<needed;j++){
							 grown[j]=new TextView(MainGuest3.this);
						 }
						 text2=grown;
					 }
					 // The lists are rebuilt for each response while sentenceCount keeps
					 // accumulating.
					 list= new ArrayList();
					 list1= new ArrayList();
					 list2= new ArrayList();
					 for(int i=0;i<length;i++){ 
					  	     JSONObject item=jsonarray.getJSONObject(i);
					  	     Log.i("response result111",item.getString("sentence"));
					  	     String sentence=item.getString("sentence");
					  	     String sentrans=item.getString("sentrans");
					  	     String conname=item.getString("conname");
					  	     list.add(sentence);
					  	     list1.add(sentrans);
					  	     list2.add(conname);
					  	     sentenceCount++;
					  	     
					  	     String word1=list.get(i).toString();
					  	     String word2=list1.get(i).toString();
					  	     // For sentence "Hi." and translation "你好", wordall is "Hi.\n\n  你好".
					  	     // The first newline is at index 3, so 0..3 is blue at 0.7 size and
					  	     // 3..end red at 0.5 size. If the sentence itself contains a newline,
					  	     // the split happens there instead.
					  	     String wordall=word1+"\n"+"\n"+"  "+word2;
					  	     SpannableStringBuilder style=new SpannableStringBuilder(wordall);  //用于进行SpannableString的构造
					  	     
					  	     style.setSpan(new ForegroundColorSpan(Color.BLUE),0,wordall.indexOf("\n", 0),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置指定位置文本颜色
					  	     style.setSpan(new RelativeSizeSpan(0.7f),0,wordall.indexOf("\n", 0),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置相对大小
					  	     style.setSpan(new ForegroundColorSpan(Color.RED),wordall.indexOf("\n", 0),wordall.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);  //设置指定位置文本颜色
					  	     style.setSpan(new RelativeSizeSpan(0.5f),wordall.indexOf("\n", 0),wordall.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置指定位置相对大小       	
						  	 text2[i].setText(style);
						     // The id equals the list index, which MyListener1 reads back to
						     // choose the sentence to play.
						     text2[i].setId(i);
						  	 text2[i].setOnClickListener(new MyListener1(MainGuest3.this));
					   }						 
				  // Only non-empty arrays reach this point, so item 0 exists.
				  text1.setText(list2.get(0).toString());
			      // Every sentence from sentenceIndex on is added to rvp at once, and button5
			      // becomes the only button in nextbt.
			      for(int k=sentenceIndex;k<sentenceCount;k++){
			        	btnparm = new LinearLayout.LayoutParams((int) (width * 0.96), LinearLayout.LayoutParams.WRAP_CONTENT);  
		       	    	btnparm.setMargins((int) (width * 0.02), (int) (height * 0.02), 0, 0);
		       	    	text2[k].setBackgroundColor(Color.parseColor("#FFFFFF"));
		       	    	text2[k].setGravity(Gravity.LEFT);
		       	    	text2[k].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		       	    	text2[k].setTextColor(Color.BLACK);
		       	    	text2[k].setTag(12);
		       	   	    rvp.addView(text2[k], btnparm); 
		       	   	    nextbt.removeAllViews();
		       	   	    nextbt.addView(button5);
		       	   	    button5.setText("下一个");

			        }
			  } catch (JSONException e) {
					e.printStackTrace(); 
				} 
			}  
			}
		}
	};
	// Reads the whole body in chunks of up to 1024 chars until read returns -1, using the platform
	// default charset. An IOException is caught here, so the method then returns null instead of
	// throwing.
	private String executeHttpGet(String path) throws ClientProtocolException, 
	IOException, JSONException {
	String content = null;
try {
	// 定义URL对象
	URL url = new URL(path);
	// 打开连接
	HttpURLConnection con = (HttpURLConnection) url.openConnection();

	// 设置请求参数
	con.setDoInput(true); // 设置是否从HttpURLConnection读入
	con.setRequestMethod("GET"); // 设置请求方式，默认为GET

	InputStream in= con.getInputStream(); 
	BufferedReader reader=new BufferedReader(new InputStreamReader(in),10*1024);   
 	StringBuilder sb=new StringBuilder();
 	String temp=null;  
   int len=1024;  
   char[] buf=new char[len];  
   while(true){  
     int readLen=reader.read(buf,0,len);  
     if(readLen>0){  
        temp=new String(buf,0,readLen);  
        sb.append(temp);  
     }  
     if(readLen==-1)  
     {  
          break;  
     }  
   }  
	content = sb.toString();
	reader.close();
	con.disconnect();
} catch (IOException e) {
	e.printStackTrace();
}
return content;
} 

// Reads line by line and appends "\n" after every line, so the result always ends with a newline
// unless the stream is empty.
private String parseInfo(InputStream inStream) throws IOException { 
	BufferedReader reader = new BufferedReader(new InputStreamReader(inStream)); 
	StringBuilder builder = new StringBuilder(); 
	String line; 
	while ((line = reader.readLine()) != null) { 
		builder.append(line + "\n"); 
	} 
	return builder.toString(); 
	}
  
// Plays the tapped sentence on a worker thread, so the synchronous prepare blocks only that
// thread. Synchronizing on the activity keeps two quick taps from rebuilding the shared player at
// the same time.
class MyListener1 implements View.OnClickListener{
	 private Thread thread;
	 private Context context;  
	 public MyListener1(Context ctx) {  
	     context = ctx;  
	 }  
     public void onClick(View v) {
   	    final int viewId=v.getId();
		   thread = new Thread(new Runnable(){
								@Override
								public void run() {
								synchronized (MainGuest3.this) {
								try{
								if (mediaPlayer == null) {
									 mediaPlayer = new MediaPlayer();
								}
								boolean isPlaying;
								try {
									isPlaying = mediaPlayer.isPlaying();
								} catch (IllegalStateException e) {
									isPlaying = false;
								}

								if (isPlaying) {
									mediaPlayer.stop();
								}
								// The old player is released whether or not it was playing, then
								// replaced with a new one.
								mediaPlayer.release();
								 mediaPlayer=null;
								 mediaPlayer = new MediaPlayer();
								 mediaPlayer.reset();
				     	      String song = "https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+list.get(viewId).toString();
				 	          mediaPlayer.setDataSource(song); 
				     	      mediaPlayer.prepare();
				     	      mediaPlayer.start();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
								}
								}	   
				 		   });
		   
		   thread.start();
     }
   }
// Turns the last revealed sentence, and the one before it when there is one, back to black. It
// needs sentenceIndex to be at least 1, or index -1 throws.
private Handler handler3 = new Handler()
{
	 public void handleMessage(Message msg) { 
	 Log.i("isplaying","不再方音"+111);
	 text2[sentenceIndex-1].setTextColor(Color.BLACK);
	 if(sentenceIndex>1){
		  text2[sentenceIndex-2].setTextColor(Color.BLACK); 
	  }
	 }
};
}
