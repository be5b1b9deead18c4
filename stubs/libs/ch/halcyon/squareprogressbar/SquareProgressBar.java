// Stand-in for ch.halcyon's SquareProgressBar (no registry serves it): an ImageView framed by a
// square outline drawn clockwise from the top centre in proportion to the progress (0-100).
// Opacity makes the image fade in with the progress; clear-on-hundred drops the outline at 100.
package ch.halcyon.squareprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SquareProgressBar extends RelativeLayout {
    private final ImageView imageView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float strokeWidth;
    private int progress;
    private boolean opacity;
    private boolean clearOnHundred;

    public SquareProgressBar(Context context) {
        this(context, null);
    }

    public SquareProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.GREEN);
        setWillNotDraw(false);
    }

    public ImageView getImageView() {
        return imageView;
    }

    /** Outline colour as a colour string, e.g. "#00737E". */
    public void setColor(String colour) {
        paint.setColor(Color.parseColor(colour));
        invalidate();
    }

    public void setOpacity(boolean opacity) {
        this.opacity = opacity;
        setProgress(progress);
    }

    public void setClearOnHundred(boolean clearOnHundred) {
        this.clearOnHundred = clearOnHundred;
        invalidate();
    }

    public void setRoundedCorners(boolean roundedCorners) {
        paint.setPathEffect(roundedCorners ? new CornerPathEffect(2 * strokeWidth) : null);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        imageView.setAlpha(opacity ? this.progress / 100f : 1f);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (progress == 0 || (clearOnHundred && progress == 100)) return;
        float half = strokeWidth / 2, right = getWidth() - half, bottom = getHeight() - half;
        Path outline = new Path();
        outline.moveTo(getWidth() / 2f, half);
        outline.lineTo(right, half);
        outline.lineTo(right, bottom);
        outline.lineTo(half, bottom);
        outline.lineTo(half, half);
        outline.close();
        PathMeasure measure = new PathMeasure(outline, false);
        Path done = new Path();
        measure.getSegment(0, measure.getLength() * progress / 100f, done, true);
        canvas.drawPath(done, paint);
    }
}
