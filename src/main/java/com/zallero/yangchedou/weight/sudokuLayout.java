/*
 * Draws a 3×3 picture board whose eight outer cells form a ring, with an outline around the ring
 * cell chosen by which. init inflates the child images and reads the picture size, frame width and
 * margin from XML attributes. It also precomputes one rectangle for each ring cell. dispatchDraw
 * strokes the chosen rectangle over the children. A caller moves the outline with setWhich, which
 * triggers a redraw. setPic and setCenterPic load the images through Picasso, and the center image
 * takes the start listener.
 */
package com.zallero.yangchedou.weight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zallero.yangchedou.R;
import com.zallero.yangchedou.xl_util.DensityUtil;
import com.squareup.picasso.Picasso;

public class sudokuLayout extends LinearLayout {
    private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv9, soduku_iv;
    /**
     * pic_size, kx_size and margin hold pixel values, converted from dp in init.
     */
    private float size, pic_size, kx_size, margin;
    /**
     * The rectangles run clockwise from the top-left: 0 top-left, 1 top-middle, 2 top-right, 3
     * middle-right, 4 bottom-right, 5 bottom-middle, 6 bottom-left, 7 middle-left.
     */
    private RectF[] arr_rect = new RectF[8];

    private int which;

    private AnimationDrawable ad;

    public sudokuLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public sudokuLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_sudoku, this, true);
        size = getContext().getResources().getDisplayMetrics().widthPixels * 3 / 4;

        final TypedArray array = getResources().obtainAttributes(attrs, R.styleable.sudokuVIew);

        // When the attributes are absent, the defaults are 55 dp for pictures, 3 dp for the frame
        // and 18 dp for the margin.
        pic_size = DensityUtil.dip2px(getContext().getApplicationContext(), array.getInt(11, 55));
        kx_size = DensityUtil.dip2px(getContext().getApplicationContext(), array.getInt(9, 3));
        margin = DensityUtil.dip2px(getContext().getApplicationContext(), array.getInt(10, 18));
        array.recycle();

        // Column c spans from margin + kx_size·(2c+1) + pic_size·c to that value plus pic_size,
        // and rows follow the same rule. With the defaults, the columns span 21–76, 82–137 and
        // 143–198 dp.
        arr_rect[0] = new RectF(margin + kx_size, margin + kx_size, margin + kx_size + pic_size, margin + kx_size + pic_size);
        arr_rect[1] = new RectF(margin + kx_size * 3 + pic_size, margin + kx_size, margin + kx_size * 3 + pic_size * 2, margin + kx_size + pic_size);
        arr_rect[2] = new RectF(margin + kx_size * 5 + pic_size * 2, margin + kx_size, margin + kx_size * 5 + pic_size * 3, margin + kx_size + pic_size);
        arr_rect[3] = new RectF(margin + kx_size * 5 + pic_size * 2, margin + kx_size * 3 + pic_size, margin + kx_size * 5 + pic_size * 3, margin + kx_size * 3 + pic_size * 2);
        arr_rect[4] = new RectF(margin + kx_size * 5 + pic_size * 2, margin + kx_size * 5 + pic_size * 2, margin + kx_size * 5 + pic_size * 3, margin + kx_size * 5 + pic_size * 3);
        arr_rect[5] = new RectF(margin + kx_size * 3 + pic_size, margin + kx_size * 5 + pic_size * 2, margin + kx_size * 3 + pic_size * 2, margin + kx_size * 5 + pic_size * 3);
        arr_rect[6] = new RectF(margin + kx_size, margin + kx_size * 5 + pic_size * 2, margin + kx_size + pic_size, margin + kx_size * 5 + pic_size * 3);
        arr_rect[7] = new RectF(margin + kx_size, margin + kx_size * 3 + pic_size, margin + kx_size + pic_size, margin + kx_size * 3 + pic_size * 2);

        iv1 = (ImageView) view.findViewById(R.id.pic1);
        iv2 = (ImageView) view.findViewById(R.id.pic2);
        iv3 = (ImageView) view.findViewById(R.id.pic3);
        iv4 = (ImageView) view.findViewById(R.id.pic4);
        iv5 = (ImageView) view.findViewById(R.id.pic5);
        iv6 = (ImageView) view.findViewById(R.id.pic6);
        iv7 = (ImageView) view.findViewById(R.id.pic7);
        iv8 = (ImageView) view.findViewById(R.id.pic8);
        iv9 = (ImageView) view.findViewById(R.id.pic9);
        soduku_iv = (ImageView) view.findViewById(R.id.soduku_iv);

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the outline lands on top of the images.
        super.dispatchDraw(canvas);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is two thirds of the frame width, for example 2 px when kx_size is 3 px.
        paint.setStrokeWidth((kx_size * 2) / 3);
        paint.setColor(getResources().getColor(R.color.lbl));

        Path path = new Path();

        // which must be non-negative; the modulo wraps it around the ring, so 10 selects index 2,
        // the top-right cell.
        path.addRect(arr_rect[which % 8], Path.Direction.CCW);

        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        getContext().getResources().getDisplayMetrics();
        // The requested specs are replaced by a fixed 220 dp square. The default geometry needs
        // 2·18 + 6·3 + 3·55 = 219 dp, which fits inside it.
        this.setMeasuredDimension(DensityUtil.dip2px(getContext().getApplicationContext(), 220), DensityUtil.dip2px(getContext().getApplicationContext(), 220));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // soduku_iv's drawable must be an AnimationDrawable, and the animation is started again
        // each time the view is attached.
        ad = (AnimationDrawable) soduku_iv.getDrawable();
        ad.start();
    }

    public void setWhich(int which) {
        this.which = which;
        // invalidate() triggers dispatchDraw, so repeated calls with a growing value move the
        // outline step by step around the ring.
        invalidate();
    }

    public int getWhich() {
        return this.which;
    }

    public void setStartListener(OnClickListener listener) {
        // iv5 is the center cell, which lies outside the highlighted ring.
        iv5.setOnClickListener(listener);
    }


    public void setPic(String url1, String url2, String url3, String url4, String url5,
                       String url6, String url7, String url8) {
        // url1 to url8 go to iv1, iv2, iv3, iv6, iv9, iv8, iv7 and iv4 in that order, with fit()
        // scaling each image to its view's size.
        Picasso.with(getContext()).load(url1).fit().into(iv1);
        Picasso.with(getContext()).load(url2).fit().into(iv2);
        Picasso.with(getContext()).load(url3).fit().into(iv3);
        Picasso.with(getContext()).load(url4).fit().into(iv6);
        Picasso.with(getContext()).load(url5).fit().into(iv9);
        Picasso.with(getContext()).load(url6).fit().into(iv8);
        Picasso.with(getContext()).load(url7).fit().into(iv7);
        Picasso.with(getContext()).load(url8).fit().into(iv4);

        invalidate();
    }

    public void setCenterPic(String url){
        Picasso.with(getContext()).load(url).fit().into(iv5);

        // Redraws the board so the current outline is stroked again over the new images.
        invalidate();
    }
}
