/*
 * Hosts the game's native cocos2d-x engine in an Android activity and lays an AdMob banner over
 * its GL view. onCreate must run first, because it sets the shared static handler and adView that
 * the two static show/hide methods use later from any thread. Back-key events go through
 * dispatchKeyEvent, which opens a confirm-exit dialog and tracks it in a static flag. onDestroy
 * releases the banner.
 */
package com.drarivel.Kancho;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class Kancho extends Cocos2dxActivity {
    static {
        // Loads the native engine library when the class is first used, before any activity code
        // runs.
        System.loadLibrary("cocos2dcpp");
    }
    
    private static boolean isExitDialogOpen = false;
    static public Handler handler;
    public static AdView adView;
    private static AdRequest adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Handler初期化
        handler = new Handler();
        
        // AdView初期化
        adView = new AdView(this);
        // AdRequest初期化
        adRequest = new AdRequest.Builder().build();
        // サイズを指定
        if (isTablet(this)) {
          // Tablets, as judged by isTablet, get the wider leaderboard banner; every other screen
          // gets the standard banner.
          adView.setAdSize(AdSize.LEADERBOARD); // 728 * 90
        } else {
          adView.setAdSize(AdSize.BANNER); // 320 * 50
        }
        // AdMobで作成した広告のユニットIDを設定
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adView.loadAd(adRequest);
        // レイアウトの設定
        FrameLayout.LayoutParams params =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                         FrameLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner to the bottom-left corner of the content frame, on top of the game view.
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        // フレームに広告を設定
        addContentView(adView, params);

        // 背景色の設定
        adView.setBackgroundColor(Color.BLACK);
        // Viewを表示させる
        adView.setVisibility(View.VISIBLE);
        // 最前面に
        adView.bringToFront();
        
        // This last call wins, so the banner is shown with a transparent background.
        adView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected void onDestroy() {
        // Release the banner's ad resources with the activity that holds it.
        adView.destroy();
        super.onDestroy();
    }
    
    /**
     * タブレットかどうかを見る
     * @param context
     * @return boolean
     */  
      static boolean isTablet(Context context) {  
         Configuration config = context.getResources().getConfiguration();  
         // Masking with the XLARGE value and comparing to it is true only for the xlarge size
         // class (4); for example large (3) gives 3 & 4 = 0, so large screens count as phones
         // here.
         return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE)
             == Configuration.SCREENLAYOUT_SIZE_XLARGE;  
      }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// test should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
    	return glSurfaceView;
    }
    
    //==================================================================
    //	物理キーイベント
    // (アラートダイアログ)
    //==================================================================
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = true;
        
        // The first back event opens the dialog and is consumed; the next back event while the
        // flag is set (such as the key release) clears the flag and goes to the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !isExitDialogOpen) {
          isExitDialogOpen = true;
            //リスナークラスを作成
          DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface d, int which) {
              switch (which) {
                // The positive button is labelled "No", so it only closes the dialog and lets the
                // game go on.
                case DialogInterface.BUTTON_POSITIVE:
                    //キャンセルボタン
            		isExitDialogOpen = false;
            		d.cancel();
                  break;
                case DialogInterface.BUTTON_NEGATIVE:
                    //終了ボタン
            		
            		isExitDialogOpen = false;
            		// The negative button is labelled "Yes" and ends the whole process at once.
            		System.exit(0);
                  break;
              }
            }
          };
            //ダイアログ作成
          new AlertDialog.Builder(this)
            .setMessage("Exit the game?")
            .setPositiveButton("No", listener)
            .setNegativeButton("Yes", listener)
            .show();
        } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
          isExitDialogOpen = false;
          ret = super.dispatchKeyEvent(event);
        } else {
          ret = super.dispatchKeyEvent(event);
        }
                
        return ret;
    }
    
    //==================================================================
    //	広告の非表示
    //==================================================================
    public static void JavaJniAdHiddenFunc() {
      // Thread
      Runnable runnable = new Runnable() {
            public void run() {
                // Posting to the handler made in onCreate moves the visibility change onto the
                // thread that owns the views; handler must already be set.
                handler.post(new Runnable() {
                    public void run() {
                        adView.setVisibility(View.INVISIBLE);
                    }
                });
            }
        };
        new Thread(runnable).start();
    }
    
    //==================================================================
    //	広告の表示
    //==================================================================
    public static void JavaJniAdShowFunc() {
      // Thread
      Runnable runnable = new Runnable() {
            public void run() {
                handler.post(new Runnable() {
                    public void run() {
                        // Bringing the banner to the front again keeps it above the GL view after
                        // it is shown.
                        adView.setVisibility(View.VISIBLE);
                        adView.bringToFront();
                    }
                });
            }
        };
        new Thread(runnable).start();
    }
}
