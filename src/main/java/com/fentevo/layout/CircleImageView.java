/*
 * Paints the drawable inside a circle centred in the view, with the view's smaller side as its
 * diameter, then strokes a ring over the circle's edge. The constructors chain to the last one,
 * which reads the border attributes once. onDraw builds a square bitmap with cropToSquare on every
 * draw and fills the circle with it through a shader.
 */
package com.fentevo.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fentevo.R;

/**
 * An ImageView that draws its picture cropped to a circle, ringed by a border of
 * app:border_width and app:border_color.
 */
public class CircleImageView extends ImageView {

    private final int borderWidth;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
        borderPaint.setColor(a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK));
        a.recycle();
        // With stroke style, drawCircle paints only the ring, not a filled disc.
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        int size = Math.min(getWidth(), getHeight());
        if (size <= 0)
            return;
        // For a 200 x 100 view, size is 100, the centre is (100, 50) and the radius is 50.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = size / 2f;

        if (drawable != null) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(cropToSquare(drawable, size), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.save();
            // The shader's bitmap starts at the canvas origin, so the canvas is first moved to the
            // square's top-left corner, (50, 0) in the example.
            canvas.translate(cx - radius, cy - radius);
            canvas.drawCircle(radius, radius, radius - borderWidth, paint);
            canvas.restore();
        }
        // A stroke is centred on its path. With radius 50 and borderWidth 4, the path at 48 covers
        // 46 to 50, which meets the edge of the picture circle of radius 46.
        if (borderWidth > 0)
            canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
    }

    /**
     * The drawable scaled to fill a size x size square, centred, its overflow cut off.
     */
    private Bitmap cropToSquare(Drawable drawable, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : size;
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : size;
        // The larger factor makes the picture cover the whole square. A 400 x 200 drawable at size
        // 100 gets 0.5 and becomes 200 x 100 at left -50, so its middle shows.
        float scale = Math.max(size / (float) w, size / (float) h);
        int dw = Math.round(w * scale), dh = Math.round(h * scale);
        int left = (size - dw) / 2, top = (size - dh) / 2;
        Rect bounds = drawable.copyBounds();
        drawable.setBounds(left, top, left + dw, top + dh);
        drawable.draw(canvas);
        // Restores the drawable's own bounds, which the view uses outside this method.
        drawable.setBounds(bounds);
        return bitmap;
    }
}
