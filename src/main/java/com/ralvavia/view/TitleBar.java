package com.ralvavia.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏: a row holding one centred title. It gets its own id so BaseFrament can place the
 * content below it.
 */
public class TitleBar extends LinearLayout {
	public TitleBar(Context context) {
		super(context);
		setId(generateViewId());
		setGravity(Gravity.CENTER);
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
		TextView titleText = new TextView(context);
		titleText.setTextSize(18);
		titleText.setTextColor(Color.BLACK);
		addView(titleText);
	}
}
