/*
 * A ProgressBar that, when detached from the window, cancels loadTask if one is set, with
 * interruption allowed.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class LoadingProgressBar extends ProgressBar {

	AsyncTask<String, Integer, Integer> loadTask; 
	
	public LoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadingProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		if(loadTask != null){
			loadTask.cancel(true);
		}
		super.onDetachedFromWindow();
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
	}
	
	public synchronized void setSuperProgress(int progress){
		// Writes through to ProgressBar.setProgress, as the overridden setProgress does; both lock
		// on this view.
		super.setProgress(progress);
	}
	
}
