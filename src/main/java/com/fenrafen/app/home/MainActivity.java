/*
 * Hosts the five main tabs. onCreate fills fragments in tab order and gives them, with the
 * RadioGroup and the tab_content container, to a FragmentSwitcher that starts on index 0. onResume
 * and onPause report the session to MobclickAgent. The back key exits only when pressed twice
 * within two seconds, and openLinkedPage reads a pending link from MainApplication and opens the
 * matching screen.
 */
package com.fenrafen.app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.fenrafen.app.R;
import com.fenrafen.app.plug.FragmentSwitcher;
import com.fenrafen.app.plug.MainApplication;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity {

 	/**
 	 * List index is the tab index: 0 is HomeActivity and 4 is PersonalActivity.
 	 */
 	public List<Fragment> fragments = new ArrayList<Fragment>();

	FragmentSwitcher tabController;
	
	RadioGroup tabGroup;
	
	public MainActivity activity;
	
	WindowManager windowManager;
	
	int screenWidth;
	int screenHeight;
	
	/**
	 * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
	 * toast.
	 */
	private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
        setContentView(R.layout.activity_main);
        
        PushAgent.getInstance(this).onAppStart();
        
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    		
        
    	fragments.add(new HomeActivity());
    	fragments.add(new BrandActivity());
    	fragments.add(new JiukuaiActivity());
    	fragments.add(new QuanActivity());
    	fragments.add(new PersonalActivity());
    	
    	tabGroup = (RadioGroup) findViewById(R.id.home_radio_button_group);
    	
    	tabController = new FragmentSwitcher(this, fragments,R.id.tab_content, tabGroup, 0);
    	
    	activity = this;
    	
        
    }
    
    @Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	
    		boolean ret = false;  
    		// Every back event, down or up, is consumed with ret = true, so the default back
    		// handling never runs; only other keys reach super.
    		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {  
    			if (event.getAction() == KeyEvent.ACTION_DOWN) {  
                
                	// Repeat count 0 skips auto-repeats from a held key. A second press 1500 ms
                	// after the toast exits, while one 2500 ms after shows the toast again and
                	// resets the timer.
                	if (event.getRepeatCount() == 0) {  
                		if (System.currentTimeMillis() - this.lastBackPressTime > 2000) {
                				Toast.makeText(getApplicationContext(), "再按一次退出程序",  
                            Toast.LENGTH_SHORT).show();  
                				this.lastBackPressTime = System.currentTimeMillis();  
                		}
                		else {  
                			finish();
                			// finish alone would only close this activity; System.exit(0) ends the
                			// process as well.
                			System.exit(0);
                		}
                	}  
                
                }
                ret = true;  
            
            } else {  
        		ret = super.dispatchKeyEvent(event);  
            }  
            return ret;  
        }  
	
	/**
	 * Routes on the link type: 1 opens WebLoadsActivity with the url, 2 opens ItemViewActivity
	 * with the item id, and 3 opens CateItemListActivity with the cid and an empty title. The link
	 * is cleared just before the screen starts. Any other non-empty type opens nothing and leaves
	 * the link stored.
	 */
	private void openLinkedPage(){
		MainApplication apps = ((MainApplication) this.getApplication());
		if(!TextUtils.isEmpty(apps.getLinkType())){
			if(apps.getLinkType().equals("1")){
				Intent intent = new Intent(this, WebLoadsActivity.class);
				intent.putExtra("url", apps.getLinkUrl());
				apps.clearLink();
				startActivity(intent);
			}else if(apps.getLinkType().equals("2")){
				Intent intent = new Intent(this, ItemViewActivity.class);
				intent.putExtra("id", apps.getLinkItemId());
				apps.clearLink();
				startActivity(intent);
			}else if(apps.getLinkType().equals("3")){
				Intent intent = new Intent(this, CateItemListActivity.class);
				intent.putExtra("cid", apps.getLinkCid());
				intent.putExtra("title", "");
				apps.clearLink();
				startActivity(intent);
			}
			
		}
	}
}
