/*
 * Switches a container between loading, failed, empty and hidden states by toggling a progress
 * child and an error-box child. The children must carry the ids loadProgress and loadErrorBox, and
 * the state methods may be called only after onFinishInflate has looked them up.
 */
package com.quanotix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quanotix.BaseApplication;
import com.xuedaibao.sp2p.R;

public class LoadStatusBox extends RelativeLayout{
	private View progress;
	private View errorView;
	public LoadStatusBox(Context context) {
		super(context);
	}
	public LoadStatusBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LoadStatusBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Lookup happens here because the inflated children are not yet attached while the
		// constructors run.
		progress=findViewById(R.id.loadProgress);
		errorView=findViewById(R.id.loadErrorBox);
	}
	
	public void loading(){
		errorView.setVisibility(GONE);
		progress.setVisibility(VISIBLE);
		setVisibility(VISIBLE);
	}
	public void failed(){
		progress.setVisibility(GONE);
		errorView.setVisibility(VISIBLE);
		// empty() hides the retry button; a failure shows it again.
		errorView.findViewById(R.id.loadErrorBn).setVisibility(VISIBLE);
		setVisibility(VISIBLE);
	}
	public void empty(int textRes){
		// The text is resolved through the application instance, not through this view's context.
		String emptyMsg = BaseApplication.getInstance().getString(textRes);
		empty(emptyMsg);
	}
	public void empty(String emptyMsg){
		progress.setVisibility(GONE);
		errorView.setVisibility(VISIBLE);
		// INVISIBLE keeps the retry button's space in the layout, unlike GONE.
		errorView.findViewById(R.id.loadErrorBn).setVisibility(INVISIBLE);
		TextView tv = (TextView)errorView.findViewById(R.id.loadErrorText);
		tv.setText(emptyMsg);
		setVisibility(VISIBLE);
	}
	public void success(){
		// Only the container is hidden; the progress and error children keep their last visibility
		// for the next state call.
		if(getVisibility()!=GONE)setVisibility(GONE);
	}
}
