/*
 * Checkbox preference that passes its title view to NavigationHelper.styleTitle whenever the row
 * is bound, leaving the checkbox and the summary as they are.
 */
package com.lorletec.truthordare.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import utils.NavigationHelper;

public class PreferenceCheckbox extends CheckBoxPreference {

	public PreferenceCheckbox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PreferenceCheckbox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreferenceCheckbox(Context context) {
		super(context);
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		// Runs after the standard binding, so the styling is applied on top of the default title
		// setup.
		TextView titleView = (TextView) view.findViewById(android.R.id.title);
		NavigationHelper.styleTitle(titleView);
	}
}
