/*
 * Hosts the Cocos2d-x game: it builds the GL surface, starts the plugin, Facebook, SDKBox and
 * Unity Ads libraries, and forwards lifecycle, back-key and activity-result callbacks to SDKBox
 * and the wrappers. Static fields keep the activity reachable for static helpers that restart the
 * process, open an SMS composer, vibrate or read the device ID. The active flag turns true in
 * onCreate and onResume and false in onStop and onDestroy. sendSMS relies on myActivity, which is
 * only set once onResume has run.
 */
package com.soldatra.zplay;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;

import com.sdkbox.plugin.SDKBox;
import com.unity3d.ads.UnityAds;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;

import utils.Utils;

public class AppActivity extends Cocos2dxActivity {
	/**
	 * Set in onCreate; restartGame uses it to build the relaunch intent and reach AlarmManager.
	 */
	static AppActivity thiz;
	/**
	 * True from onCreate or onResume until the next onStop or onDestroy, so isAppRunning reports
	 * false while the activity is in the background.
	 */
	public static boolean active=false;
	/**
	 * Assigned only in onResume, and refreshed on each resume; sendSMS dereferences it.
	 */
	private static AppActivity myActivity = null;
	BroadcastReceiver br = null;
	public static boolean isAppRunning() {    	
		return active;
	}
    
	static public String getDeviceUniqueID(){
    	return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

   	}
	
	/**
	 * Order matters here: PluginWrapper receives the activity and then the view before the
	 * Facebook wrapper and Utils are initialised.
	 */
	public Cocos2dxGLSurfaceView onCreateView() {
		
	    Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
	    // Create a stencil buffer
	    glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
	    PluginWrapper.init(this);
	    PluginWrapper.setGLSurfaceView(glSurfaceView);
	    FacebookWrapper.onCreate(this);
	    
	    Utils.init(this);
	    return glSurfaceView;
	}
	/**
	 * Implemented in native code and takes the Facebook connection state.
	 */
	public static native void nativeUpdateFBStatus(boolean isConnected);
	@Override
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected void onCreate(Bundle savedInstanceState) {
		

		Log.i("fplay2 JAVA:", "start GAME");
		// Set before super.onCreate, so restartGame already has an activity if the error dialog
		// below is shown.
		thiz = this;
		active=true;
		
		// A native library that fails to link surfaces here as UnsatisfiedLinkError; the dialog's
		// single button restarts the process instead of letting the error crash it.
		try	{
			Log.i("fplay2 JAVA:", "super");
			super.onCreate(savedInstanceState);
		} catch (UnsatisfiedLinkError e) {
			// display error dialog
			new AlertDialog.Builder(this)
		    .setTitle("Bộ nhớ bị đầy")
		    .setMessage("Bộ nhớ bị đầy, bạn vui lòng tắt bớt các chương trình khác.")
		    .setNeutralButton("Thử lại", new DialogInterface.OnClickListener()
		    {
		      public void onClick(DialogInterface dialog, int which)
		      {
		        restartGame();
		      }
		    })
		    .setIcon(R.drawable.notif).show();
		}
		
		Log.i("fplay2 JAVA:", "start init SDKBOX");
		SDKBox.init(this);
		Log.i("fplay2 JAVA:", "init SDKBOX done");
		
		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		 String packageName = "com.soldatra.zplay";
		// For each signing certificate, the code hashes its bytes with SHA-1 ("SHA") and logs the
		// Base64 result under KeyHash. A package lookup or digest failure is ignored, and startup
		// continues.
		try {
			PackageInfo info;
			info = getPackageManager().getPackageInfo(
					packageName, 
					PackageManager.GET_SIGNATURES);
			
			
			String SHA1 = "";
			  
			  for (Signature signature : info.signatures) {
			
			    MessageDigest md;
			
			    md = MessageDigest.getInstance("SHA");
			    md.update(signature.toByteArray());
			
			   	SHA1 = Base64.encodeToString(md.digest(), Base64.DEFAULT);
			    
					Log.i("KeyHash:", SHA1);
			  }
			
		} catch (PackageManager.NameNotFoundException e1) {
		} catch (NoSuchAlgorithmException e) {
		}
		// Unity Ads starts only where supported, with a new Utils object as its listener and test
		// mode off.
		if (UnityAds.isSupported()) UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", new Utils(), false);
		// Utils.mContext is the activity, also when the view above was never made; setAlarm uses it.
		Utils.mContext = this;
		Utils.setAlarm();
		
		
	}
	@Override
    public void onResume() {
		active=true;
		super.onResume();
		SDKBox.onResume();
		myActivity = this;
    }
	@Override
	protected void onStart() {
		super.onStart();
		SDKBox.onStart();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// pass data to SDKBox library
		// do not remove this code if you are using SDKBox library
		if (!SDKBox.onActivityResult(requestCode, resultCode, data)) {
			if (!PluginWrapper.onActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		FacebookWrapper.onAcitivityResult(requestCode, resultCode, data);
		if (requestCode == Utils.REQID) Utils.handleInviteResult(resultCode);
	}
	@Override
	public void onPause() {
		super.onPause();
		SDKBox.onPause();
	}
	
	@Override
	public void onDestroy() {
		active=false;
		super.onDestroy();
	}
	
	/**
	 * Also clears active, so a stopped but not destroyed activity counts as not running.
	 */
	public void onStop() {
		active=false;
		super.onStop();
		SDKBox.onStop();
	}
	
	/**
	 * Schedules a relaunch 100 ms ahead, then ends the process; the alarm outlives it. From API 19
	 * on, setExact is used because set may be delayed there. FLAG_CANCEL_CURRENT replaces any
	 * earlier pending intent with the same ID.
	 */
	public static void restartGame(){
	    Intent mStartActivity = new Intent(thiz, AppActivity.class);
	    int mPendingIntentId = 123456;
	    PendingIntent mPendingIntent = PendingIntent.getActivity(thiz, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
	        AlarmManager mgr = (AlarmManager)thiz.getSystemService(Context.ALARM_SERVICE);
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			mgr.setExact(AlarmManager.RTC,  System.currentTimeMillis() + 100, mPendingIntent);
		}else{
			mgr.set(AlarmManager.RTC,System.currentTimeMillis() + 100, mPendingIntent);
		}
	    
	    System.exit(0);
	}
	
	@Override
	public void onBackPressed() {
		if (!SDKBox.onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	    FacebookWrapper.onSaveInstanceState(savedInstanceState);

	}
	/**
	 * Opens the SMS app with number and text filled in; nothing is sent here. Returns true only
	 * once the intent starts, and false without telephony or when no app handles it. API 19+ uses
	 * an smsto: URI with ACTION_SENDTO, and older versions the mms-sms type with an address extra.
	 */
	public static boolean sendSMS(String phoneNumber, String message) {
		boolean result = false;
		PackageManager packageManager = myActivity.getPackageManager();
		if (packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
			try {
				Intent sendIntent;
				if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
					Uri uri = Uri.parse("smsto:"+phoneNumber);
					sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
					sendIntent.putExtra("sms_body", message);
				}else{
					sendIntent = new Intent(
							Intent.ACTION_VIEW);
					sendIntent.setType("vnd.android-dir/mms-sms");
					sendIntent.putExtra("address", phoneNumber); // Pass phone number in ADDRESS
					sendIntent.putExtra("sms_body", message); // Message
				}
				
				myActivity.startActivity(sendIntent);  
				result = true;
			} catch (ActivityNotFoundException activityNotFoundException) {
			}
		}

		return result;
	}
	
	/**
	 * Vibrates once for the given number of milliseconds through the system vibrator.
	 */
	public static void vibrate(int milliseconds){
		Vibrator vib = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);	
	}

}
