/*
 * Serializable holder with public string fields only: app id, id, status and user id.
 */
package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 主播状态同步
 */

public class AnchorStatus implements Serializable {
    public String appId;
    public String id;
    public String status;
    public String userId;
}
