/*
 * Draws the ImageView's picture through a clip path that is rebuilt on every draw from the current
 * size. It then strokes the same path as the border. The constructor reads the four styleable
 * attributes once into fields and into the stroke paint.
 */
package com.brasavo.waimai_send.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brasavo.waimai_send.R;

/**
 * ImageView whose picture is clipped to rounded corners (corner_radius) or to an oval (oval), with
 * an optional border (border_width, border_color). Used for user avatars.
 */
public class RoundedImageView extends ImageView {

    private float cornerRadius;
    private float borderWidth;
    private int borderColor;
    private boolean oval;
    /**
     * The path, rect and paint are reused on every draw so that onDraw allocates nothing. The path
     * is reset before each use.
     */
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_corner_radius, 0);
        borderWidth = a.getDimension(R.styleable.RoundedImageView_border_width, 0);
        // The border colour defaults to black, but with the default width of 0 no border is drawn.
        borderColor = a.getColor(R.styleable.RoundedImageView_border_color, Color.BLACK);
        oval = a.getBoolean(R.styleable.RoundedImageView_oval, false);
        a.recycle();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setColor(borderColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by half the border width because a stroke is centred on its path.
        // For a 100px view with a 4px border the rect runs from 2 to 98, so the stroke covers 0 to
        // 100 and stays inside the view.
        rect.set(borderWidth / 2, borderWidth / 2, getWidth() - borderWidth / 2, getHeight() - borderWidth / 2);
        clipPath.reset();
        if (oval) {
            clipPath.addOval(rect, Path.Direction.CW);
        } else {
            // With the default radius of 0 this is a plain rectangle.
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        }
        // The clip applies only between save and restore, so it limits the picture. The border
        // drawn after the restore keeps its outer half.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
        if (borderWidth > 0) {
            canvas.drawPath(clipPath, borderPaint);
        }
    }
}
