/*
 * Shows one vocabulary word per screen for guest study. onCreate reads the book, unit and word
 * index from the launching intent, checks connectivity, builds the views and fetches the word
 * entry on a background thread. Replies come back through two main-thread handlers: handler1 fills
 * the headword, phonetic and meanings and plays the pronunciation, and handler fills in example
 * sentences with the word highlighted. The bottom button steps through a three-state cycle kept in
 * flag, and moving on relaunches this same activity with the index raised by one; when the server
 * returns no word at that index, a dialog offers the test screen or the home screen.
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
import android.provider.Settings;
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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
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

@SuppressLint({ "HandlerLeak", "NewApi" })
public class MainGuest extends ActionBarActivity implements OnClickListener{
	// Shared by the UI thread and the MyListener worker thread; every playback path drops the old
	// reference and builds a new player.
	MediaPlayer mediaPlayer;
	Button button3,button4;
	int width,height;
	RelativeLayout rvp,nextbt;
	ScrollView scrollView;
	RelativeLayout.LayoutParams btnparm;
	TextView text0,text1,text2,text3,idle1;
	SpannableStringBuilder style;
	Person person;	
    JSONObject jsonObject;
    // words is the headword set by handler1; it stays null until the first reply arrives, and the
    // sentence query, the highlighting and the audio URL all read it.
    String response,unitlab,book1,words,words1;
    // flag is the button4 state (0 show sentences, 1 next word, 2 restore label); num1 is the
    // word's position in the unit, sent to the server on each load.
    int flag=0,num1=0;
    
    //网络判断
    public static boolean isNetworkAvailable(Context context) {    
    	// Returns true only when an active network exists and reports itself available; a missing
    	// service or no active network gives false.
    	ConnectivityManager manager = (ConnectivityManager)context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);    
    	boolean available = false;    
    	if (manager != null) {    
    		NetworkInfo networkinfo = manager.getActiveNetworkInfo();    
    		if (networkinfo != null && networkinfo.isAvailable()) {    
    			available = true;    
    		}    
    	}    
    	return available;    
    }  
    public void showSetNetworkUI(final Context context) {    
		  AlertDialog.Builder builder = new AlertDialog.Builder(context);    
		  builder.setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")    
		          .setPositiveButton("设置", new DialogInterface.OnClickListener() {
		        	  
		              public void onClick(DialogInterface dialog, int which) {
		            	  Intent intent = null;
		            	  //判断手机系统的版本  即API大于10 就是3.0或以上版本 
			              if(Build.VERSION.SDK_INT > 10){
			            	  // On API 11 and above this opens the general settings screen and
			            	  // also finishes this activity, so the user comes back to the
			            	  // previous screen rather than this empty one.
			            	  intent = new Intent(Settings.ACTION_SETTINGS);
			            	  finish();
			              }else{
			            	  intent = new Intent();
			            	  // Older systems are sent straight to the wireless settings component
			            	  // by its explicit class name.
			            	  ComponentName component = new ComponentName("com.android.settings","com.android.settings.WirelessSettings"); 
			            	  intent.setComponent(component);
			            	  intent.setAction("android.intent.action.VIEW");
			              }
		            	  context.startActivity(intent); 
		              }    
		          }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
		        	  
		              public void onClick(DialogInterface dialog, int which) {
		                  // Cancel only closes the dialog, so the activity stays with no word
		                  // loaded, because onCreate skips the fetch when offline.
		                  dialog.dismiss();
		              }
		          }).show();			      
	}
    
	 @Override
	    protected void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);    
	        setContentView(R.layout.activity_main);
	        
	        Intent intent = this.getIntent();   
	        person=new Person();
	        unitlab = intent.getStringExtra("unitlab");
	        book1=intent.getStringExtra("book1");
	        String num2=intent.getStringExtra("num1");
	        // The "num1" extra must be a decimal string, or parseInt throws and the activity fails
	        // to start.
	        num1=Integer.parseInt(num2);
	        rvp=(RelativeLayout) findViewById(R.id.rvp);
	        nextbt=(RelativeLayout) findViewById(R.id.nextbt);
	        
	        scrollView=new ScrollView(MainGuest.this);
	        scrollView.setScrollContainer(true);
	        scrollView.setFocusable(true);
	        //获取屏幕尺寸
	        DisplayMetrics metric = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metric);
	        width = metric.widthPixels;  // 屏幕宽度（像素）
	        height = metric.heightPixels;  // 屏幕高度（像素）
        text0=new TextView(MainGuest.this);
        text1=new TextView(MainGuest.this);
        button3=new Button(MainGuest.this);
        button4=new Button(MainGuest.this);
        text3=new TextView(MainGuest.this);
        text2=new TextView(MainGuest.this);
        idle1=new TextView(MainGuest.this);
        // Sizes are fractions of the screen: on a 1080-pixel-wide display the button is 1036
        // pixels wide with a 21-pixel left margin.
        btnparm=new RelativeLayout.LayoutParams((int)(width*0.96), LayoutParams.FILL_PARENT);
        btnparm.setMargins((int)(width*0.02),(int)(height*0.02), 0, 0);
        button4.setText("详细资料");
        nextbt.addView(button4, btnparm);
        button3.setOnClickListener(new MyListener());
        // Kept disabled until handler1 has shown the word, so the sentence query never runs with
        // words still null.
        button4.setEnabled(false);
        button4.setOnClickListener(new OnClickListener(){
        	@Override
		   public void onClick(View v) {
        		// Disabled again on every click so repeated taps cannot start extra requests; the
        		// handlers re-enable it when a reply arrives.
        		button4.setEnabled(false);
        		// flag cycles 0 -> 1 -> 2: show example sentences, go to next word, restore label
		   		if(flag==0)
		   		{
		   			try {
						// Sends the current headword to the sentence endpoint; the reply goes to
						// handler, which fills text3.
						receive("http://www.vocab-server.example/zlzl/wabdc/wasenguest.php?words="+URLEncoder.encode(words,"UTF-8")+"&book1="+encodeParam(book1)+"&unitlab="+encodeParam(unitlab));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
		   			btnparm=new RelativeLayout.LayoutParams((int)(width*0.96), LayoutParams.WRAP_CONTENT);
			   		// Places the sentence view below the view with id 1, the spacer idle1 added by
			   		// settext1.
			   		btnparm.addRule( RelativeLayout.BELOW,1);
			        btnparm.addRule( RelativeLayout.CENTER_IN_PARENT);
			        text3.setBackgroundColor(Color.parseColor("#FFFFFF"));
			        text3.setGravity(Gravity.LEFT);
			        text3.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
			        rvp.addView(text3,btnparm);
			        button4.setText("下一步");
		   		}
		   		else if(flag==1)
		   		{
		   			// Moves to the next word by finishing this screen and relaunching it with the
		   			// raised index as a string extra, the same form onCreate parses.
		   			num1++;
		   			Intent it = new Intent();
					it.setClass(MainGuest.this, MainGuest.class);
					it.putExtra("unitlab", unitlab);
					it.putExtra("book1", book1);
					it.putExtra("num1",String.valueOf(num1));
					MainGuest.this.finish();
					startActivity(it);
		   			button4.setText("下一步");
		   		}
		   		else if(flag==2)
		   		{
		   			button4.setText("详细资料");
		   		}
		   		// Advances the state cycle, so 2 wraps back to 0.
		   		flag=(flag+1)%3;
		   	 }
       }); 
       String url1="http://www.vocab-server.example/zlzl/wabdc/wabdc1.php?num1="+num1+"&unitlab="+encodeParam(unitlab)+"&book1="+encodeParam(book1);
        // The word request runs only when a network is present; otherwise only the settings dialog
        // is shown.
        boolean flag2=isNetworkAvailable(MainGuest.this);
	    if(!flag2)
	    {
	    showSetNetworkUI(MainGuest.this);
	    }
	   else
	   {
		   // The views must be added before receive1 starts, because handler1 writes into text1
		   // and text2.
		   settext1();
		   receive1(url1);
	   }
	 }
	 
	 
	 //播放音频函数
	 private void startmusic() throws IllegalArgumentException,
				SecurityException, IllegalStateException, IOException {
			// Plays from a fixed URL on the caller's thread; prepare() blocks until the stream is
			// ready.
			if(mediaPlayer==null)
			{
				mediaPlayer=new MediaPlayer();
			}
			boolean flag1=false;
			try
			{
				// isPlaying throws IllegalStateException on a player in an invalid state; the
				// catch treats that as not playing.
				flag1=mediaPlayer.isPlaying();
			}
			catch(IllegalStateException e)
			{
				
			}
			if(flag1==true)
			{
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			// The reference is dropped and a fresh player built whether or not the old one was
			// released.
			mediaPlayer=null;
			mediaPlayer=new MediaPlayer();
			mediaPlayer.reset();
			mediaPlayer.setDataSource("https://dict.youdao.com/dictvoice?rate=4&le=auto&audio=good");
			mediaPlayer.prepare();
			mediaPlayer.start();
	}

	@Override
	    public boolean onCreateOptionsMenu(Menu menu) 
	    {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.main2, menu);
	        return true;
	    }
	 
	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) 
	    {
	        int id = item.getItemId();
	        boolean flag=true;
	        if (id == R.id.logreg) 
			{
				Intent it = new Intent(MainGuest.this, LoginActivity.class);
				startActivity(it);
				MainGuest.this.finish();
			}
			else
	        if (id == R.id.action_settings) 
	        {
	        	Intent it = new Intent(MainGuest.this,main3.class);
	        	it.putExtra("book1", book1);
	        	startActivity(it);
	        	MainGuest.this.finish();
	        }
	        else if(id==R.id.select_book)
	        {
	        	Intent it = new Intent(MainGuest.this,BookSelect1.class);
	        	startActivity(it);
	        	MainGuest.this.finish();
	        }
	        else
	        {
	        	flag=super.onOptionsItemSelected(item);
	        }
	        return flag;
	    }
					

	 // Lays out the word line (text1), the speaker button beside it (button3), the meanings
	 // (text2) and a spacer (idle1) whose id anchors the sentence view added later.
	 public void settext1()
	 {
	        //添加TEXT1
	        btnparm=new RelativeLayout.LayoutParams((int)(width*0.76),(int)(height*0.1));
	        btnparm.setMargins((int)(width*0.02),(int)(height*0.05), 0, 0);
	        text1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        text1.setGravity(Gravity.CENTER);
	        text1.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
	        rvp.addView(text1,btnparm);
	        
	        btnparm=new RelativeLayout.LayoutParams((int)(width*0.96),LayoutParams.WRAP_CONTENT);
	        btnparm.setMargins((int)(width*0.02),(int)(height*0.2), 0, 0);
	        text2.setBackgroundColor(Color.parseColor("#FFFFFF"));
	        text2.setGravity(Gravity.LEFT);
	        text2.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
	        // Id 2 lets idle1 be placed below the meanings.
	        text2.setId(2);
	        rvp.addView(text2,btnparm);
	        
	        btnparm=new RelativeLayout.LayoutParams((int)(width*0.2),(int)(height*0.1));
	        btnparm.setMargins((int)(width*0.78),(int)(height*0.05), 0, 0);
	        button3.setBackgroundResource(R.drawable.laiba);
	        rvp.addView(button3,btnparm);
	        
	        btnparm=new RelativeLayout.LayoutParams((int)(width*0.96), (int)(height*0.05));
	        btnparm.addRule( RelativeLayout.BELOW,2);
	        // Id 1 is the anchor that button4's sentence view uses for its BELOW rule.
	        idle1.setId(1);
	        rvp.addView(idle1,btnparm);
	 }


		@Override
		public void onClick(View arg0) 
		{
			
		}
		
		class  MyListener implements OnClickListener { 
			private Thread thread;
			@Override
			public void onClick(View v) {
				// Runs on a worker thread because prepare() blocks while the audio stream is
				// fetched.
				thread = new Thread (new  Runnable () { 
					public  void  run() { 
						try 
						{
							if(mediaPlayer==null)
							{
								mediaPlayer=new MediaPlayer();
							}
							boolean flag1=false;
							try
							{
								flag1=mediaPlayer.isPlaying();
							}
							catch(IllegalStateException e)
							{
								
							}
							if(flag1==true)
							{
								mediaPlayer.stop();
								mediaPlayer.release();
							}
							mediaPlayer=null;
							mediaPlayer=new MediaPlayer();
							mediaPlayer.reset();
							// The headword is URL-encoded into the voice query; a null word
							// becomes the text "null".
							String song="https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+encodeParam(words);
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
				}); 
				thread.start(); 
			}
			
		}
		
		
		
		 // Runs on the main thread, so it may touch views; it receives the sentence reply sent by
		 // receive.
		 private Handler handler = new Handler() {
		        public void handleMessage(Message msg) {
				    response = (String) msg.obj;
				    // The literal body "null" means no sentences; the button is just re-enabled.
				    if(!response.equals("null"))
				    {
					    int first = response.indexOf("[");
					    int last = response.lastIndexOf("]");
					    // Keeps only the text from the first '[' to the last ']', dropping
					    // anything the server prints around the JSON array.
					    response = response.substring(first, last + 1);
					    Log.i("response result", response);
				
					    try {
					    	JSONArray  jsonarray=new JSONArray(response);
					    	String temp="";
					    	int total=jsonarray.length();
					    	for(int i=0;i<total;i++)
					    	{
					    		Log.d("debugTest",Integer.toString(i));
					    		JSONObject  jsonobj=jsonarray.getJSONObject(i);
					    		// Each entry adds its sentence and translation on separate lines,
					    		// followed by a dashed separator.
					    		temp=temp+jsonobj.getString("sentence")+"\n";
					    		temp=temp+jsonobj.getString("sentrans")+"\n----------------\n";
					    	}
					    		int length,x=0,y;
					    		style=new SpannableStringBuilder(temp);
					    		length=temp.length();
					    		// Colors every occurrence of the headword green. With temp "a cat,
					    		// cat" and words "cat": y=2 spans 2..5 and x becomes 5, then y=7
					    		// spans 7..10 and x becomes 10, then indexOf returns -1, which is
					    		// below x, so x is set past the end and the loop stops.
					    		while(x<length)
					    		{
					        		y=temp.indexOf(words,x);
					        		if(y>=x)
					        		{
					        			//设置颜色
					        			int len=y+words.length();
					       			    style.setSpan(new ForegroundColorSpan(Color.GREEN), y, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					       			    x=len;
					        		}
					        		else
					        		{
					        			x=length+1;
					        		}
					       	   }
					    		//设置文本 
					    		text3.setText(style);
					    		button4.setEnabled(true);
					    }
					    catch(JSONException e)
					    {
					    	e.printStackTrace();
					    }
				    }
				    else button4.setEnabled(true);
		        }
		    };
		    
		 // Receives the word reply sent by receive1 and runs on the main thread.
		 private Handler handler1 = new Handler() {
		        public void handleMessage(Message msg) {
				    response = (String) msg.obj;
				    int first = response.indexOf("{");
				    int last = response.lastIndexOf("}");
				    // Keeps the text from the first '{' to the last '}', so surrounding output is
				    // dropped before parsing.
				    response = response.substring(first, last + 1);
			    	// The body "{null}" marks that the unit has no word at this index.
			    	if(!response.equals("{null}"))
			    	{
				    try {
				    	JSONObject  jsonObject=new JSONObject(response);
				    	words=jsonObject.getString("query");
				    	words1=words;
				    	// The "basic" value is a nested object; its string form is parsed again to
				    	// read phonetic and explains.
				    	jsonObject=new JSONObject(jsonObject.getString("basic"));
				    	String explains=jsonObject.getString("explains");
				    	if(!jsonObject.isNull("phonetic"))
				    	{
				    	    String phonetic=jsonObject.getString("phonetic");
				    	    // With phonetic the line becomes, for example, "cat  /kæt/", and the
				    	    // slashes mark the part to style.
				    	    words1=words+"  "+"/"+phonetic+"/";
				    	}
				    	style=new SpannableStringBuilder(words1);
		    		    int length=0,x,y;
		    		    x=words1.indexOf("/",length);
		    		    y=words1.length();
		    		    // Only when a slash exists is the phonetic part, from the first slash to
		    		    // the end, drawn red at size 25; for "cat  /kæt/" that is 5..10.
		    		    if(x>0)
		    		    {
		    			    style.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 25,ColorStateList.valueOf(Color.RED),null), x, y, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		    		    }
		    		 
			    	   int x1=explains.indexOf("[");
			    	   int y1=explains.lastIndexOf("\"]");
			    	   // explains holds the JSON text of an array. For ["a","b"], x1=0 and y1=7,
			    	   // so substring(2,7) gives a","b, and the replace turns it into two lines.
			    	   explains=explains.substring(x1+2,y1);
			    	   explains=explains.replaceAll("\",\"", "\n");
			    	   text1.setText(style);
			    	   text2.setText(explains);
			    	   // Enabling here lets the user ask for example sentences only once a word is
			    	   // loaded.
			    	   button4.setEnabled(true);
				    } catch (JSONException e) {
				    	e.printStackTrace();
				    }
				    //播放音乐
				    
					mediaPlayer=null;
					// Plays the pronunciation with prepareAsync, so the main thread does not
					// block; playback starts in onPrepared.
					mediaPlayer=new MediaPlayer();
					mediaPlayer.reset();
					String song="https://dict.youdao.com/dictvoice?rate=4&le=auto&audio="+encodeParam(words);
					Log.i("song", "点击网络放音"+song);
					try {
						mediaPlayer.setDataSource(song);
			    		mediaPlayer.setLooping(false);
			    		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			    			public void onPrepared(MediaPlayer mp) {
			    				mp.start();
			    			}
			    		});
						mediaPlayer.prepareAsync();
					} catch (IllegalArgumentException e1) {
						e1.printStackTrace();
					} catch (SecurityException e1) {
						e1.printStackTrace();
					} catch (IllegalStateException e1) {
						e1.printStackTrace();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
			    	}
			    else
			    {
			    //提示语
				    	text1.setText("本单元单词学习结束");
						// End of the unit: the user chooses between the word test (MainGuest2) and
						// the home screen.
						AlertDialog.Builder builder=new AlertDialog.Builder(MainGuest.this);
				        builder.setTitle("学习提示")
				      		.setMessage("进入单词测试，或者返回首页?")
				      		.setPositiveButton("测试", new DialogInterface.OnClickListener() {
				      			@Override
				      			public void onClick(DialogInterface dialog,int which) {
				      				Intent it = new Intent();
				      				it.setClass(MainGuest.this, MainGuest2.class);
				      				it.putExtra("unitlab", unitlab);
				      				it.putExtra("book1", book1);
				      			    it.putExtra("num1",num1);
				      				MainGuest.this.startActivity(it);
				      				MainGuest.this.finish();  				  
				      			}
				      		})
				      		.setNegativeButton("返回首页", new DialogInterface.OnClickListener(){
				      			@Override
				      			public void onClick(DialogInterface dialog,int which){
				      				Intent it = new Intent(MainGuest.this,main3.class);
				      		        it.putExtra("book1", book1);
				      				MainGuest.this.startActivity(it);
				      				MainGuest.this.finish(); 				  
				      			}
				      		});
				        // Not cancelable, so the dialog can only be left through one of its two
				        // buttons.
				        builder.setCancelable(false);
				        builder.show();
				    }
		      }
		    };
		    
		// Fetches the sentence URL off the main thread and hands the body to handler; on an
		// exception nothing is sent, so button4 stays disabled.
		private void receive(final String path1) {
			new Thread(new Runnable() {
				public void run() {
					try {
						String response1 = executeHttpGet(path1);
						Message msg = handler.obtainMessage();
						msg.obj = response1;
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
	 
	    // Same pattern as receive, but the reply goes to handler1 for the word entry.
	    private void receive1(final String path1) 
	    {
			new Thread(new Runnable() 
			{
				public void run() {
					try {
						String response1 = executeHttpGet(path1);
						Message msg = handler1.obtainMessage();
						msg.obj = response1;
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
	 
	    // Reads the whole response body as text with the platform's default charset; IOExceptions
	    // reach the caller.
	    private String executeHttpGet(String path) throws ClientProtocolException,
				IOException, JSONException {
			String content = null;
			try {
				HttpURLConnection con = (HttpURLConnection) new URL(path).openConnection();
				con.setDoInput(true);
				con.setRequestMethod("GET");
				InputStream in = con.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(in),10240);
				StringBuilder sb = new StringBuilder();
				int readcount = 0;
				char[] buffer = new char[1024];
				// Reads in 1024-character chunks until read returns -1 at the end of the stream.
				do {
					readcount = br.read(buffer, 0, 1024);
					if (readcount > 0) {
						String temp = new String(buffer, 0, readcount);
						sb.append(temp);
					}
				} while (readcount != -1);
				content = sb.toString();
				br.close();
				con.disconnect();
			} catch (IOException e) {
				throw e;
			}
			return content;
		}
	    
	    // String.valueOf turns a null value into the text "null" before UTF-8 URL encoding; since
	    // UTF-8 is always supported, the catch should not run.
	    private static String encodeParam(String value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	    
	    // Joins the stream's lines, putting a newline after each one, including the last.
	    private String parseInfo(InputStream in) throws IOException {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			return sb.toString();
		}

}
