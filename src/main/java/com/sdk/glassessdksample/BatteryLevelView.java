/*
 * Draws a battery icon in a custom View: a rounded outline, a small cap on the right, and an inner
 * bar whose width scales with the stored level. setBatteryLevel and setCharging only store state
 * and call invalidate, so onDraw recomputes every shape from the current size and padding on each
 * pass. One RectF and two Paints are reused across all draws; fillPaint is recoloured for the cap
 * and then again for the bar.
 */
package com.sdk.glassessdksample;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 电池图标：外框加电量填充，填充宽度与电量成正比。
 * 充电时填充为绿色，电量不高于20%时为红色，其余为蓝色。
 */
public class BatteryLevelView extends View {
    /**
     * The threshold is inclusive: a level of exactly 20 already selects COLOR_LOW when the battery
     * is not charging.
     */
    private static final int LOW_LEVEL = 20;
    private static final int COLOR_NORMAL = Color.parseColor("#3B82F6");
    private static final int COLOR_CHARGING = Color.parseColor("#22C55E");
    private static final int COLOR_LOW = Color.parseColor("#EF4444");

    /**
     * These are allocated once and reused by onDraw, which overwrites rect before every drawing
     * call.
     */
    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private int batteryLevel = 0;
    private boolean charging = false;

    public BatteryLevelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.parseColor("#9CA3AF"));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置电量，超出 0-100 的值按边界处理
     */
    public void setBatteryLevel(int level) {
        batteryLevel = Math.max(0, Math.min(100, level));
        invalidate();
    }

    public void setCharging(boolean isCharging) {
        charging = isCharging;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // This is the content box after padding. A view laid out with zero or negative inner width
        // or height draws nothing.
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float left = getPaddingLeft();
        float top = getPaddingTop();
        // The stroke grows with height but never drops below 1px. For example, a 100x30 content
        // box gives stroke 3, cap width 10, corner radius 5, and a body that ends 90 from the left
        // edge.
        float stroke = Math.max(1f, height / 10f);
        float capWidth = width / 10f;
        float bodyRight = left + width - capWidth;
        float radius = height / 6f;
        // The outline rect below is inset by half the stroke because a STROKE paint is centred on
        // its path; without the inset, half the border would fall outside the padding box.
        outlinePaint.setStrokeWidth(stroke);

        // 外框
        rect.set(left + stroke / 2, top + stroke / 2, bodyRight - stroke / 2, top + height - stroke / 2);
        canvas.drawRoundRect(rect, radius, radius, outlinePaint);

        // 正极帽
        fillPaint.setColor(outlinePaint.getColor());
        // The cap fills the middle third of the height, from bodyRight to the right content edge.
        // fillPaint was just given the outline colour so the cap matches the frame.
        rect.set(bodyRight, top + height / 3f, left + width, top + height * 2f / 3f);
        canvas.drawRect(rect, fillPaint);

        // 电量填充
        if (batteryLevel > 0) {
            // An inset of 1.5 strokes leaves half a stroke of empty space between the bar and the
            // inner edge of the outline.
            float inset = stroke * 1.5f;
            float innerLeft = left + inset;
            float innerRight = bodyRight - inset;
            // This interpolates linearly across the inner width. With left 0, width 100 and height
            // 30, innerLeft is 4.5 and innerRight 85.5, so a level of 50 ends the bar at 4.5 + 81
            // * 0.5 = 45.
            float fillRight = innerLeft + (innerRight - innerLeft) * batteryLevel / 100f;
            // Charging is tested first, so a level of 10 while charging still gets COLOR_CHARGING.
            // A level of 0 never reaches this point, because no bar is drawn.
            if (charging) {
                fillPaint.setColor(COLOR_CHARGING);
            } else if (batteryLevel <= LOW_LEVEL) {
                fillPaint.setColor(COLOR_LOW);
            } else {
                fillPaint.setColor(COLOR_NORMAL);
            }
            rect.set(innerLeft, top + inset, fillRight, top + height - inset);
            canvas.drawRect(rect, fillPaint);
        }
    }
}
