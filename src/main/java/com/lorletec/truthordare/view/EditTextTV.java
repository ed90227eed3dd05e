/*
 * EditText that passes itself to NavigationHelper.styleEditText when constructed, so instances
 * inflated from a layout get that styling.
 */
package com.lorletec.truthordare.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import utils.NavigationHelper;

public class EditTextTV extends AppCompatEditText {

	public EditTextTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		NavigationHelper.styleEditText(this);
	}
	
	
}
