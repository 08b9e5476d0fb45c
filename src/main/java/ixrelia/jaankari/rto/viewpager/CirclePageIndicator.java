/*
 * Draws one circle per page of the attached ViewPager's adapter, equally spaced and centred across
 * the view. The circle at currentItem is filled and the others are outlined. The view does not
 * listen to the pager, so its owner must call setViewPager once and then setCurrentItem on each
 * page change to keep the dots current.
 */
package ixrelia.jaankari.rto.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import ixrelia.jaankari.R;

/**
 * One dot for each page of a ViewPager, the current page's dot filled and the others outlined.
 */
public class CirclePageIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int currentItem;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke width only affects the outlined dots. Filled dots use the same colour.
        paint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        paint.setStrokeWidth(2);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        setCurrentItem(viewPager.getCurrentItem());
    }

    public void setCurrentItem(int item) {
        currentItem = item;
        // invalidate schedules onDraw, which reads currentItem, so the change shows on the next
        // frame.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Until a pager with an adapter is attached, nothing is drawn.
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        // Radius and spacing come from the height. For example, height 40 gives radius 10 and step
        // 30. With 3 dots and width 200, the first centre is (200 - 60) / 2 = 70 and the centres
        // are 70, 100 and 130. The gap between circles equals one radius.
        float radius = getHeight() / 4f;
        float step = radius * 3;
        float x = (getWidth() - step * (count - 1)) / 2;
        for (int i = 0; i < count; i++) {
            paint.setStyle(i == currentItem ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
