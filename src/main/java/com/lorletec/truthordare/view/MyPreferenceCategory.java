/*
 * Preference category header whose title gets NavigationHelper's title style, then a 25 sp size
 * and a dark brown colour, each time its view is bound.
 */
package com.lorletec.truthordare.view;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import utils.NavigationHelper;

public class MyPreferenceCategory extends PreferenceCategory {
	public MyPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyPreferenceCategory(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyPreferenceCategory(Context context) {
		super(context);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);

		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		// Size and colour are set after styleTitle, so they take effect over any size or colour it
		// applies.
		NavigationHelper.styleTitle(titleView);
		titleView.setTextSize(25);
		titleView.setTextColor(Color.parseColor("#4E342E"));
	}
}
