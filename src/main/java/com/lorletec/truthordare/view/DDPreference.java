/*
 * Preference row that draws its title and summary in black with a soft grey shadow, at 18 and 16
 * sp, each time the row view is bound.
 */
package com.lorletec.truthordare.view;

import android.content.Context;
import android.graphics.Color;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class DDPreference extends Preference {
	public DDPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DDPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public DDPreference(Context context) {
		super(context);
	}
	
	private static void applyTextStyle(TextView textView) {
		textView.setTextColor(Color.parseColor("#000000"));
		textView.setShadowLayer(.5f, 1, 1, Color.parseColor("#999999"));
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		
		// Both views are found by the platform's standard title and summary IDs, so the bound
		// layout must contain them.
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		TextView contentView = (TextView) view.findViewById(android.R.id.summary);
		applyTextStyle(titleView);
		applyTextStyle(contentView);
		
		titleView.setTextSize(18);
		contentView.setTextSize(16);
	}
}
