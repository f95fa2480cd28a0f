/*
 * Serializable profile record made of public fields, with one derived value: getAge turns the
 * birthday text into whole years, returned as a string, and returns "0" whenever no usable past
 * birthday exists.
 */
package io.agora.openlive.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UserInfo implements Serializable {

    public int id;
    public String userId;
    public String appId;
    public String vsId;
    public int channel;
    public String mobile;
    public String nickname;
    public String name;
    public String headImg;
    public String email;
    public String area;
    public String lang;
    public double lat;
    public double lng;
    public int cityId;
    public String cityName;
    public boolean empty;
    public int sex;
    public int status;
    public String source;
    public String countryCode;
    public String device;
    public String birthday;
    public String gmtCreate;
    public String gmtModify;
    public int productId;
    public String extendInfo;
    public String authInfo;
    public String role;

    /**
     * Returns "0" for a null or empty birthday, for text that does not parse, and for a birthday
     * later than now; parse errors are printed and swallowed.
     */
    public String getAge() {
        if (TextUtils.isEmpty(birthday))
            return "0";

        Date d1 = null;
        // Locale.CHINA fixes the parsing rules regardless of the device default; the pattern
        // requires the time part, so a bare date such as yyyy-MM-dd alone fails to parse.
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            d1 = sf.parse(birthday);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        if (d1 == null || cal.getTime().before(d1))
            return "0";

        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH);
        int dayOfMonthNow = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(d1);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH);
        int dayOfMonthBirth = cal.get(Calendar.DAY_OF_MONTH);
        // Starts from the year difference and subtracts one when this year's birth month and day
        // are not reached yet; e.g. 20 years apart, same month, today day 10 and birth day 15
        // gives 19.
        int age = yearNow - yearBirth;
        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                //monthNow==monthBirth
                if (dayOfMonthNow < dayOfMonthBirth) {
                    age--;
                }
            } else {
                age--;
            }
        }

        return "" + age;
    }
}
