/*
 * Fills the view with a diagonal two-color gradient clipped to the part of a large circle that
 * covers it, so the bottom edge curves downward toward the middle. Colors come from XML attributes
 * in the constructor, the circle and gradient are rebuilt in onSizeChanged, and onDraw composites
 * the circle and gradient rectangle in an offscreen layer.
 */
package com.miterix.milo.milo.buygold;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.miterix.milo.milo.AppResources;

public class ArcGradientView extends View {

    private Paint mPaint;
    private float radius;
    private Point center;
    private RectF mRect = new RectF();
    private LinearGradient gradient;
    private int mWidth;
    private int mHeight;
    private int startColor;
    private int endColor;

    public ArcGradientView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        init();
    }

    private void init() {
        // Forces software rendering for the whole view, which the xfermode compositing in onDraw
        // then runs under.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        center = new Point();
    }


    private void readAttributes(AttributeSet attrs) {
        // Reads the start and end colors with fixed fallbacks, recycling the array right after.
        TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.ArcGradientView);
        startColor = array.getColor(AppResources.Styleables.ArcGradientView_p_arc_startColor, Color.parseColor("#00B272"));
        endColor = array.getColor(AppResources.Styleables.ArcGradientView_p_arc_endColor, Color.parseColor("#9298FF"));
        array.recycle();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getHeight();
        mWidth = getWidth();
        // A radius of 2w with the center 2w above the bottom puts the circle's lowest point at
        // bottom-center. Example: w=100, h=300 gives center (50,100) and radius 200; at x=0 the
        // circle edge sits at y≈293.6, so the bottom corners are trimmed into an arc.
        radius = 2*mWidth;
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mWidth;
        mRect.bottom = mHeight;
        center.x = mWidth/2;
        center.y = mHeight - 2 * mWidth;
        // Gradient runs from the top-left to the bottom-right corner; MIRROR only affects points
        // beyond that span.
        gradient = new LinearGradient(
                0f,
                0,
                mWidth,
                mHeight,
                startColor,
                endColor,
                Shader.TileMode.MIRROR
        );
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDraw(Canvas canvas) {
        // In the offscreen layer the circle is the destination, and the rect drawn with SRC_IN
        // keeps gradient pixels only where the circle was; clearing the xfermode afterward lets
        // the next frame's circle draw normally.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(center.x, center.y, radius, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        mPaint.setShader(gradient);
        canvas.drawRect(mRect, mPaint);
        mPaint.setXfermode(null);
        canvas.restoreToCount(sc);
    }
}
