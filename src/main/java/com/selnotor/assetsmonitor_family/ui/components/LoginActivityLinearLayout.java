/*
 * Records on each size change whether the height shrank (displayKeyboard) or grew (hideKeyboard),
 * then passes itself to the registered callback so it can read those flags. The callback is called
 * without a null check, so it has to be set before the view is first sized.
 */
package com.selnotor.assetsmonitor_family.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.selnotor.assetsmonitor_family.common.CallbackInterface;

/**
 * A Linear Layout that detects window size change events.
 */
public class LoginActivityLinearLayout extends LinearLayout {

    private CallbackInterface callbackOnSizeChange;
    private boolean displayKeyboard;
    private boolean hideKeyboard;

    public LoginActivityLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbackOnSizeChange(CallbackInterface callbackOnSizeChange) {
        this.callbackOnSizeChange = callbackOnSizeChange;
    }

    public boolean isDisplayKeyboard() {
        return displayKeyboard;
    }

    public boolean isHideKeyboard() {
        return hideKeyboard;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Equal heights leave both flags false; on the first layout oldh is 0, so any positive
        // height sets hideKeyboard.
        displayKeyboard = (h < oldh);
        hideKeyboard = (h > oldh);

        callbackOnSizeChange.callBack(this);
    }
}
