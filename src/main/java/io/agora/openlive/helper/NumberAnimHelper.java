/*
 * Drives a TextView with ValueAnimators and a caller-supplied Handler: a 5000 ms count from 0 to a
 * random target, then a chain in which each Handler post, 1500 ms later, starts a 1000 ms animator
 * whose end posts the next step. Two parallel pairs exist, startRandomCount with startJitterLoop
 * for targets in the thousands and startSimpleCount with startSimpleJitterLoop for targets from
 * 100 to 200. The current value lives only in the TextView's text, which each step parses back,
 * and every update listener except startSimpleCount's shows negative values as 0. The Handler must
 * run on the thread that owns the view.
 */
package io.agora.openlive.helper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.widget.TextView;

import java.util.Random;

// Counts a TextView up to a random number, then keeps it jittering around that value
public class NumberAnimHelper {

    public static void startRandomCount(Handler handler, TextView textView) {

        Random random = new Random();
        // nextInt(4953) yields 0 to 4952 and % 2608 folds that to 0 to 2607, so the target spans
        // 2346 to 4953; remainders up to 2344 come from two inputs, making targets up to 4690
        // twice as likely, e.g. 3000 gives 392, then 2738.
        int randomFinalLoc = random.nextInt(4953) % 2608 + 2346;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, randomFinalLoc);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textView != null) {
                    String strVal = animation.getAnimatedValue().toString();
                    int val = 0;

                    try {
                        if (Integer.parseInt(strVal) >= 0) {
                            val = Integer.parseInt(strVal);
                        }
                    } catch (Exception e) {
                    }
                    textView.setText(String.valueOf(val));
                }
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The first jitter step is posted without the attachment check that later steps
                // apply.
                startJitterLoop(handler, textView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Every 1.5 s, moves the shown number by a small random step over 1 second. The end of each
     * step schedules the next one while the view is attached to a window, so the loop runs until the
     * handler's callbacks are removed or the view is detached.
     */
    public static void startJitterLoop(Handler handler, TextView textView) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // nextInt(20) draws 0 to 19 and even draws are negated, so steps are 0, −2 … −18
                // downward or +1 … +19 upward; e.g. 6 moves down 6, 7 moves up 7.
                int randomVal = random.nextInt(20);
                if (randomVal % 2 == 0) {
                    randomVal = -randomVal;
                }

                String currText = textView.getText().toString();
                // The view must still hold a plain integer when this runs; any other text makes
                // parseInt throw NumberFormatException out of the Runnable.
                int curVal = Integer.parseInt(currText);

                ValueAnimator valueAnimator = ValueAnimator.ofInt(curVal, curVal + randomVal);
                valueAnimator.setDuration(1000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (textView != null) {
                            String strVal = animation.getAnimatedValue().toString();
                            int val = 0;
                            try {
                                // A step may cross zero, e.g. 5 with a step of −8 animates toward
                                // −3, which is shown as 0, and that 0 is what the next step
                                // parses.
                                if (Integer.parseInt(strVal) >= 0) {
                                    val = Integer.parseInt(strVal);
                                }
                            } catch (Exception e) {
                            }
                            textView.setText(String.valueOf(val));
                        }
                    }
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A detached view ends the chain after the current step, and nothing here
                        // restarts it on re-attachment.
                        if (textView.isAttachedToWindow()) {
                            startJitterLoop(handler, textView);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            }
        }, 1500);
    }


    /**
     * Same scheme as startRandomCount with a target from 100 to 200 and startSimpleJitterLoop for
     * the follow-up steps; its update listener writes the raw animated value.
     */
    public static void startSimpleCount(Handler handler, TextView textView) {

        Random random = new Random();
        // nextInt(200) yields 0 to 199 and % 101 folds it to 0 to 100, so the target spans 100 to
        // 200 with 199 and 200 half as likely as the rest; e.g. 150 gives 49, then 149.
        int randomFinalLoc = random.nextInt(200) % 101 + 100;

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, randomFinalLoc);
        valueAnimator.setDuration(5000);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (textView != null)
                    textView.setText(animation.getAnimatedValue().toString());
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                startSimpleJitterLoop(handler, textView);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    /**
     * Same step chain as startJitterLoop with smaller steps, but it reposts after every step
     * without checking that the view is attached, so detaching the view does not end it.
     */
    private static void startSimpleJitterLoop(Handler handler, TextView textView) {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Random random = new Random();
                // Even draws give steps of 0, −2, −4, −6 or −8, odd draws +1 to +9; e.g. 4 moves
                // the number down by 4.
                int randomVal = random.nextInt(10);
                if (randomVal % 2 == 0) {
                    randomVal = -randomVal;
                }

                String currText = textView.getText().toString();
                int curVal = Integer.parseInt(currText);

                ValueAnimator valueAnimator = ValueAnimator.ofInt(curVal, curVal + randomVal);
                valueAnimator.setDuration(1000);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (textView != null) {
                            String strVal = animation.getAnimatedValue().toString();
                            int val = 0;
                            try {
                                if (Integer.parseInt(strVal) >= 0) {
                                    val = Integer.parseInt(strVal);
                                }
                            } catch (Exception e) {
                            }
                            textView.setText(String.valueOf(val));
                        }
                    }
                });

                valueAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        startSimpleJitterLoop(handler, textView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                valueAnimator.start();
            }
        }, 1500);
    }
}
