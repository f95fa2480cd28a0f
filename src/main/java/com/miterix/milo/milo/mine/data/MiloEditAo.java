/*
 * Request body shared by MineApi's detail, comment, album, settings, config and delete calls, with
 * paging and deletion fields.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

public class MiloEditAo extends BaseAo {

    public String deleteId;
    public String token;
    public String userId;
    public String newAddress;
    public String device;
    public String consumerUserId;
    public String consumerAppId;
    public Integer pageSize;
    public Integer page;
    // 是否删除全部设备,正常单个删除为1
    public int allAction;

    /**
     * Editable album item whose type defaults to 0 and title to "cece".
     */
    public static class EditItem {
        public Integer type = 0;
        public String title = "cece";
        public String id;
        public String videoAddress;
        public String address;
        public Integer flag;
        public Integer sort;
    }
}
