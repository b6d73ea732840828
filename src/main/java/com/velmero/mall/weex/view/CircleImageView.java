/*
 * Draws an image view's picture clipped to a circle with antialiased bitmap filtering. The circle
 * is centred in the view, and its radius is half the smaller side.
 */
package com.velmero.mall.weex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Region;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class CircleImageView extends AppCompatImageView {

    private Paint paint = null;
    /**
     * The draw filter turns on antialiasing and bitmap filtering while the circle clip is in
     * effect, smoothing the edge of the cut.
     */
    private PaintFlagsDrawFilter pfdf = null;
    /**
     * The clip path is built once on the first draw from the size at that moment and then reused
     * on later draws.
     */
    private Path path = null;

    public CircleImageView(Context context) {
        super(context);
        init(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        pfdf = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // A transparent background keeps the corners outside the circle from showing a fill
        // colour.
        this.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getWidth();
        int height = this.getHeight();
        if(null == path){
            //新建一个路径
            path = new Path();
            // For a 200x100 view, the circle is centred at (100, 50) with radius 50.
            path.addCircle(width / 2.0F, height / 2.0F, Math.min(width / 2.0F, height / 2.0F), Path.Direction.CCW);
            path.close();
        }

        //保存绘图前Canvas的状态
        int saveCount = canvas.save();
        canvas.setDrawFilter(pfdf);
        canvas.clipPath(path, Region.Op.INTERSECT);
        // The parent draws the image after the clip is set, so only pixels inside the circle
        // appear.
        super.onDraw(canvas);
        //恢复绘图前Canvas的状态
        canvas.restoreToCount(saveCount);
    }

}
