/*
 * Picasso transformation that redraws a bitmap as a rounded rectangle filled from the source
 * pixels, leaving the corners and the margin transparent.
 */
package yo.lib.yogl.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * Rounds the corners of a picture by radius pixels, inset by margin pixels.
 */
public class RoundedTransformation implements Transformation {
    private final int myRadius;
    private final int myMargin;

    public RoundedTransformation(int radius, int margin) {
        myRadius = radius;
        myMargin = margin;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // With margin 2 on a 100 by 60 source the rectangle spans 2 to 98 across and 2 to 58 down;
        // the output keeps the full source size.
        new Canvas(output).drawRoundRect(new RectF(myMargin, myMargin, source.getWidth() - myMargin,
                source.getHeight() - myMargin), myRadius, myRadius, paint);
        // The source is recycled because a new bitmap is returned in its place; Picasso expects
        // that whenever the result differs from the source.
        source.recycle();
        return output;
    }

    @Override
    public String key() {
        // Picasso caches results by this key, so both numbers must be in it: rounded(8,2) and
        // rounded(8,0) produce different images.
        return "rounded(" + myRadius + "," + myMargin + ")";
    }
}
