/*
 * Shows a signed-in user's current textbook and learning progress, and offers a popup grid of
 * units for that book. Each server request is a plain HTTP GET run on a new background thread. The
 * reply goes back to the main thread in a Message, and one of three Handlers parses it and updates
 * the views. receive() and its handler retry on empty or short replies, and open a reconnect
 * dialog after repeated failures. The popup fetches a JSON unit list, and each unit becomes a
 * tagged button whose click sends a further request. The three link buttons and the menu items
 * start other screens, pass the name and password, and finish this one.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi")
@TargetApi(11)
public class main2 extends Activity implements View.OnClickListener {
	TextView username,bookselect,yixue1,weixue1;
	Button bt1;
	
	/**
	 * One set of layout params per grid cell, filled in showPopupWindow; index k sits at row k/4
	 * and column k%4.
	 */
	RelativeLayout.LayoutParams[] _rlp;
	View contentView;
	RelativeLayout poplin;
	/**
	 * Twenty buttons are created once in onCreate and reused each time the popup opens, so their
	 * count caps how many units can be shown.
	 */
	Button[] child1;
	/**
	 * Unit names in JSON array order; a button's tag is its index in this list, which
	 * ButtonListener uses to find the unit name.
	 */
	ArrayList list;
	Person person;
	private ProgressBar myProgressBar;
	/**
	 * unityidu is taken from field 6 of the main2.php reply; a popup button is drawn orangered
	 * when its unit name occurs anywhere in this string.
	 */
	String response,unityidu="";
	Button guest1,guest2,guest3;
	int unitnum;
	ImageView iv1;
	TextView reg1;
	private Context mContext=null;
	/**
	 * retrynum counts short replies in handler; failednum counts IOExceptions in executeHttpGet
	 * and stops growing once it passes 300.
	 */
	int retrynum=0,failednum=0;
    /**
     * Restarts this activity with the same name and password and finishes the current one, so
     * onCreate runs again and a fresh request is made.
     */
    public void showSetNetworkUI(final Context context) {
          new AlertDialog.Builder(context)
           .setTitle("网络连接异常")
           .setMessage("请点击确定重连！")
           .setPositiveButton("确定", new DialogInterface.OnClickListener() {
               
              @Override
              public void onClick(DialogInterface dialog, int which) {
            	  retrynum=0;
      			  Intent it=new Intent();
		           it.setClass(main2.this, main2.class);
		           it.putExtra("name", person.name);
			       it.putExtra("psw", person.psw);
		           startActivity(it);
		           finish();
              }
           })
           .show();
       }
	@Override
	@SuppressLint("NewApi")
	@TargetApi(11)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main2);
		
		Intent intent=getIntent();
		person=new Person();
		person.name=intent.getStringExtra("name");
		person.psw=intent.getStringExtra("psw");
		// The request runs on another thread, but handler delivers its reply on the main thread
		// only after onCreate returns, so the views found below are already set when the reply is
		// parsed.
		receive();
		
		username=(TextView)findViewById(R.id.login_user_input);
		username.setText(person.name);
		bookselect=(TextView)findViewById(R.id.bookselect);
		bookselect.setText("您的课本");
		yixue1=(TextView)findViewById(R.id.yixue1);
		weixue1=(TextView)findViewById(R.id.weixue1);
		
		myProgressBar=(ProgressBar)findViewById(R.id.xuexijindu1);
		bt1=(Button)findViewById(R.id.signin_button);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		contentView = mLayoutInflater.inflate(R.layout.popinflate, null);
		poplin = (RelativeLayout) contentView.findViewById(R.id.poplin);
		// A fixed 4 by 5 grid, so at most 20 units are placed; handler2 clamps to this size.
		child1=new Button[20];
		for(int i=0;i<20;i++){
			child1[i]=new Button(this);
		}
		this._rlp = new RelativeLayout.LayoutParams[20];
		guest1=(Button)findViewById(R.id.guest1_link);
		
		guest2=(Button)findViewById(R.id.kewen_link);
		guest3=(Button)findViewById(R.id.test_link);
		myProgressBar.setProgress(80);
		 bt1.setOnClickListener(
		        new View.OnClickListener() {
		          @Override
		          public void onClick(View v) {
		            showPopupWindow(v);
		          }
		        });

		// Each of the three link buttons reads the stored book1, passes it with num1 set to "0",
		// and starts a different screen.
		guest1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences=getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE); //私有数据
				String book1=sharedPreferences.getString("book1", "");				
				Intent it=new Intent(main2.this,MainActivity.class);
				it.putExtra("name", person.name);
				it.putExtra("psw", person.psw);
				it.putExtra("book1", book1);
				it.putExtra("num1", "0");
				startActivity(it);
				finish();
			}
		});
		
		guest2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences=getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE); //私有数据
				String book1=sharedPreferences.getString("book1", "");				
				Intent it=new Intent(main2.this,MainActivity3.class);
				it.putExtra("name", person.name);
				it.putExtra("psw", person.psw);
				it.putExtra("book1", book1);
				it.putExtra("num1", "0");
				startActivity(it);
				finish();
			}
		});
		guest3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences sharedPreferences=getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE); //私有数据
				String book1=sharedPreferences.getString("book1", "");				
				Intent it=new Intent(main2.this,MainActivity2.class);
				it.putExtra("name", person.name);
				it.putExtra("psw", person.psw);
				it.putExtra("book1", book1);
				it.putExtra("num1", "0");
				startActivity(it);
				finish();
			}
		});
	}
	
	private class ButtonListener implements View.OnClickListener {//利用接口使用内部类
		public void onClick(View v){
			SharedPreferences sharedPreferences=getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE); //私有数据
			String book1=sharedPreferences.getString("book1", "");
			// The tag is the list index set in handler2, so list.get(i) is the unit name shown on
			// this button.
			int i=(Integer) v.getTag();
			try{
		         
		         // Only the user name is URL-encoded; book1 and the unit name go into the query as
		         // they are.
		         String path2="http://www.learnsite.example/zlzl/wabdc/mainrt2.php?user1="+URLEncoder.encode(person.name, "UTF-8")+"&book1="+book1+"&unitlab1="+list.get(i).toString();
		    	 receive1(path2);
		    }catch(UnsupportedEncodingException e){
		      e.printStackTrace();
		    }
		}
	} 
	/**
	 * Fetches path3 off the main thread; on any exception it only prints a stack trace and sends
	 * no message, so handler1 is never called.
	 */
	private void receive1(final String path3){
	    new Thread(new Runnable(){
	      @Override
	      public void run(){
	        String response1;
	        try{
	          response1=executeHttpGet(path3);
	          Message msg=handler1.obtainMessage();//用msg把消息（response）传递至handler
	          msg.obj=response1;
	          Log.i("response", path3);
	          handler1.sendMessage(msg);//发送消息
	        }catch(ClientProtocolException e){
	          e.printStackTrace();
	        }catch(IOException e){
	          e.printStackTrace();
	        }catch(JSONException e){
	        	e.printStackTrace();
	        }
	      }
	    }).start();
	}
	/**
	 * Expects a '|' separated reply; fields 1 and 2 are shown only when at least three fields
	 * exist. For example, "x|Book|Vol" sets "Book Vol".
	 */
	private Handler handler1 = new Handler(){
		public void handleMessage(Message msg){
			response=(String)msg.obj;
			String[] ressplit=response.split("\\|");
			if(ressplit.length>2)
			bookselect.setText(ressplit[1]+" "+ressplit[2]);
		
		}
	};
	/**
	 * Builds the popup and starts the unit request. handler2 places the buttons later on the main
	 * thread, after this method has filled all of _rlp.
	 */
	private void showPopupWindow(View view) { 
	    ViewGroup.LayoutParams paramslin = poplin.getLayoutParams();  
	    poplin.setLayoutParams(paramslin); 
	    int i=poplin.getHeight()/3;
	    int i1=poplin.getWidth()/3;
	    
	    final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
	    popupWindow.setTouchable(true); 
	    final int width= getWindowManager().getDefaultDisplay().getWidth();
	    final int height=getWindowManager().getDefaultDisplay().getHeight();
	    // Height and width both come from the screen width, so the popup is square. A 1080 px wide
	    // screen gives 720 by 720.
	    popupWindow.setHeight(width*2/3);
	    popupWindow.setWidth(width*2/3);
	    // 4 columns by 5 rows of unit buttons
	    final int width1=width*2/3/4;
	    // With 720 as above, each cell is 720/4 = 180 wide and 720/5 = 144 high.
	    final int height1=width*2/3/5;
	    ViewGroup.LayoutParams  lp2=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	    receive2();
  	    
  	    // The left and top margins place each cell. For index 6 (row 1, column 2) this gives left
  	    // 360 and top 144 with the numbers above.
  	    this._rlp[0] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[0].setMargins(0, 0, 0, 0); // 控制位置
  	    this._rlp[1]= new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[1].setMargins(width1, 0, 0, 0); 
  	    this._rlp[2] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[2].setMargins(width1*2, 0, 0, 0);
  	    this._rlp[3] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[3].setMargins(width1*3, 0, 0, 0);
  	    
  	    this._rlp[4] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[4].setMargins(0, height1, 0, 0); // 控制位置
  	    this._rlp[5] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[5].setMargins(width1, height1, 0, 0);
  	    this._rlp[6] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[6].setMargins(width1*2, height1, 0, 0); 
  	    this._rlp[7] = new RelativeLayout.LayoutParams(width1,height1); 
  	    this._rlp[7].setMargins(width1*3, height1, 0, 0); 
  	    
  	    
  	    this._rlp[8] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[8].setMargins(0, 2*height1, 0, 0); // 控制位置
  	    this._rlp[9] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[9].setMargins(width1, 2*height1, 0, 0);
  	    this._rlp[10] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[10].setMargins(width1*2, 2*height1, 0, 0); 
  	    this._rlp[11] = new RelativeLayout.LayoutParams(width1,height1); 
  	    this._rlp[11].setMargins(width1*3, 2*height1, 0, 0); 
  	    
  	    this._rlp[12] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[12].setMargins(0, 3*height1, 0, 0); // 控制位置
  	    this._rlp[13] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[13].setMargins(width1, 3*height1, 0, 0);
  	    this._rlp[14] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[14].setMargins(width1*2, 3*height1, 0, 0); 
  	    this._rlp[15] = new RelativeLayout.LayoutParams(width1,height1); 
  	    this._rlp[15].setMargins(width1*3, 3*height1, 0, 0); 
  	    
  	    this._rlp[16] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[16].setMargins(0, 4*height1, 0, 0); // 控制位置
  	    this._rlp[17] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[17].setMargins(width1, 4*height1, 0, 0);
  	    this._rlp[18] = new RelativeLayout.LayoutParams(width1,height1); // 实例化子类布局
  	    this._rlp[18].setMargins(width1*2, 4*height1, 0, 0); 
  	    this._rlp[19] = new RelativeLayout.LayoutParams(width1,height1); 
  	    this._rlp[19].setMargins(width1*3, 4*height1, 0, 0); 

  	    
  	    popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.beijing4)); 
   	    // 显示PopupWindow窗口
	    popupWindow.showAsDropDown(view);
	  }
	/**
	 * Requests the unit list for the user; on failure it only prints the error, and the popup
	 * stays as it was.
	 */
	private void receive2(){
	    new Thread(new Runnable(){
	      @Override
	      public void run(){
	        String response;
	        try{
	          String path4="http://www.learnsite.example/zlzl/wabdc/mainunit.php?user1="+URLEncoder.encode(person.name, "UTF-8");
	          response=executeHttpGet(path4);
	          Message msg=handler2.obtainMessage();//用msg把消息（response）传递至handler
	          msg.obj=response;
	          handler2.sendMessage(msg);//发送消息
	        }catch(ClientProtocolException e){
	          e.printStackTrace();
	        }catch(IOException e){
	          e.printStackTrace();
	        }catch(JSONException e){
	        	e.printStackTrace();
	        }
	      }
	    }).start();
	}
	
	/**
	 * Reads the stored name, requests main21.php and shows the reply as a toast; this is separate
	 * from the one-argument receive1 used by unit buttons.
	 */
	private void receive1() {		
		
		new Thread(new Runnable(){
	      @Override
	      public void run(){	        
	        try{		  
			   SharedPreferences sharedPreferences=getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE); //私有数据
			   person.name=sharedPreferences.getString("name", "");
			   String path1="http://www.learnsite.example/zlzl/wabdc/main21.php?user1="+URLEncoder.encode(person.name, "UTF-8");
	          String response=executeHttpGet(path1);	          
	          Toast.makeText(main2.this, response, Toast.LENGTH_SHORT).show();	          
	        }catch(ClientProtocolException e){
		        e.printStackTrace();
		    }catch(IOException e){
		        e.printStackTrace();
		    }catch(JSONException e){
		        e.printStackTrace();
		    }
	      }
	    }).start();
	  }
	/**
	 * Overwrites person.name with the stored login name before the request.
	 * ClientProtocolException and JSONException retry at once. An IOException retries only while
	 * failednum is at most 300.
	 */
	private void receive(){
	    new Thread(new Runnable(){
	      @Override
	      public void run(){
	        String response;
	        try{
			   SharedPreferences sharedPreferences=getSharedPreferences("userlogin.xml", Context.MODE_PRIVATE); //私有数据
			   person.name=sharedPreferences.getString("name", "");
	          String path2="http://www.learnsite.example/zlzl/wabdc/main2.php?user1="+URLEncoder.encode(person.name, "UTF-8");
	          response=executeHttpGet(path2);
	          Message msg=handler.obtainMessage();//用msg把消息（response）传递至handler
	          msg.obj=response;
	          handler.sendMessage(msg);//发送消息
	        }catch(ClientProtocolException e){

	        	System.out.println("发生的异常了!1");
	          receive();
	        }catch(IOException e){

	          System.out.println("发生的异常了!2");
	          if(failednum<=300) receive();
	        }catch(JSONException e){
	        	System.out.println("发生的异常了!3");
	        	receive();
	        }
	      }
	    }).start();
	}
	/**
	 * Empty or missing replies simply trigger another request. Replies with fewer than 7 fields
	 * count toward retrynum. Retries 1 through 5 each call receive, and the sixth short reply
	 * raises retrynum to 6 and shows the reconnect dialog instead.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			response="";
			if(msg.obj==null){
				receive();
			}else{
				response=(String)msg.obj;
				if(response.equals(null)||response.equals(" ")||response.equals("")){
					receive();
				}else{
					String ressplit[]=response.split("\\|");
					// fields 1..6 are read below
					if(ressplit.length<7){
						if(retrynum<5) receive();
						retrynum++;
						if(retrynum>5){
							showSetNetworkUI(main2.this);
						}
					}else{
						// Field 3 is both the progress value and the "learned" text, and field 4
						// is both the maximum and the "not learned" text. Field 5 is the unit
						// count.
						bookselect.setText(ressplit[1]+" "+ressplit[2]);
						myProgressBar.setProgress(Integer.parseInt(ressplit[3]));
						myProgressBar.setMax(Integer.parseInt(ressplit[4]));
						yixue1.setText(ressplit[3]);
						weixue1.setText(ressplit[4]);
						unitnum=Integer.parseInt(ressplit[5]);
						unityidu=ressplit[6];
					}
					
				}
			}
		}
	};
	/**
	 * Keeps only the text from the first '[' to the last ']' so that any extra output around the
	 * JSON array is dropped. Replies with no '[' are ignored.
	 */
	private Handler handler2 = new Handler(){
		public void handleMessage(Message msg){
			response=(String)msg.obj;
			if(response.indexOf("[")==-1) return;
			response=response.substring( response.indexOf("["), response.lastIndexOf("]")+1 );
			Log.i("response result111", response);
			try{
				// A new list is built on each reply, so button indexes always match the latest
				// unit order.
				list=new ArrayList();
				JSONArray jsonarray=new JSONArray(response);
				// Caps the count at the number of buttons and grid cells, both 20, so a longer
				// array is cut off rather than overrunning the arrays.
				int length=Math.min(jsonarray.length(), Math.min(child1.length, _rlp.length));
				for(int i=0;i<length;i++){
			    	   String unitname=jsonarray.getJSONObject(i).getString("unitname");
			    	   list.add(unitname);
			    	   if(unityidu.indexOf(unitname)==-1){
			    		   child1[i].setTextColor((getResources().getColor(R.color.ivory)));
			    	   }else{
			    	      child1[i].setTextColor((getResources().getColor(R.color.orangered)));
			    	   	}
			    	   // A view can have only one parent, and these buttons are reused each time
			    	   // the popup opens, so each is detached before it is added again.
			    	   poplin.removeView(child1[i]);
			    	   child1[i].setText(list.get(i).toString());
			    	   child1[i].setTextSize(10);
			    	   poplin.addView(child1[i],_rlp[i]);
			    	   child1[i].setTag(i);
			    	   child1[i].setOnClickListener(new ButtonListener());
			    }	
			}catch(JSONException e) {
			   e.printStackTrace();
			}
		}
	};
	/**
	 * Returns false when there is no connectivity service or no active network; otherwise it
	 * returns that network's availability.
	 */
	public static boolean isNetworkAvailable(Context context){
		 boolean bisConnFlag = false;
		    ConnectivityManager conManager = (ConnectivityManager) context
		      .getApplicationContext().getSystemService(
		        Context.CONNECTIVITY_SERVICE);
		    if (conManager != null) {
		      NetworkInfo network = conManager.getActiveNetworkInfo();
		      if (network != null) {
		        bisConnFlag = network.isAvailable();
		      }
		    }
		   
	     return bisConnFlag;
	}
	
	
	/**
	 * Reads the whole body in chunks of up to 1024 chars until read returns -1, then joins them.
	 * On an IOException it raises failednum (up to 301) and rethrows the exception, so callers
	 * still see it.
	 */
	private String executeHttpGet(final String path) throws ClientProtocolException,
        IOException,JSONException{
  String response=null;
  try{
    URL url=new URL(path);
    HttpURLConnection con=(HttpURLConnection)url.openConnection();
    con.setDoInput(true);	
    con.setRequestMethod("GET");

    InputStream in=con.getInputStream();
    BufferedReader br=new BufferedReader(new InputStreamReader(in),10240);
    StringBuilder sb=new StringBuilder();
    int count=1024;
    char[] readChars=new char[count];
    int result=0;
    do{
      result=br.read(readChars, 0, count);
      if(result>0){
        String temp=new String(readChars,0,result);
        sb.append(temp);
      }
    }while(result!=-1);
    br.close();
    con.disconnect();
    response=sb.toString();
    
  } catch(IOException e){
	   if(failednum>300){
		   
	   }else{
    	System.out.println("发生的异常了!");
        failednum++;
	   }
	   throw e;
  } 
  return response;
}

	@Override
	public void onClick(View v) {
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	/**
	 * Each item starts another screen with the user's name and password and finishes this one. The
	 * hiserror item passes only the name. action_settings reopens this same screen.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		Intent it;
		if (id == R.id.action_settings) {
			it=new Intent(this,main2.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}else if(id == R.id.select_book){
			it=new Intent(this,BookSelect.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}else if( id == R.id.history){
			it=new Intent(this,MainHistory.class);
			it.putExtra("name", person.name);
			it.putExtra("psw", person.psw);
			startActivity(it);
			finish();
			return true;
		}else if(id == R.id.hiserror){
			it=new Intent(this,MainActivity4.class);
			it.putExtra("name", person.name);
			startActivity(it);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
