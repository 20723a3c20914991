/*
 * Single-method callback that hands the implementer a View.
 */
package com.selnotor.assetsmonitor_family.common;

import android.view.View;

public interface CallbackInterface {
    void callBack(View view);
}
