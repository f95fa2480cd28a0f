/*
 * Sign-in day cell whose state starts as "2" and dayName as "DAY" until changed.
 */
package com.miterix.milo.milo.home.data;

import java.io.Serializable;

public class SignBean implements Serializable {
    public String num;
    public String state = "2";
    public String dayName = "DAY";

}
