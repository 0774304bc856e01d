/*
 * A white title bar with three buttons: back on the left, close right beside it, and refresh on
 * the right. Each button is an ImageView whose drawable is found by name, and its clicks go to the
 * optional TitleBarCallback. All sizes are dp values multiplied by the screen density in the
 * constructor. dispatchDraw adds a thin translucent line along the bottom edge after the children
 * are drawn.
 */
package com.fenvezo.polyunion.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TitleBarView extends FrameLayout {

    public interface TitleBarCallback {
        void onCloseClick();
        void onRefreshClick();
        void onBackClick();
    }

    private float density = 1;
    private int buttonWidth = 0;
    private int buttonHeight = 0;

    private int leftPadding = 0;
    private int rightPadding = 0;
    private int titleBarHeight = 0;
    private int verticalPadding = 0;

    /**
     * ARGB black with alpha 0x20, drawn as the bottom divider.
     */
    private int lineColor = 0x20000000;

    private TitleBarCallback callback;

    private Paint linePaint;

    private ImageView closeView, refreshView, backView;

    /**
     * Returns the density-scaled height computed in the constructor.
     */
    public int getTitleBarHeight() {
        return titleBarHeight;
    }

    public void setTitleBarCallback(TitleBarCallback callback) {
        this.callback = callback;
    }

    public TitleBarView(Context context) {
        super(context);

        this.setBackgroundColor(Color.WHITE);

        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;

        // Example: at density 2.0 the bar is 84px high and each button is 80x84px. The int casts
        // truncate, so density 2.75 gives 115px for 42dp (115.5).
        titleBarHeight = (int)(42*density);
        buttonWidth = (int)(40*density);
        buttonHeight = (int)(42*density);
        leftPadding = (int)(8*density);
        rightPadding = (int)(8*density);
        verticalPadding = (int)(9*density);

        // Padding on the bar itself moves back 8dp in from the left edge and refresh 8dp in from
        // the right; each button repeats the same padding around its own image.
        this.setPadding(leftPadding, 0, rightPadding, 0);

        // 返回按钮
        String drawableName = "back";
        // getIdentifier returns 0 when the app package has no drawable of that name; the button is
        // still added and stays clickable.
        int backResId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());
        backView = new ImageView(context);
        backView.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
        backView.setImageResource(backResId);
        backView.setScaleType(ImageView.ScaleType.FIT_XY);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, clicks are ignored.
                if (callback != null) callback.onBackClick();
            }
        });
        LayoutParams backParams = new LayoutParams(buttonWidth, buttonHeight);
        backParams.gravity = Gravity.CENTER_VERTICAL;
        this.addView(backView, backParams);

        // 关闭按钮
        drawableName = "close";
        int closeResId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());
        closeView = new ImageView(context);
        closeView.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
        closeView.setImageResource(closeResId);
        closeView.setScaleType(ImageView.ScaleType.FIT_XY);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onCloseClick();
            }
        });
        LayoutParams closeParams = new LayoutParams(buttonWidth, buttonHeight);
        closeParams.gravity = Gravity.CENTER_VERTICAL;
        // A FrameLayout stacks its children at the same origin, so a left margin of one button
        // width places close directly to the right of back.
        closeParams.leftMargin = buttonWidth;
        this.addView(closeView, closeParams);

        // 刷新按钮
        drawableName = "refrush";
        int refreshResId = resources.getIdentifier(drawableName, "drawable", context.getPackageName());
        refreshView = new ImageView(context);
        refreshView.setImageResource(refreshResId);
        refreshView.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
        refreshView.setScaleType(ImageView.ScaleType.FIT_XY);
        refreshView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) callback.onRefreshClick();
            }
        });
        LayoutParams refreshParams = new LayoutParams(buttonWidth, buttonHeight);
        // RIGHT gravity pins refresh to the right edge, inside the bar's right padding.
        refreshParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        this.addView(refreshView, refreshParams);

        linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        // Drawn on row h-1, the last pixel row, after super.dispatchDraw, so the line is painted
        // over any child that reaches the bottom.
        canvas.drawLine(0, h-1, w, h-1, linePaint);
    }
}
