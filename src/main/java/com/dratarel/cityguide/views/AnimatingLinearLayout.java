package com.dratarel.cityguide.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.dratarel.cityguide.R;

/**
 * LinearLayout that plays an in animation on show and an out animation on hide. It becomes GONE
 * only after the out animation ends.
 */
public class AnimatingLinearLayout extends LinearLayout {
	/**
	 * {@inheritDoc}
	 */
	public AnimatingLinearLayout(Context context) {
		super(context);
		
		this.context = context;
		
		initAnimations();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public AnimatingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;
		
		this.initAnimations();
	}
	
	public final String TAG = "AnimatingLinearLayout";
	
	/**
	 * Context object
	 */
	protected Context context;
	
	/**
	 * Animation to perform on the in
	 */
	protected Animation inAnimation;
	
	/**
	 * Animation to perform on the out
	 */
	protected Animation outAnimation;
	
	/**
	 * Loads the animations and sets on the animation listener for the out animation
	 * which will run dismiss after the animation is completed
	 */
	protected void initAnimations(){
		this.inAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.in_animation);
		this.outAnimation = AnimationUtils.loadAnimation(this.context,
				R.anim.out_animation);
		
		// Visibility changes only when the out animation finishes, so the layout stays visible
		// while it plays.
		this.outAnimation.setAnimationListener(new Animation.AnimationListener() {			
			@Override
			public void onAnimationStart(Animation animation) { }			
			@Override
			public void onAnimationRepeat(Animation animation) { }			
			@Override
			public void onAnimationEnd(Animation animation) {
				AnimatingLinearLayout.this.dismiss();
			}
		});
	}
	
	/**
	 * Performs the animation passed in
	 * @param animation
	 */
	protected void performAnimation(Animation animation){
		try{
			this.startAnimation(animation);
		}
		catch(NullPointerException e){
			Log.d(TAG, e.getMessage());
		}
	}
	
	/**
	 * Sets the visibility to visible and starts the in animation
	 */
	public void show(){
		// The in animation is started and the view made visible at once.
		this.performAnimation(this.inAnimation);
		this.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Starts the out animation
	 */
	public void hide(){
		// Visibility is unchanged here. The out animation's end listener sets GONE.
		this.performAnimation(this.outAnimation);
	}
	
	/**
	 * Sets the visibility of the layout to gone
	 */
	protected void dismiss(){
		this.setVisibility(View.GONE);
	}
}
