package com.miterix.milo.milo.mine.data;

import java.io.Serializable;

/**
 * 评论
 */
public class MiloCommentBean implements Serializable {
    /** 评论内容 */
    public String content;
    /** 评论起始时间 */
    public String timestamp;
    /** 评论人的昵称 */
    public String nickname;
    /** 评论人头像 */
    public String headImg;
    /** 好评 */
    public int recommend;
}
