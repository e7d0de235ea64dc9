/*
 * Draws an image with rounded corners by rendering the drawable into an off-screen ARGB bitmap and
 * erasing its corners, rebuilding that bitmap lazily in onDraw only when the update flag is set.
 * Both paints are static, so every instance shares them and each constructor sets them up again.
 */
package com.elnera.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundImage extends ImageView {
 
    static private Paint rect_paint = new Paint();
    static private Paint draw_paint = new Paint();
 
    private Bitmap image = null;
    private boolean update = false;
    /**
     * Hash of the last bitmap passed in; setting a bitmap with the same hash leaves the cached
     * image as it is.
     */
    private int     hashCode = 0;
 
    private static final int BORDER_SIZE = 5;
 
    //생성자
    public RoundImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
 
        //테두리 그리기 페인트 설정
        rect_paint.setColor(Color.WHITE);                    //테두리 색상
        rect_paint.setStyle(Paint.Style.STROKE);             //테두리 스타일
        rect_paint.setDither(true);
        rect_paint.setStrokeCap(Paint.Cap.ROUND);
        rect_paint.setStrokeWidth(BORDER_SIZE*2.0f);         //두께 (굵기)
        // CLEAR mode makes the stroke erase pixels rather than paint white, so the colour set
        // above has no effect.
        rect_paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        rect_paint.setAntiAlias(true);
 
        //그림 그리기 페인트 설정
        draw_paint.setAntiAlias(true);
        draw_paint.setDither(true);
 
        update  = true;
     }
    public RoundImage(Context context) {
        this(context, null);
    }
    public RoundImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
 
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        update = true;
    }
 
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (bitmap != null && bitmap.hashCode() != hashCode) {
            hashCode = bitmap.hashCode();
            update = true;
        }
    }
 
    /**
     * Bitmap.createBitmap rejects a zero width or height, so this must run only after layout has
     * given the view a size.
     */
    public void updateResource() {
        if (image != null) {
            image.recycle();
            image = null;
        }
 
        Drawable drawable = getDrawable();
        if (drawable != null) {
 
            Canvas c = new Canvas();
 
            //변화된 이미지(사각형 모양)를 Bitmap에 그리기
            image = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            // The rect sits 5 px outside every edge and the stroke is 10 px wide, so along
            // straight edges it covers only -10..0 and erases nothing; at a corner the 15 px arc
            // centred at (10,10) clears pixels 10 to 20 px from that centre, such as (0,0),
            // leaving a visible radius of about 10 px.
            c.setBitmap(image);
            drawable.draw(c);
 
            //Bitmap에 둥근 테두리 추가
            c.drawRoundRect(new RectF(-BORDER_SIZE,-BORDER_SIZE, getWidth()+BORDER_SIZE, getHeight()+BORDER_SIZE),
                15.0f, // x 축 모서리 반지름
                15.0f, // y 축 모서리 반지름
                rect_paint);
        }
        update = false;
    }
 
    @Override
    public void onDraw(Canvas canvas) {
        // super.onDraw is never called, so only the cached rounded bitmap appears, drawn at the
        // view's top-left.
        if (update) updateResource();
 
        // 비트맵 그리기 
        if (image != null) {
            canvas.drawBitmap(image, 0.0f, 0.0f, draw_paint);
        }
    }

}
