/*
 * Shows a verification code as six separate slots, each a TextView with its own cursor view, while
 * the typed text lives in one EditText from the inflated layout. initView looks up the views, and
 * bindListeners wires them: a delayed call and a tap on the slots row bring up the soft keyboard,
 * a TextWatcher copies characters into slots and reports changes, and an Rx interval blinks the
 * cursor of the next empty slot. codeLength is the state shared between the watcher, which writes
 * it, and the blink timer, which reads it. The timer starts at construction, is restarted on
 * attach only when missing or disposed, and is disposed on detach.
 */
package com.miterix.milo.milo.login;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miterix.milo.milo.AppResources;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

/**
 * @Description: 验证码输入框
 */
public class MiloVerifyCodeEditText extends FrameLayout {
    private String TAG = "VerifyCodeEditText";
    private LinearLayout codesLayout;
    private TextView codeText0, codeText1, codeText2, codeText3, codeText4, codeText5;
    private View cursor0, cursor1, cursor2, cursor3, cursor4, cursor5;
    private EditText codeInput;
    /**
     * Blink phase: true means the next tick hides the active cursor, and false means it shows it;
     * the value flips after every tick.
     */
    private boolean cursorVisible = true;
    /**
     * Handle of the blink subscription; onAttachedToWindow checks it to avoid a second timer, and
     * onDetachedFromWindow disposes it.
     */
    private Disposable cursorBlinkDisposable;
    /**
     * Length of codeInput's text, written by the TextWatcher and read by the blink timer to pick
     * which cursor blinks; at 6 all cursors are hidden.
     */
    private int codeLength = 0;

    private OnInputListener inputListener;

    /**
     * onTextChanged2 receives every change after the slots are updated; onCodeComplete receives
     * the whole text only when the switch reaches length six.
     */
    public interface OnInputListener {
        public void onTextChanged2(CharSequence s, int start, int before, int count);

        public void onCodeComplete(String code);
    }

    public void setOnInputListener(OnInputListener inputListener) {
        this.inputListener = inputListener;
    }

    public MiloVerifyCodeEditText(Context context) {
        super(context);
        initView();
    }

    public MiloVerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MiloVerifyCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * 初始化
     */

    private void initView() {
        // Inflates the layout with this view as the parent, so the children are attached here and
        // v is this view itself.
        View v = LayoutInflater.from(getContext()).inflate(AppResources.LayoutIds.edittext_verification_code, this);
        codesLayout = v.findViewById(AppResources.ViewIds.ll_codes);
        codeInput = v.findViewById(AppResources.ViewIds.v_edit_codeNum);
        codeText0 = v.findViewById(AppResources.ViewIds.tv_code0);
        codeText1 = v.findViewById(AppResources.ViewIds.tv_code1);
        codeText2 = v.findViewById(AppResources.ViewIds.tv_code2);
        codeText3 = v.findViewById(AppResources.ViewIds.tv_code3);
        codeText4 = v.findViewById(AppResources.ViewIds.tv_code4);
        codeText5 = v.findViewById(AppResources.ViewIds.tv_code5);
        cursor0 = v.findViewById(AppResources.ViewIds.v_cursor0);
        cursor1 = v.findViewById(AppResources.ViewIds.v_cursor1);
        cursor2 = v.findViewById(AppResources.ViewIds.v_cursor2);
        cursor3 = v.findViewById(AppResources.ViewIds.v_cursor3);
        cursor4 = v.findViewById(AppResources.ViewIds.v_cursor4);
        cursor5 = v.findViewById(AppResources.ViewIds.v_cursor5);
        // bindListeners uses codesLayout, codeInput and the slot views, so it runs only after
        // every lookup.
        bindListeners();
    }

    /**
     * 光标闪动
     */
    private void startCursorBlink() {
        // Ticks every 800 ms and is observed on the main thread, so each tick can change view
        // visibility directly; the first tick arrives after 800 ms.
        cursorBlinkDisposable = Observable.interval(800, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                       @Override
                       public void accept(Object aLong) throws Exception {
                           updateCursor((Long) aLong);
                       }

                       public void updateCursor(Long aLong) throws Exception {
                           // Only the cursor at index codeLength blinks and all others are hidden,
                           // e.g. with two characters typed, cursor2 alternates between hidden and
                           // shown on each tick. At 6 every cursor is hidden; a length above 6
                           // matches no case and leaves visibility as it is.
                           switch (codeLength) {
                               case 0:
                                   cursor0.setVisibility(cursorVisible ? GONE : VISIBLE);
                                   cursor1.setVisibility(GONE);
                                   cursor2.setVisibility(GONE);
                                   cursor3.setVisibility(GONE);
                                   cursor4.setVisibility(GONE);
                                   cursor5.setVisibility(GONE);
                                   break;
                               case 1:
                                   cursor0.setVisibility(GONE);
                                   cursor1.setVisibility(cursorVisible ? GONE : VISIBLE);
                                   cursor2.setVisibility(GONE);
                                   cursor3.setVisibility(GONE);
                                   cursor4.setVisibility(GONE);
                                   cursor5.setVisibility(GONE);
                                   break;
                               case 2:
                                   cursor0.setVisibility(GONE);
                                   cursor1.setVisibility(GONE);
                                   cursor2.setVisibility(cursorVisible ? GONE : VISIBLE);
                                   cursor3.setVisibility(GONE);
                                   cursor4.setVisibility(GONE);
                                   cursor5.setVisibility(GONE);
                                   break;
                               case 3:
                                   cursor0.setVisibility(GONE);
                                   cursor1.setVisibility(GONE);
                                   cursor2.setVisibility(GONE);
                                   cursor3.setVisibility(cursorVisible ? GONE : VISIBLE);
                                   cursor4.setVisibility(GONE);
                                   cursor5.setVisibility(GONE);
                                   break;
                               case 4:
                                   cursor0.setVisibility(GONE);
                                   cursor1.setVisibility(GONE);
                                   cursor2.setVisibility(GONE);
                                   cursor3.setVisibility(GONE);
                                   cursor4.setVisibility(cursorVisible ? GONE : VISIBLE);
                                   cursor5.setVisibility(GONE);
                                   break;
                               case 5:
                                   cursor0.setVisibility(GONE);
                                   cursor1.setVisibility(GONE);
                                   cursor2.setVisibility(GONE);
                                   cursor3.setVisibility(GONE);
                                   cursor4.setVisibility(GONE);
                                   cursor5.setVisibility(cursorVisible ? GONE : VISIBLE);
                                   break;
                               case 6:
                                   cursor0.setVisibility(GONE);
                                   cursor1.setVisibility(GONE);
                                   cursor2.setVisibility(GONE);
                                   cursor3.setVisibility(GONE);
                                   cursor4.setVisibility(GONE);
                                   cursor5.setVisibility(GONE);
                                   break;
                           }
                           // Flipped on every tick, whichever case ran, so the phase keeps
                           // alternating even when no cursor changes.
                           cursorVisible = !cursorVisible;
                       }
                   }
                );
    }


    /**
     * 绑定监听
     */
    private void bindListeners() {
        // 显示键盘
        postDelayed(new Runnable() {
            // Asks for the keyboard 500 ms after bindListeners runs rather than during
            // construction.
            @Override
            public void run() {
                showSoftInput();
            }
        }, 500);
        // 点击框框的时候
        codesLayout.setOnClickListener(new OnClickListener() {
            // Tapping anywhere on the slots row refocuses codeInput and asks for the keyboard
            // again.
            @Override
            public void onClick(View v) {
                showSoftInput();
            }
        });
        //光标闪动
        startCursorBlink();
        // 文本监听
        codeInput.addTextChangedListener(new TextWatcher() {
            // 改变的时候
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Updated before any slot changes so the next blink tick targets the new position.
                codeLength = s.length();
                // 判断长度
                if (s.length() > 0) {

                    String str = s.toString();
                    // 切割成单个的字符，我输入的验证码只有6位（根据自己的业务需求进行更改）
                    char[] chars = new char[str.length()];
                    chars = str.toCharArray();

                    // 显示
                    switch (str.length()) {
                        // Each case for lengths 1 to 5 fills only the slot of the last character,
                        // clears the slot after it and shows the next cursor. On deletion the same
                        // step blanks the removed slot, e.g. going from "123" to "12" runs case 2,
                        // rewriting slot 1 and clearing slot 2.
                        case 1:
                            if ("" + chars[0] != null) {
                                codeText0.setText(String.valueOf(chars[0]));
                                codeText1.setText("");
                                cursor0.setVisibility(GONE);
                                cursor1.setVisibility(VISIBLE);
                                cursor2.setVisibility(GONE);
                            }
                            break;
                        case 2:
                            if (("" + chars[1]) != null) {
                                codeText1.setText(String.valueOf(chars[1]));
                                codeText2.setText("");
                                cursor1.setVisibility(GONE);
                                cursor2.setVisibility(VISIBLE);
                                cursor3.setVisibility(GONE);
                            }
                            break;
                        case 3:

                            if (("" + chars[2]) != null) {
                                codeText2.setText(String.valueOf(chars[2]));
                                codeText3.setText("");
                                cursor2.setVisibility(GONE);
                                cursor3.setVisibility(VISIBLE);
                                cursor4.setVisibility(GONE);
                            }
                            break;
                        case 4:
                            if (("" + chars[3]) != null) {
                                codeText3.setText(String.valueOf(chars[3]));
                                codeText4.setText("");
                                cursor3.setVisibility(GONE);
                                cursor4.setVisibility(VISIBLE);
                                cursor5.setVisibility(GONE);
                            }
                            break;
                        case 5:
                            if (("" + chars[4]) != null) {
                                codeText4.setText(String.valueOf(chars[4]));
                                codeText5.setText("");
                                cursor4.setVisibility(GONE);
                                cursor5.setVisibility(VISIBLE);
                            }
                            break;
                        // At six characters every slot is rewritten from the text, and the
                        // listener gets the full code before the onTextChanged2 call below.
                        case 6:
                            if (("" + chars[5]) != null) {
                                codeText0.setText(String.valueOf(chars[0]));
                                codeText1.setText(String.valueOf(chars[1]));
                                codeText2.setText(String.valueOf(chars[2]));
                                codeText3.setText(String.valueOf(chars[3]));
                                codeText4.setText(String.valueOf(chars[4]));
                                codeText5.setText(String.valueOf(chars[5]));
                                cursor5.setVisibility(GONE);
                                if (inputListener != null) {
                                    inputListener.onCodeComplete(str);
                                }
                            }
                            break;

                    }
                } else {
                    // Empty text clears the first slot and shows its cursor; deleting the only
                    // character lands here.
                    codeText0.setText("");
                    cursor0.setVisibility(VISIBLE);
                    cursor1.setVisibility(GONE);
                }
                // Called for every change, including empty text and lengths that match no case.
                if (inputListener != null) {
                    inputListener.onTextChanged2(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 显示软键盘
     */
    private void showSoftInput() {
        // Makes codeInput focusable, including in touch mode, and requests focus before asking the
        // InputMethodManager to show the keyboard for it; nothing happens before initView has set
        // codeInput.
        if (codeInput != null) {
            codeInput.setFocusable(true);
            codeInput.setFocusableInTouchMode(true);
            codeInput.requestFocus();

            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(codeInput, 0);
        }
    }


    /**
     * Returns codeInput's full text, which has fewer than six characters if called before the code
     * is complete.
     */
    public String getCodes() {
        return codeInput.getText().toString();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the timer only when none is running, so the subscription created during
        // construction is not doubled on the first attach.
        if (cursorBlinkDisposable == null || cursorBlinkDisposable.isDisposed()) {
            startCursorBlink();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (cursorBlinkDisposable != null) {
            // Stops the interval so ticks no longer touch the views of a detached widget; the next
            // onAttachedToWindow sees the disposed handle and starts a new timer.
            cursorBlinkDisposable.dispose();
        }
        super.onDetachedFromWindow();
    }

}
