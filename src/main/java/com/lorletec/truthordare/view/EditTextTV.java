package com.lorletec.truthordare.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.j_2;

import utils.NavigationHelper;

public class EditTextTV extends j_2 {

	public EditTextTV(Context context, AttributeSet attrs) {
		super(context, attrs);
		NavigationHelper.styleEditText(this);
	}
	
	
}
