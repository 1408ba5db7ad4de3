package io.draveza.service.main.monitor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import io.draveza.service.main.util.ErrorReporter;

/**
 * Draws one shape chosen by shapeType: 0 star, 1 plus, 2 close, 3 info, 4 small plus; other values
 * draw nothing. The view is always square, sized by setSize.
 */
public class ShapeView extends View {

    private Paint paint;
    private int size;
    private DisplayMetrics contentDisplayMetrics;
    private boolean isSetMargin = false;
    private int shapeType;

    public ShapeView(Context context) {
        super(context);
        workOnConstruction();
    }


    private void workOnConstruction() {
        try {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);

            contentDisplayMetrics = this.getContext().getResources().getDisplayMetrics();

            // Software rendering is needed for the setShadowLayer glow on the circles, which
            // hardware acceleration does not draw on shapes on older platforms.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        } catch (Exception e) {
            ErrorReporter.reportException("CustomView init", e);
        }
    }

    private void setMarginView() {
        try {
            int margin;

            // Applied at most once, and only with margin layout params; the 6 px margin on each
            // side adds 12 to the size. Example: 40 dp at density 3 is 120 px, then 132.
            if (!isSetMargin) {
                if (getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams p = ((ViewGroup.MarginLayoutParams) getLayoutParams());
                    margin = 6;
                    p.setMargins(margin, margin, margin, margin);
                    size += margin * 2;
                    // The size changed during measuring, so another layout pass is requested.
                    requestLayout();
                    isSetMargin = true;
                }
            }

        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // plus and close shapes get a margin
        if (shapeType == 1 || shapeType == 2) {
            setMarginView();
        }

        // The measure specs are ignored; width and height are both size.
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        switch (shapeType) {
            case 0:
                setStarView(canvas);
                break;
            case 1:
                setPlusView(canvas);
                break;
            case 2:
                setCloseView(canvas);
                break;
            case 3:
                setInfoView(canvas);
                break;
            case 4:
                setSubPlusView(canvas);
                break;
        }

        super.onDraw(canvas);
    }

    public void setColor(int color){
        this.paint.setColor(color);
    }

    public void setShapeType(int type) {
        this.shapeType = type;
    }

    /**
     * Takes dp and stores pixels, truncated; call before the view is measured.
     */
    public void setSize(float size) {
        this.size = (int) (contentDisplayMetrics.density * size);
    }

    private void setCloseView(Canvas canvas) {
        try {
            // getWidth() / 2 is integer division, so odd widths lose half a pixel.
            float x = getWidth() / 2;
            float y = getHeight() / 2;
            //////////////////////////////////////설정 값///////////////////////////////////////////////////////////////

            int bgRadius = (int) x - 8;  //circle radius
            int strokeWidth = 18;
            int shadowWidth = 12;
            String shadowColor = "#88000000";

            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            // FILL replaces STROKE; drawLine still uses the stroke width.
            paint.setStyle(Paint.Style.FILL);

            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.WHITE);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setStrokeWidth(2);
            bgPaint.setShadowLayer(shadowWidth, 0, 0, Color.parseColor(shadowColor));

            canvas.drawCircle(x, y, bgRadius, bgPaint);

            //x shape
            float currentShage = 0.65f;
            // Each diagonal runs from 0.65 to 1.35 of the centre. Example: width 132 gives x=66,
            // so lines span about 42.9 to 89.1.
            canvas.drawLine(x * currentShage, y * currentShage, x * 1.35f, y * 1.35f, paint);
            canvas.drawLine(x * 1.35f, y * currentShage, x * currentShage, y * 1.35f, paint);

        } catch (Exception e) {
            ErrorReporter.reportException("setCloseView", e);
        }
    }

    private void setInfoView(Canvas canvas) {
        try {
            float x = getWidth() / 2;
            float y = getHeight() / 2;

            //////////////////////////////////////설정 값///////////////////////////////////////////////////////////////

            int color = 0xffffffff;  //shape color
            int strokeWidth = 12;

            Paint mPaint = new Paint();
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);

            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);


            // The background uses the colour from setColor at the full half-width radius.
            canvas.drawCircle(x, y, x, paint); //background

            //info shape
            canvas.drawCircle(x, y * 0.5f, x / 10, mPaint);
            // The bar spans 0.8 to 1.625 of the centre height, below the dot at half height.
            canvas.drawLine(x, y * 0.8f, x, y + y * 0.625f, mPaint);

        } catch (Exception e) {
            ErrorReporter.reportException("setInfoView", e);
        }
    }

    private void setPlusView(Canvas canvas) {
        try {
            float x = getWidth() / 2;
            float y = getHeight() / 2;

            //////////////////////////////////////설정 값///////////////////////////////////////////////////////////////

            int bgRadius = (int) x - 8;  //circle radius
            int strokeWidth = 18;
            int shadowWidth = 12;
            String shadowColor = "#88000000";

            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStyle(Paint.Style.FILL);

            Paint bgPaint = new Paint();
            bgPaint.setColor(Color.WHITE);
            bgPaint.setStyle(Paint.Style.FILL);
            bgPaint.setStrokeWidth(2);
            bgPaint.setShadowLayer(shadowWidth, 0, 0, Color.parseColor(shadowColor));
            bgPaint.setAntiAlias(true);

            canvas.drawCircle(x, y, bgRadius, bgPaint); //background

            //+  shape
            canvas.drawLine(x, y * 0.5f, x, y * 1.5f, paint);
            // Swapping x and y only draws a centred bar because onMeasure keeps the view square.
            canvas.drawLine(y * 0.5f, x, y * 1.5f, x, paint);

        } catch (Exception e) {
            ErrorReporter.reportException("setPlusView", e);
        }
    }

    private void setStarView(Canvas canvas) {
        try {
            float x = getWidth() / 2;

            //////////////////////////////////////설정 값///////////////////////////////////////////////////////////////

            float size = Math.min(getWidth(), getHeight());
            float r = size / 2; //shape size
            // Centres the star horizontally when width exceeds height.
            float offset = x - r;

            paint.setStrokeWidth(size / 17);
            paint.setStyle(Paint.Style.STROKE);

            Path path = new Path();
            path.reset();
            paint.setStyle(Paint.Style.FILL);

            // Five points traced as one filled path make the star; the last lineTo returns to the
            // start.
            path.moveTo(offset + r * 0.5f, r * 0.84f);
            path.lineTo(offset + r * 1.5f, r * 0.84f);
            path.lineTo(offset + r * 0.68f, r * 1.45f);
            path.lineTo(offset + r * 1f, r * 0.5f);
            path.lineTo(offset + r * 1.32f, r * 1.45f);

            path.lineTo(offset + r * 0.5f, r * 0.84f);
            path.close();

            canvas.drawPath(path, paint);

        } catch (Exception e) {
            ErrorReporter.reportException("setStarView", e);
        }
    }

    private void setSubPlusView(Canvas canvas) {
        try {
            float x = getWidth() / 2;
            float y = getHeight() / 2;

            //////////////////////////////////////설정 값///////////////////////////////////////////////////////////////

            int color = 0xffffffff;  //shape color
            int strokeWidth = 10;

            Paint mPaint = new Paint();
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(color);

            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(2);


            canvas.drawCircle(x, y, x, paint); //background

            //+  shape
            canvas.drawLine(x, y * 0.7f, x, y * 1.3f, mPaint);
            canvas.drawLine(y * 0.7f, x, y * 1.3f, x, mPaint);

        } catch (Exception e) {
            ErrorReporter.reportException("setSubPlusView", e);
        }
    }
}
