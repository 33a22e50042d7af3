/*
 * Draws a round progress indicator: a thin grey ring sized to the smaller side of the view and,
 * once progress is above zero, a filled pie slice that starts at twelve o'clock and sweeps
 * progress/maxProgress of a full turn. setProgress redraws through invalidate on the calling
 * thread and setProgressNotInUiThread through postInvalidate. setMaxProgress stores the new limit
 * without redrawing.
 */
package com.garteza.shuidiui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.garteza.shuidiui.R;
import com.garteza.shuidiui.utils.DimensionUtils;

public class CircleProgressBar extends View{

	private int maxProgress = 100;
	private int progress = 0;
	private int strokeWidth = 4;
	RectF arcRect;
	Paint paint;
	
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		strokeWidth = DimensionUtils.getDimenPixels(context, R.dimen.for_hdpi_2dp);
		arcRect = new RectF();
		paint = new Paint();
	}
	public int getMaxProgress() {
		return maxProgress;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int w = getWidth();
		int h = getHeight();
		        
        if(w != h){
        	// Squares the drawing area to the shorter side, anchored top-left: a 64x48 view draws
        	// in 48x48.
        	w = h = Math.min(w, h);
        }
        paint.setAntiAlias(true);
        // The ring stroke is a fixed 2 px. strokeWidth only sets the inset of the pie below.
        paint.setStrokeWidth(2);
        paint.setColor(0xcc9b9b9b);
        paint.setStyle(Paint.Style.STROKE);
        // Radius w/2-2 keeps the 2 px ring inside the view's bounds.
        canvas.drawCircle(w/2, h/2, w/2-2, paint);
        
        if(progress > 0) {
        	// The pie sits inset from the ring by half the stroke plus 8 px on each side.
        	arcRect.left = strokeWidth/2 + 8;
        	arcRect.top = strokeWidth/2 + 8;
        	arcRect.right = w - strokeWidth/2 - 8;
        	arcRect.bottom = h - strokeWidth/2 - 8;
            paint.setStyle(Paint.Style.FILL);
            
            // Float division gives the sweep. For example, progress 25 of 100 gives 90 degrees,
            // clockwise from the top because the arc starts at -90.
            float degree = 360 * ((float)progress / this.maxProgress);
            canvas.drawArc(arcRect, -90, degree, true, paint);
       }
		
	}
	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	
	public void setProgressNotInUiThread(int progress) {
		this.progress = progress;
		this.postInvalidate();
	}
}
