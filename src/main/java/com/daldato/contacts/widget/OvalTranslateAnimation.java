/*
 * Moves the target along half of an ellipse. x runs from 0 to distance times xDirection while y
 * rises to |degrees| at the midpoint and returns to 0, going up when degrees is positive.
 */
package com.daldato.contacts.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class OvalTranslateAnimation extends Animation{
	
	private float radiusX;
	
	private float radiusY;
	
	private int xDirection;
	
	private int yDirection;
	
	public OvalTranslateAnimation(float distance, float degrees, int xDirection) {
		super();
		this.xDirection = xDirection;
		if (degrees > 0){
			this.yDirection = -1;
		}else{
			this.yDirection = 1;
		}
		this.radiusY = Math.abs(degrees);
		this.radiusX = distance/2;
	}
	
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		float x = 2 * interpolatedTime * radiusX;
		// With distance 200 and degrees 30, radiusX is 100: at time 0.25 x = 50 and y ≈ 26, at 0.5
		// y = 30, and at 0 and 1 y = 0.
		float y = (float) Math.sqrt(radiusY * radiusY * (1- (x-radiusX)*(x-radiusX)/(radiusX*radiusX)));
		float tx = x*xDirection;
		float ty = y*yDirection;
		t.getMatrix().setTranslate(tx, ty);
	}
}
