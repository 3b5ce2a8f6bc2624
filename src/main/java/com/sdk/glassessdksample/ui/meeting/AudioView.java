package com.sdk.glassessdksample.ui.meeting;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the latest audio data it was given as mirrored bars around the middle line. Each byte is
 * read as a level from 0 to 128 (sign ignored); an empty array leaves only the middle line.
 */
public class AudioView extends View {
    private static final int MAX_BARS = 64;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private volatile byte[] waveData = new byte[0];

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#00CCDD"));
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setWaveData(byte[] data) {
        waveData = data != null ? data : new byte[0];
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte[] data = waveData;
        float width = getWidth();
        float centerY = getHeight() / 2f;

        paint.setStrokeWidth(1f * getResources().getDisplayMetrics().density);
        canvas.drawLine(0, centerY, width, centerY, paint);
        if (data.length == 0) {
            return;
        }

        int bars = Math.min(data.length, MAX_BARS);
        float step = width / bars;
        paint.setStrokeWidth(step * 0.6f);
        for (int i = 0; i < bars; i++) {
            // Each bar shows the loudest byte of its share of the data.
            int from = i * data.length / bars;
            int to = Math.max(from + 1, (i + 1) * data.length / bars);
            int level = 0;
            for (int j = from; j < to; j++) {
                level = Math.max(level, Math.abs((int) data[j]));
            }
            float half = Math.max(1f, level / 128f * centerY);
            float x = step * i + step / 2f;
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
