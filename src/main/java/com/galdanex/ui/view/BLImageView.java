package com.galdanex.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galdanex.common.DisplayUtils;

/**
 * Image view whose exact sizes and margins are taken as dp and turned into pixels when measured.
 */
public class BLImageView extends ImageView {
	private Context context = null;
	private ViewGroup.MarginLayoutParams marginParams = null;
	public BLImageView(Context context) {
		super(context);
		this.context =context;
	}
	public BLImageView(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context =context;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width = widthSize, height = heightSize;
		// Only EXACTLY specs of the view's own size are scaled; an exact height of 100 measures as
		// dpToPx(100), other modes and a parent's later exact pass with the measured size (as
		// RelativeLayout makes) keep the given size.
		if (widthMode == MeasureSpec.EXACTLY && widthSize == getLayoutParams().width)
			width = DisplayUtils.dpToPx(context, width);
		if (heightMode == MeasureSpec.EXACTLY && heightSize == getLayoutParams().height)
			height = DisplayUtils.dpToPx(context, height);
		this.setMeasuredDimension(width, height);
		
		// Converted once and cached, so repeated measure passes do not scale the margins twice.
		if (marginParams == null) {
			marginParams = (ViewGroup.MarginLayoutParams) this.getLayoutParams();
			marginParams.leftMargin = DisplayUtils.dpToPx(context,
					marginParams.leftMargin);
			marginParams.rightMargin = DisplayUtils.dpToPx(context,
					marginParams.rightMargin);
			marginParams.topMargin = DisplayUtils.dpToPx(context,
					marginParams.topMargin);
			marginParams.bottomMargin = DisplayUtils.dpToPx(context,
					marginParams.bottomMargin);
			this.setLayoutParams(marginParams);
		}
	}
}
