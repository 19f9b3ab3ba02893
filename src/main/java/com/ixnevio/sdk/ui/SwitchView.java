package com.ixnevio.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.ixnevio.sdk.utils.BaseHelper;

/**
 * Holds the SDK screens in the order ContainerActivity adds them (0 login, 1 center, 2 pay,
 * 3 register, 4 card pay, 5 bank pay) and shows one at a time.
 */
public class SwitchView extends FrameLayout {
	private int currentIndex = -1;

	public SwitchView(Context context) {
		super(context);
	}

	/**
	 * Shows the screen toFunCode, hiding the others; with isAnim it slides in from the right or
	 * the left.
	 */
	public void selectView(boolean isAnim, boolean fromRight, int fromFunCode, int toFunCode, String extra) {
		if (toFunCode < 0 || toFunCode >= getChildCount()) {
			return;
		}
		currentIndex = toFunCode;
		for (int i = 0; i < getChildCount(); i++) {
			if (i != toFunCode) {
				getChildAt(i).setVisibility(View.GONE);
			}
		}
		SelectView view = (SelectView) getChildAt(toFunCode);
		view.setVisibility(View.VISIBLE);
		view.show(extra);
		if (isAnim) {
			TranslateAnimation slide = new TranslateAnimation(fromRight ? BaseHelper.screenWidth
					: -BaseHelper.screenWidth, 0, 0, 0);
			slide.setDuration(300);
			view.startAnimation(slide);
		}
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public void clear() {
		removeAllViews();
	}
}
