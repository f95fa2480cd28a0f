/*
 * Request that carries a user's secret and album picture lists for an edit.
 */
package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

import java.util.List;

public class MiloEventPhotoEdit extends BaseAo {

    public List<MiloSecretPicBean> secrets;
    public List<MiloSecretPicBean> albums;

}
