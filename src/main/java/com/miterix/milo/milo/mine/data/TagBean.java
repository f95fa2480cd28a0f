/*
 * Comment tag with its count, ordered by sort ascending; a null sort on either side throws
 * NullPointerException.
 */
package com.miterix.milo.milo.mine.data;

import java.io.Serializable;

public class TagBean implements Serializable, Comparable<TagBean> {
    /** 评论标签名 */
    public String tag;
    /** 该标签被几个人评论次数 */
    public String num;

    public Integer sort;

    @Override
    public int compareTo(TagBean o) {
        return sort.compareTo(o.sort);
    }
}
