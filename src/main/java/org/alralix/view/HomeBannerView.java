/*
 * A plain ImageView subclass whose two constructors only pass through, so it can be built in code
 * or inflated from XML.
 */
package org.alralix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 欢迎页的一页图片
 */
public class HomeBannerView extends ImageView {

    public HomeBannerView(Context context) {
        super(context);
    }

    public HomeBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
