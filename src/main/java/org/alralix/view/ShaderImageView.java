/*
 * An ImageView that clips its drawing to the largest circle centred in the view, reusing one Path
 * on every draw.
 */
package org.alralix.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片: 只画出视图中间的圆
 */
public class ShaderImageView extends ImageView {

    private final Path path = new Path();

    public ShaderImageView(Context context) {
        super(context);
    }

    public ShaderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore limit the clip to the super.onDraw call, so later drawing on this
        // canvas is not clipped.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
