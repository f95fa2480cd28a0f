/*
 * Control surface for a counting text animation. The setTarget and setDuration methods return the
 * view so calls can be chained, and start then runs the animation they configured.
 */
package com.miterix.milo.milo.widget.risetext;

public interface RiseNumberControl {

    /*
     * 开始动画效果
     */
    void start();

    /*
     * 设置浮点型带格式的结束值
     */
    RiseNumberTextView setTargetWithFormat(float value, boolean keepPoints);

    /*
     * 设置浮点型结束值
     */
    RiseNumberTextView setTargetFloat(float value);

    /*
     * 设置整型结束值
     */
    RiseNumberTextView setTargetInt(int value);


    /*
     * 设置动画持续时间，默认为1000ms
     */
    RiseNumberTextView setDuration(long duration);

    /*
     * 设置结束监听器，实现该接口可在动画结束时做出响应
     */
    void setOnEnd(RiseNumberTextView.OnEndListener callback);
}
