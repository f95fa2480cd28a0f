/*
 * Request body for HomeRequests.createFeedback, sent inside a BusinessAo exactly as the caller
 * fills it.
 */
package com.miterix.milo.milo.home.data;

import com.miterix.milo.common.user.BaseAo;

public class FeedbackAo extends BaseAo {
    public String userId;
    public String content;
    public String email;
    public int type;
    public String img;
    public int source;
}
