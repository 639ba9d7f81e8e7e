/*
 * Draws a vector icon into the drawable's bounds by handing a canvas, a rectangle and the
 * drawable's own Paint to a pluggable IconPainter. The static chevron, cross and arc-arrow
 * routines take the same canvas, rect and paint arguments, so a painter can delegate to one of
 * them. setBounds keeps a float copy of the bounds, and draw copies it into a scratch rectangle
 * before each paint, so bounds must be set before the first draw.
 */
package com.android.helix.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IconDrawable extends Drawable {

    /**
     * Callback that does the drawing; the rect it gets is scratch space it may shrink or move, and
     * the paint belongs to the drawable.
     */
    public static interface IconPainter {
        public void drawShape(Canvas canvas, RectF rect, Paint paint);
    }

    private Paint paint = null;
    private RectF bounds = null;
    private IconPainter painter = null;

    /**
     * Reused scratch rectangle, reset from bounds on every draw so painters that inset or offset
     * it never change the stored bounds.
     */
    private RectF drawRect = new RectF(0, 0, 0, 0);

    /**
     * Shrinks rect to its middle third, shifts it left by a quarter of the new width and draws a
     * left-pointing chevron as two round-capped strokes meeting at the centre. For a 0,0 to 90,90
     * rect the inset gives 30..60, the shift of 7.5 gives 22.5..52.5 across, and the strokes run
     * 52.5,30 to 37.5,45 to 52.5,60.
     */
    public static void drawChevron(Canvas canvas, RectF rect, Paint fgPaint, float strokeWidth, int color) {
        // for chevron
        rect.inset(rect.width()/3, rect.height()/3);
        rect.offset(-1f*(rect.width()/4), 0);
        fgPaint.setStrokeWidth(strokeWidth);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);
        // drawLines takes four floats per segment, so the centre point appears twice to join the
        // two strokes.
        float[] pts1 = {
                rect.right, rect.top,
                rect.centerX(), rect.centerY(),
                rect.centerX(), rect.centerY(),
                rect.right, rect.bottom
        };
        fgPaint.setColor(color);
        canvas.drawLines(pts1, fgPaint);
    }

    public static void drawChevron(Canvas canvas, RectF rect, Paint fgPaint, float strokeWidth, String colorString) {
        drawChevron(canvas, rect, fgPaint, strokeWidth, Color.parseColor(colorString));

    }
    /**
     * Draws an X across the middle third of rect with round caps; like the chevron, it insets the
     * caller's rect in place.
     */
    public static void drawCross(Canvas canvas, RectF rect, Paint fgPaint, float strokeWidth, int color){
        fgPaint.setColor(color);
        fgPaint.setStrokeWidth(strokeWidth);
        fgPaint.setStrokeCap(Paint.Cap.ROUND);

        rect.inset(rect.width()/3, rect.height()/3);
        float[] pts2 = {
                rect.left, rect.top,
                rect.right, rect.bottom,
                rect.right, rect.top,
                rect.left, rect.bottom,
        };
        canvas.drawLines(pts2, fgPaint);
    }

    public static void drawCross(Canvas canvas, RectF rect, Paint fgPaint, float strokeWidth, String colorString){
        drawCross(canvas, rect, fgPaint, strokeWidth, Color.parseColor(colorString));

    }
    /**
     * Draws an arc that starts 22.5 degrees clockwise from the right-hand horizontal and sweeps
     * 315 degrees, leaving a 45-degree opening on the right, then a filled triangular head. The
     * head's corner x2,y2 and leg length arrLen come from points on a circle of half the rect
     * width, with angles in radians as Math.cos and Math.sin expect.
     */
    public static void drawArcArrow(Canvas canvas, RectF rect, Paint fgPaint, float strokeWidth, int color){
        fgPaint.setColor(color);
        fgPaint.setStrokeWidth(strokeWidth);
        fgPaint.setStrokeCap(Paint.Cap.BUTT);
        fgPaint.setStyle(Paint.Style.STROKE);
        float radius = (rect.right - rect.left) / 2;
        float centerX = rect.centerX();
        float centerY = rect.centerY();

        float x1 = (float) (centerX + radius * Math.cos(5.495f));
        float x2 = (float) (centerX + radius * Math.cos(5.8875f));
        float y2 = (float) (radius * Math.sin(5.8875f) + centerY);
        float arrLen = rect.right - x1;
        canvas.drawArc(rect, 22.5f, 315, false, fgPaint);
        // The head is filled; the paint keeps this style after the call returns.
        fgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        Path arrowPath = new Path();
        arrowPath.moveTo(x2, y2);
        // Canvas y grows downward, so the legs run up and to the left from x2,y2 by arrLen each,
        // forming a right triangle.
        arrowPath.lineTo(x2, y2-arrLen);
        arrowPath.lineTo(x2-arrLen, y2);
        arrowPath.close();
        canvas.drawPath(arrowPath, fgPaint);

    }
    public static void drawArcArrow(Canvas canvas, RectF rect, Paint fgPaint, float strokeWidth, String colorString){
        drawArcArrow(canvas, rect, fgPaint, strokeWidth, Color.parseColor(colorString));
    }

    /**
     * Starts with an opaque black, anti-aliased paint of stroke width 1; a null painter makes draw
     * do nothing.
     */
    public IconDrawable(IconPainter painter){
        paint = new Paint();
        paint.setARGB(255,0, 0, 0);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        this.painter = painter;
    }

    @Override
    public void draw(Canvas canvas) {
        if (painter != null) {
            drawRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            painter.drawShape(canvas, drawRect, paint);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    /**
     * Keeps a float copy that draw reads; until this runs, bounds is null.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        this.bounds = new RectF(left, top, right, bottom);
    }
}
