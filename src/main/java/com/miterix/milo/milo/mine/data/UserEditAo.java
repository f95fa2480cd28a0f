/*
 * Profile edit request carrying avatar, language, sex, nickname, birthday and extended info.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

public class UserEditAo extends BaseAo {


    public String headImg;
    public String lang;
    public Integer sex;
    public String userId;
    public String nickname;
    public String birthday;
    public String extendInfo;

//    {"productId":"","userId":"用户id","appId":"appId","headImg":"头像地址",
//            "lang":"语言码，由那里生成的","nickName":"昵称","nickname":"昵称",
//            "sex":"性别 0男1女","birthday":"yyyy-MM-dd","extendInfo":"扩展数据","appKey":""}

    public UserEditAo() {
        // Clears the inherited productId and appKey, so this request starts without them.
        productId = null;
        appKey = null;
    }
}
