/*
 * Shows one vocabulary word at a time: on creation it reads the user, book and word index from the
 * launching intent, builds its views in code and fetches the word entry on a background thread.
 * Results return to the main thread through two Handler instances: handler1 fills the headword,
 * phonetic and definitions and plays pronunciation audio, while handler fills example sentences
 * with the word highlighted. The detail button steps through states held in flag, and its second
 * step restarts this activity with the index increased by one. When the server returns an empty
 * entry, a dialog sends the user to a test screen or to the home screen.
 */
package com.weltetec.wobdc1;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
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
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers are anonymous inner subclasses of Handler, which is what the HandlerLeak
 * suppression covers.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class MainActivity extends ActionBarActivity implements OnClickListener{
	
	
	// Container that receives the headword, definitions, speaker button, spacer and sentence
	// views, all added in code.
	RelativeLayout rvp;
	RelativeLayout nextbt;
	ScrollView scrollView;
	TextView text0;
	TextView text1;
	TextView text2;
	TextView text3;
	TextView idle1;
	// Reused for every addView call; a fresh instance is created before each view is added, so
	// earlier views keep their own parameters.
	LayoutParams btnparm;
	Button button3;
	Button button4;
	MediaPlayer mediaPlayer;
	JSONObject jsonObject;
	Person person;
	int width;
	int height;
	// Passed through unchanged to each request URL and to each screen this activity starts.
	String book1;
	String response;
	// Set by handler1 from the entry's "query" field, then used for the sentence request, the
	// green highlighting and the audio URLs.
	String words;
	String words1;
	// Step of button4: 0 loads sentences, 1 moves to the next word, 2 restores the label; it wraps
	// back to 0 after 2.
	int flag=0;
	// Index of the current word within the book, parsed from the "num1" extra and increased by one
	// when moving on.
	int num1=0;
	SpannableStringBuilder style;
	// Returns true only when a ConnectivityManager exists and it reports an active network that is
	// available; in every other case it returns false.
	public static boolean isNetworkAvailable(Context context){
	    boolean bisConnFlag = false;
	    ConnectivityManager conManager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(conManager!=null){
	    	NetworkInfo network = conManager.getActiveNetworkInfo();
	    	if(network!=null){
	    		bisConnFlag = network.isAvailable();
	    	}	    }
	    return bisConnFlag;
	}
	
	// The positive button opens the system network settings and the negative button only dismisses
	// the dialog.
	public void showSetNetworkUI(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						Intent intent = null;
						// Above API level 10 the generic settings screen is opened and this
						// activity finishes; older levels target the wireless settings component
						// directly.
						if (Build.VERSION.SDK_INT > 10) {
							// 3.0以上的版本，进入系统设置里面进行网络设置
							intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
							finish();
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName("com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						dialogInterface.dismiss();
					}
				}).show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent intent=getIntent();
		person=new Person();
		person.name=intent.getStringExtra("name");
		person.psw=intent.getStringExtra("psw");
		book1=intent.getStringExtra("book1");
		String num2=intent.getStringExtra("num1");
		// The "num1" extra must be a decimal string; a missing or non-numeric value makes parseInt
		// throw NumberFormatException.
		num1=Integer.parseInt(num2);
		rvp=(RelativeLayout) findViewById(R.id.rvp);
		nextbt=(RelativeLayout) findViewById(R.id.nextbt);
		scrollView=new ScrollView(this);
		scrollView.setScrollContainer(true);
		scrollView.setFocusable(true);
		DisplayMetrics metric=new DisplayMetrics();
		// All view sizes below are fractions of the screen in pixels; on a 1080-pixel-wide screen
		// button4 is 1036 wide with a 21-pixel left margin.
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width=metric.widthPixels;
		height=metric.heightPixels;
		text0=new TextView(this);
		text1=new TextView(this);
		button3=new Button(this);
		button4=new Button(this);
		text3=new TextView(this);
		text2=new TextView(this);
		idle1=new TextView(this);
		btnparm=new LayoutParams((int)(width*0.96), LayoutParams.MATCH_PARENT);
		btnparm.setMargins((int)(width*0.02), (int)(height*0.02), 0, 0);
		button4.setText("详细资料");
		nextbt.addView(button4,btnparm);
		button3.setOnClickListener(new MyListener());
		// Stays disabled until a handler has filled in content, so the user cannot request
		// sentences for a word that has not loaded yet.
		button4.setEnabled(false);
		button4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				// Disabled on each press so repeated taps cannot start a second request; handler
				// re-enables it once the sentence response is shown.
				button4.setEnabled(false);
				// three-step cycle: show example sentences, go to next word, reset label
				if (flag == 0) {
					try {
						// Only the word is URL-encoded, as UTF-8; the reply is delivered to
						// handler.
						receive("http://study.example/dict/wabdc/wasen.php?words="
								+URLEncoder.encode(words, "UTF-8")+"&book1="+book1+"&user1="+person.name);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					btnparm=new LayoutParams((int)(width*0.96), LayoutParams.WRAP_CONTENT);
					// Places text3 below the view with id 1, which is the idle1 spacer that
					// settext1 puts under the definitions.
					btnparm.addRule(RelativeLayout.BELOW,1);
					btnparm.addRule(RelativeLayout.CENTER_IN_PARENT);
					text3.setBackgroundColor(Color.parseColor("#FFFFFF")); 
					text3.setGravity(Gravity.LEFT);
					text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
					rvp.addView(text3,btnparm);
					button4.setText("下一步");
				} else if (flag == 1) {
					// Restarts this same activity with the index increased by one, carrying the
					// credentials and book along, so each word gets a fresh instance and fresh
					// state.
					num1++;
					Intent it=new Intent();
					it.setClass(MainActivity.this,MainActivity.class);
					it.putExtra("name",person.name);
					it.putExtra("psw",person.psw);
					it.putExtra("book1",book1);
					it.putExtra("num1",String.valueOf(num1));
					MainActivity.this.finish();
					MainActivity.this.startActivity(it);
					button4.setText("下一步");
				} else if (flag == 2) {
					button4.setText("详细资料");
				}
				// Example: a press at flag 0 leaves flag at 1, the next press moves it to 2, and
				// the press after that wraps it back to 0.
				flag = (flag + 1) % 3;
			}
		});
		String url1="http://study.example/dict/wabdc/wabdc.php?num1="+num1+"&user1="+person.name+"&book1="+book1;
		// Without a network only the settings dialog appears, and no word views are added or
		// requested.
		if (!isNetworkAvailable(this)){  
		  showSetNetworkUI(this);
		}else {
			settext1();
		    receive1(url1);
		}
	}
	private void  startmusic() throws IllegalArgumentException, SecurityException, IllegalStateException, IOException{
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		// 判断当前的音乐是否正在播放
		boolean isPlaying = false;
		try {
			isPlaying = mediaPlayer.isPlaying();
		} catch (IllegalStateException ex) {
		}

		// 停止播放
		if (isPlaying) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = null;

		// 设置播放音乐
		mediaPlayer = new MediaPlayer();
		mediaPlayer.reset();
		// 设置播放音乐的数据源
		mediaPlayer.setDataSource("https://dict.youdao.com/dictvoice?rate=4&le=auto&audio=good");
		mediaPlayer.prepare();
		mediaPlayer.start();
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// Each recognized item opens another screen, forwarding the user name (and the password for
	// all but hiserror), then finishes this activity; other ids fall through to the superclass.
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();	 
	    if (id == R.id.action_settings) {
	    	Intent it = new Intent(MainActivity.this, main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			MainActivity.this.finish();
	    } else if (id == R.id.select_book) {
			Intent it = new Intent(MainActivity.this, BookSelect.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			MainActivity.this.finish();
		} else if (id == R.id.history) {
				Intent it = new Intent(MainActivity.this, MainHistory.class);
				it.putExtra("name", person.name);
				it.putExtra("psw", person.psw);
				startActivity(it);
				MainActivity.this.finish();
		} else if (id == R.id.hiserror) {
			Intent it = new Intent(MainActivity.this, MainActivity4.class);
			it.putExtra("name", person.name);
			startActivity(it);
			MainActivity.this.finish();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
    public void settext1(){
    	// Headword box, 76% of the width, near the top; the speaker button later sits beside it
    	// with a 78% left margin.
    	btnparm=new LayoutParams((int)(width*0.76),(int)(height*0.1));
		btnparm.setMargins((int)(width*0.02), (int)(height*0.05), 0, 0);
		text1.setBackgroundColor(Color.parseColor("#FFFFFF")); 
		text1.setGravity(Gravity.CENTER);
		text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
		rvp.addView(text1, btnparm);
		btnparm=new LayoutParams((int)(width*0.96),LayoutParams.WRAP_CONTENT);
		btnparm.setMargins((int)(width*0.02), (int)(height*0.2), 0, 0);
		text2.setBackgroundColor(Color.parseColor("#FFFFFF")); 
		text2.setGravity(Gravity.LEFT);
		text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		// Ids 2 and 1 chain the layout: idle1 is placed below text2 (id 2), and text3 is later
		// placed below idle1 (id 1).
		text2.setId(2);
		rvp.addView(text2, btnparm);
		btnparm=new LayoutParams((int)(width*0.2),(int)(height*0.1));
		btnparm.setMargins((int)(width*0.78), (int)(height*0.05), 0, 0);
		button3.setBackgroundResource(R.drawable.laiba);
		rvp.addView(button3, btnparm);
		btnparm=new LayoutParams((int)(width*0.96), (int)(height*0.05));
		btnparm.addRule(RelativeLayout.BELOW,2);
		idle1.setId(1);
		rvp.addView(idle1, btnparm);
		
    }

	public void onClick(View v) {
		
	}
	
	private Handler handler=new Handler(){
		
				// Handles the example-sentence reply; the literal body "null" means there are no
				// sentences and only re-enables the button.
				public void handleMessage(Message msg){
		    	response = (String) msg.obj;
		    	if (!response.equals("null")) {
		    	// Keeps the text from the first "[" through the last "]", dropping anything the
		    	// server printed around the JSON array.
		    	response = response.substring(response.indexOf("["), response.lastIndexOf("]") + 1);
		    	Log.i("response result",response );
		    	try {
					JSONArray jsonarray = new JSONArray(response);
					int length = jsonarray.length();
					String sentences="";
					for (int i = 0; i <length; i++ ){
						Log.d("debugTest", Integer.toString(i));
			            JSONObject item = jsonarray.getJSONObject(i) ;
			            // Each array item supplies a "sentence" and its "sentrans" translation,
			            // each on its own line, with a divider line after every pair.
			            sentences=sentences+item.getString("sentence")+"\n";
			            sentences=sentences+item.getString("sentrans")+"\n----------------\n";
					}
					style = new SpannableStringBuilder(sentences);
					int start=0;
					int end=0;
					int len=sentences.length();
					// highlight each occurrence of the current word
					while(start<len){
						end=sentences.indexOf(words, start);
						if(end>=start){
							int wordEnd=end+words.length();
							style.setSpan(new ForegroundColorSpan(Color.GREEN), end, wordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							start=wordEnd;              
						}
						else{
							start=len+1;
						}
						 
					}
					text3.setText(style);
					// The button is re-enabled only after successful parsing; a JSONException
					// leaves it disabled.
					button4.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	}
		    	else button4.setEnabled(true);
			}
		};
		
	private Handler handler1=new Handler(){
				
				// Handles the word-entry reply; after trimming to the outermost braces, the body
				// "{null}" marks the end of the unit.
				public void handleMessage(Message msg){
		    	response = (String) msg.obj;
		    	response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
		    	if (!response.equals("{null}")) {
		    	try {	
		    		
					JSONObject root = new JSONObject(response);
					words = root.getString("query");
					words1=words;
					// "basic" is read as a string and parsed again as its own object, which holds
					// "explains" and, when not null, "phonetic".
					JSONObject basic = new JSONObject(root.getString("basic"));
					String explains=basic.getString("explains");
					if(!basic.isNull("phonetic")) {
						String phonetic=basic.getString("phonetic");
						words1=words+"  /"+phonetic+"/";
						}
					style = new SpannableStringBuilder(words1);
					// The phonetic part starts at the first "/": for "cat  /kæt/" start is 5 and
					// len is 10, so characters 5 to 10 are drawn red at size 25. With no phonetic
					// there is no "/", start is -1 and no span is set.
					int start=words1.indexOf("/", 0);
					int len=words1.length();
					if(start>0)
					style.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 25, ColorStateList.valueOf(Color.RED), null), start, len,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// explains arrives as JSON array text such as ["n. a","v. b"]; skipping the
					// opening bracket and quote, cutting before the final quote and bracket, and
					// turning each "," into a newline gives one meaning per line.
					explains=explains.substring(explains.indexOf("[") + 2,explains.lastIndexOf("\"]"));
					explains=explains.replaceAll("\",\"","\n");
					text1.setText(style);
					text2.setText(explains);
					button4.setEnabled(true);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    	
			   // This audio code sits outside the JSON try block, so it also runs when parsing
			   // threw. prepareAsync keeps the main thread free, and playback starts in onPrepared
			   // once the stream is ready.
			   mediaPlayer = null; 			   
			   mediaPlayer = new MediaPlayer(); 
		       mediaPlayer.reset();//重置多媒体
		       String song ="https://dict.youdao.com/dictvoice?rate=4&le=auto&audio=" + words;
		       Log.i("song", "点击网络放音"+song);
		      try { 
		                mediaPlayer.setDataSource(song);//设置多媒体数据来源 
		                mediaPlayer.setLooping(false);
		                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		                	public void onPrepared(MediaPlayer mp) {
		                		mp.start();//播放多媒体 
		                	}
		                });
		                mediaPlayer.prepareAsync();//准备多媒体 
		        } catch (IllegalArgumentException e) { 
		                e.printStackTrace(); 
		       } catch (SecurityException e) { 
		                e.printStackTrace(); 
		        } catch (IllegalStateException e) { 
		            e.printStackTrace(); 
		        } catch (IOException e) { 
		            e.printStackTrace(); 
		        } 
		       }else{
		    	   text1.setText("本单元单词学习结束");
	    		   // The dialog cannot be cancelled, so the user must pick either the test or the
	    		   // home screen.
	    		   AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);  
	    		   builder.setTitle("学习提示").setMessage("进入单词测试，测试过关后，本单元将会被标记已读。拼错单词将进入您的错字库中。")  
	    		   .setPositiveButton("测试", new DialogInterface.OnClickListener() {  
	    		   public void onClick(DialogInterface dialog, int which) {  
	    			   
	    			   
	    			   Intent it=new Intent(MainActivity.this, MainActivity2.class);
	   				   it.putExtra("name",person.name);
	   				   it.putExtra("psw",person.psw);
	   				   it.putExtra("book1",book1);
	   				   // Passed here as an int extra, while the restart in button4 passes num1 as
	   				   // a String.
	   				   it.putExtra("num1",num1);
					   MainActivity.this.startActivity(it);
	   				   MainActivity.this.finish();
	    		   }  
	    		   }).setNegativeButton("返回首页", new DialogInterface.OnClickListener() {  
	    		   public void onClick(DialogInterface dialog, int which) {  
	    			   
	    			   Intent it=new Intent(MainActivity.this, main2.class);
	   					it.putExtra("name", person.name);
	   					it.putExtra("psw", person.psw);
	   					MainActivity.this.startActivity(it);
	   					MainActivity.this.finish();
	    		   }  
	    		   });  
	    		   builder.setCancelable(false);
	    		   builder.show();

		       }
		}
		};
		
		/**
		 * @param path1 发送请求的路径
		 * 使用HttpURLConnection发送Get请求
		 * 异步线程
		 */
		private void receive1(final String path1) {
			// The GET runs on its own thread and the body is posted to handler1; if an exception
			// is thrown nothing is posted, so the screen stays as it was.
			new Thread(new Runnable() {
				public void run() {
					try {
						String response=executeHttpGet(path1);
						Message msg=handler1.obtainMessage();
			    		msg.obj=response;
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
		private void receive(final String path1) {
			// Same pattern as receive1, but the body goes to handler, which renders the example
			// sentences.
			new Thread(new Runnable() {
				public void run() {
					try {
						String response1=executeHttpGet(path1);
						Message msg=handler.obtainMessage();
			    		msg.obj=response1;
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
		// Reads the whole body in chunks of up to 1024 characters through a 10 KB buffered reader
		// using the platform default charset, stopping when read returns -1; IOExceptions are
		// passed on to the caller.
		private String executeHttpGet(String path) throws ClientProtocolException, IOException, JSONException
		{
			//声明执行get请求的相关变量
			InputStream is = null;
			String responseInfo = null;
			try
			{
				URL url1 = new URL(path);
				HttpURLConnection con = (HttpURLConnection) url1.openConnection();
				con.setDoInput(true);
				con.setRequestMethod("GET");
				is = con.getInputStream();
				BufferedReader br=new BufferedReader(new InputStreamReader(is),10*1024);
				StringBuilder sb=new StringBuilder();
				String temp="";
				int length=1024;
				char[] buf=new char[length];
				int result;
				while(true)
				{
					result=br.read(buf, 0, length);
					if(result>0)
					{
						temp=new String(buf,0,result);
						sb.append(temp);
					}
					if(result==-1)
						break;
				}
				responseInfo=sb.toString();
				br.close();
				con.disconnect();
			}
			catch(IOException e)
			{

				throw e;
			}
			
			return responseInfo;
		}
		private String parseInfo(InputStream inputstream) throws IOException 
		{
			BufferedReader br=new BufferedReader(new InputStreamReader(inputstream));
			//拼凑解析数据
			StringBuilder sb=new StringBuilder();
			String line=null;
			while((line=br.readLine())!=null)
			{
				sb.append(line+"\n");
			}
			return sb.toString();
		}	
		
		
	// Speaker button handler: each press starts a new thread, because the synchronous prepare call
	// below blocks while the audio downloads.
	class MyListener implements OnClickListener {
		private Thread thread;
		public void onClick(View v) {
			thread = new Thread(new Runnable() {
				public void run() {
					// Locking on the activity means overlapping presses run the stop, release and
					// recreate steps one at a time instead of interleaving on the shared
					// mediaPlayer.
					synchronized (MainActivity.this) {
					try {

							// 停止正在播放的音乐	
							if (mediaPlayer == null) {
								mediaPlayer = new MediaPlayer();
							}
							// 判断当前的音乐是否正在播放
							boolean isPlaying = false;
							try {
								// isPlaying can throw IllegalStateException in some player states;
								// that case is treated as not playing.
								isPlaying = mediaPlayer.isPlaying();
							} catch (IllegalStateException ex) {
							}

							// 停止播放
							if (isPlaying) {
								mediaPlayer.stop();
							}
							// The old player is released before the reference is replaced, so its
							// resources are freed before a new player is created.
							mediaPlayer.release();
							mediaPlayer = null;

							// 设置播放音乐
							mediaPlayer = new MediaPlayer();
							mediaPlayer.reset();
							// 设置播放音乐的数据源
							String request="https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+ words;
			                mediaPlayer.setDataSource(request);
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
	
}
