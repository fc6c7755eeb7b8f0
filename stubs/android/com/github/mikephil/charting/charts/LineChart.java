// Stand-in for the 2.x line-chart library the app was built with: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

/**
 * Draws its data set as a line through its points over the x labels; other settings are kept as
 * set.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    private String description;
    private float descriptionTextSize;
    private String noDataTextDescription;
    private boolean touchEnabled;
    private boolean dragEnabled;
    private boolean scaleEnabled;
    private boolean pinchZoom;
    private float scaleMinX;
    private float scaleMinY;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDescriptionTextSize(float size) {
        this.descriptionTextSize = size;
    }

    public void setNoDataTextDescription(String text) {
        this.noDataTextDescription = text;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setScaleMinima(float scaleX, float scaleY) {
        this.scaleMinX = scaleX;
        this.scaleMinY = scaleY;
    }

    /**
     * Draws at once; there is no animation.
     */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data set this stub draws nothing at all, where the library shows its no-data
        // text.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float textSize = xAxis.getTextSize() * density;
        float pad = 16 * density;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float width = getWidth() - getPaddingRight() - pad - left;
        float height = getHeight() - getPaddingBottom() - pad - textSize * 2 - top;
        List<String> labels = data.getXVals();
        // Every label is drawn, evenly spread, because setSpaceBetweenLabels is not applied as it
        // is in the library.
        float step = width / Math.max(1, labels.size() - 1);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < labels.size(); i++) {
            canvas.drawText(labels.get(i), left + i * step, top + height + textSize * 1.5f, paint);
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        if (entries.isEmpty()) {
            return;
        }
        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (Entry e : entries) {
            min = Math.min(min, e.getVal());
            max = Math.max(max, e.getVal());
        }
        // The y scale always runs from the lowest to the highest value, and the YAxis
        // start-at-zero and minimum settings are ignored, unlike in the library.
        float range = max > min ? max - min : 1;
        // Points are joined by straight segments even when setDrawCubic or setDrawFilled is on,
        // and no legend, description, grid or y labels are drawn.
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float x = left + e.getXIndex() * step;
            float y = top + height - (e.getVal() - min) / range * height;
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        paint.setColor(set.getColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        canvas.drawPath(path, paint);
        if (set.isDrawCirclesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            for (Entry e : entries) {
                canvas.drawCircle(left + e.getXIndex() * step,
                        top + height - (e.getVal() - min) / range * height, set.getCircleSize() * density, paint);
            }
        }
    }
}
