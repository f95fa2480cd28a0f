/*
 * Serializable user identity record with contact details, a country code and a currency; every
 * field is a String, timestamps included.
 */
package com.ixronia.pay.response;

import java.io.Serializable;

public class SelectPanInfoBean implements Serializable {

    public String id;
    public String cname;
    ///身份证号码
    public String citizenIdNo;
    public String userId;
    public String appId;
    public String gmtCreate;
    public String gmtModify;
    ///电话号码
    public String phoneNumber;
    ///邮箱
    public String email;
    //选择的国家的缩写
    public String districtCode;
    //选择国家的币种
    public String currency;
    public String status;

}
