/*
 * Cycles through a list of texts with optional icons, switching every 5 seconds with the anim_in
 * and anim_out animations. Each constructor starts a background thread that sends an empty message
 * to a Handler. The Handler advances currentIndex with wraparound, and setText fills the hidden
 * TextView and animates to it with showNext. texts and icons are read at the same index, so
 * setContent needs at least as many icons as texts. stop ends the loop once the current 5-second
 * sleep finishes.
 */
package com.garteza.shuidiui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.garteza.shuidiui.R;
import com.garteza.shuidiui.utils.DimensionUtils;

public class WeatherTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/**
	 * Starts at -1 so the first message shows index 0.
	 */
	private int currentIndex = -1;
	private boolean stopped = false;
	private Drawable[] icons = {null,null,null,null};
	private String[] texts = {" "," "," "," "};
	private Context context;
	
	public WeatherTextSwitcher(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public WeatherTextSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	private void init(){
		this.setFactory(this);
		Animation animationIn = AnimationUtils.loadAnimation(context, R.anim.anim_in);
		Animation animationOut = AnimationUtils.loadAnimation(context, R.anim.anim_out);
		this.setInAnimation(animationIn);
		this.setOutAnimation(animationOut);
		
		// switchHandler and switchTask are field initializers, which run before the constructor
		// body, so both exist when this thread starts.
		new Thread(switchTask).start();
	}
	
	/**
	 * A Handler built without a Looper binds to the constructing thread's Looper, so handleMessage
	 * runs on the thread that created the view.
	 */
	private Handler switchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			currentIndex = nextIndex();
			showCurrentText();
		}
	};
	
	// posts a switch to the next text every 5 seconds until stopped
	private Runnable switchTask = new Runnable() {
		
		@Override
		public void run() {
			while(true){
				if(stopped) break;
				else{
					switchHandler.sendEmptyMessage(0);
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	
	/**
	 * Wraps around; with 4 texts, index 3 is followed by 0, as is any index past a shorter new list.
	 */
	private int nextIndex(){
		int index = currentIndex+1;
		if(index > texts.length-1)
			index = 0;
		return index;
	}
	
	private void showCurrentText(){
		this.setText(texts[currentIndex]);
	}
	
	public void stop(){
		this.stopped = true;
	}
	
	public void setContent(String[] texts, Drawable[] icons){
		this.texts = texts;
		this.icons = icons;
	}

	@Override
	public View makeView() {
		return new TextView(context);
	}
	
	@Override
	public void setText(CharSequence text){
		// Writes into the hidden view, then showNext animates it in. It relies on currentIndex
		// already being set by the handler, because before the first tick the index is -1.
		TextView textView = (TextView) this.getNextView();
		Drawable icon = icons[currentIndex];
		if(icon != null){
			// A non-null icon is drawn 30dp square, 13dp to the right of the text.
			int iconWidth = DimensionUtils.getDimenPixels(context, R.dimen.for_hdpi_30dp);
			icon.setBounds(0, 0, iconWidth, iconWidth);
			textView.setCompoundDrawablePadding(DimensionUtils.getDimenPixels(context, R.dimen.for_hdpi_13dp));
			textView.setCompoundDrawables(null, null, icon, null);
		}
		textView.setGravity(Gravity.RIGHT);
		textView.setTextColor(0x99ffffff);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimensionUtils.getDimenPixels(context, R.dimen.for_hdpi_24sp));
		textView.setText(text);
		this.showNext();
	}
}
