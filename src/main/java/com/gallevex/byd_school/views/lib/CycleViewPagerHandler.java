/*
 * Handler subclass that only stores a Context and adds no message handling.
 */
package com.gallevex.byd_school.views.lib;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {

    Context context;


    public CycleViewPagerHandler(Context context) {
        // The no-argument constructor binds to the calling thread's Looper.
        super();
        this.context = context;
    }
}
