/*
 * Animates a text view so its number counts up from zero to a target. A caller picks a target
 * through one of the setTarget methods, which also chooses integer or float mode, then may set a
 * duration and an end listener, then calls start. start launches a ValueAnimator whose update
 * listener rewrites the text on each frame. On the final frame the listener marks the view stopped
 * and calls the end listener. Float text can pass through a DecimalFormat that all instances
 * share.
 */
package com.miterix.milo.milo.widget.risetext;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class RiseNumberTextView extends AppCompatTextView implements RiseNumberControl {

    private static final int STOPPED = 0;
    private static final int RUNNING = 1;
    /**
     * Upper bounds for 1 to 10 decimal digits, read by digitCount; the last entry is
     * Integer.MAX_VALUE, so the scan ends by index 9 for any int.
     */
    static final int[] DIGIT_THRESHOLDS = {9, 99, 999, 9999, 99999, 999999, 9999999,
            99999999, 999999999, Integer.MAX_VALUE};
    /**
     * Guards start: it becomes RUNNING before the animator starts and returns to STOPPED only from
     * the update listener on the last frame, so start calls during a run are ignored.
     */
    private int state = STOPPED;
    private float startValue;//开始值，默认为0
    private float targetValue;//结束值
    private long duration = 1000;//动画持续的时间
    /**
     * 动画类型：1为整型，2为浮点型
     */
    private int mode = 2;
    /**
     * Read only in float mode: true formats each frame with "##0.00", false shows the float's own
     * toString.
     */
    private boolean formatDecimal = true;
    private OnEndListener endListener = null;//结束监听器

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否运行中
     *
     * @return
     */
    public boolean isRunning() {
        return state == RUNNING;
    }

    /**
     * Counts from startValue to targetValue over duration ms. With formatDecimal the text is shown
     * with the shared "##0.00" formatter, which rounds down; without it, as the plain value.
     */
    private void animateFloat() {
        final ValueAnimator animator = ValueAnimator.ofFloat(startValue, targetValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (formatDecimal) {
                    setText(getFormatter("##0.00").format(Double.parseDouble(animation.getAnimatedValue().toString())));
                    if (animation.getAnimatedValue().toString().equalsIgnoreCase(targetValue +
                            "")) {
                        setText(getFormatter("##0.00").format(Double.parseDouble(targetValue + "")));
                    }

                } else {
                    setText(animation.getAnimatedValue().toString());
                    if (animation.getAnimatedValue().toString().equalsIgnoreCase(targetValue +
                            "")) {
                        setText(targetValue + "");
                    }

                }

                // The fraction reaches 1 on the last update, after that frame's text is set, so
                // the run ends and the listener is notified here.
                if (animation.getAnimatedFraction() >= 1) {
                    state = STOPPED;
                    if (endListener != null)
                        endListener.onAnimationEnd();
                }
            }
        });

        animator.start();
    }

    private void animateInt() {
        // Both ends are cast to int; startValue is 0 after every setter and setTargetInt stores an
        // int, so nothing is lost.
        final ValueAnimator animator = ValueAnimator.ofInt((int) startValue, (int) targetValue);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {


                setText(animation.getAnimatedValue().toString());

                if (animation.getAnimatedFraction() >= 1) {
                    state = STOPPED;
                    if (endListener != null)
                        endListener.onAnimationEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Get the minimum number of digits needed to store a value(portrayed by
     * the value). And return it.
     *
     * @param value The value whose digit number is needed to get.
     * @return the minimum number of digits needed to store a value(portrayed by the value)
     */
    static int digitCount(int value) {
        // Scans the thresholds upward: for 150 it passes 9 and 99 and stops at 999 with digit 2,
        // returning 3. Zero and negative values stop at once and give 1.
        int digit = 0;
        while (value > DIGIT_THRESHOLDS[digit]) digit++;
        return digit + 1;
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void start() {
        if (!isRunning()) {
            // Set before the animator starts, so a second start call made at once is ignored.
            state = RUNNING;


            if (mode == 1) {//整型
                animateInt();
            } else {//浮点型
                animateFloat();
            }
        }
    }

    @Override
    public RiseNumberTextView setTargetWithFormat(float value, boolean formatDecimal) {
        // Each setter resets startValue to 0, so every run counts up from zero whatever text is
        // already shown.
        targetValue = value;
        this.formatDecimal = formatDecimal;
        mode = 2;
        startValue = 0;
        return this;
    }

    @Override
    public RiseNumberTextView setTargetFloat(float value) {
        System.out.println(value);
        targetValue = value;
        mode = 2;
        startValue = 0;

        return this;
    }
    @Override
    public RiseNumberTextView setTargetInt(int value) {
        targetValue = value;
        // Selects animateInt in start; the float setters put it back to 2.
        mode = 1;

        startValue = 0;
        return this;
    }
    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(OnEndListener callback) {
        this.endListener = callback;
    }


    /**
     * 结束监听器
     */
    public interface OnEndListener {
        void onAnimationEnd();
    }


    /**
     * Static, so every RiseNumberTextView shares one formatter object.
     */
    private static DecimalFormat FORMATTER = null;

    /**
     * 统一管理 返回实例
     *
     * @param regex 格式模板
     * @return
     */
    public static DecimalFormat getFormatter(String regex) {
        // Created on first use; rounding mode and pattern are applied again on every call, so the
        // returned object follows the pattern just passed. With FLOOR, 3.456 gives "3.45" and
        // -1.234 gives "-1.24".
        if (FORMATTER == null) {
            FORMATTER = new DecimalFormat();
        }
        FORMATTER.setRoundingMode(RoundingMode.FLOOR);// 向下取整
        FORMATTER.applyPattern(regex);
        return FORMATTER;
    }




}
