/*
 * VideoView subclass with no behavior of its own; its three constructors pass straight to
 * VideoView, so it can be built in code or inflated from layout XML.
 */
package com.obvelix.lsmjz.utils.ThreadPoolManager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * The splash video's view, inflated from splash_dialog.
 */
public class CustomVideoView extends VideoView {

    public CustomVideoView(Context context) {
        super(context);
    }

    public CustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
