package com.ixnevio.sdk.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the SDK screens that SwitchView holds: it inflates init's layout into itself and
 * handles the clicks of its buttons.
 */
public abstract class SelectView extends FrameLayout implements View.OnClickListener {

	public SelectView(Context context) {
		super(context);
	}

	protected void init(int vid) {
		LayoutInflater.from(getContext()).inflate(vid, this, true);
	}

	/** Called by SwitchView each time this screen is shown. */
	public void show(String extra) {
	}
}
