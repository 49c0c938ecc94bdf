/*
 * Makes SurfaceViewRender available under this package with the three standard View constructors,
 * each passing its arguments straight to the superclass. The (Context, AttributeSet) form is the
 * one used when the view is inflated from XML.
 */
package im.yixin.tv.yrtc.render;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.AttributeSet;

import com.netease.nrtc.video.render.SurfaceViewRender;

/**
 * 画面的SurfaceView
 */
@Keep
public class YXSurfaceViewRender extends SurfaceViewRender {
    public YXSurfaceViewRender(Context context) {
        super(context);
    }

    public YXSurfaceViewRender(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YXSurfaceViewRender(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
