package com.miterix.milo.milo.mine.data;

import com.miterix.milo.common.user.BaseAo;

/**
 * fileName is the target path in storage, as in the example below.
 */
public class MiloOssTokenAo extends BaseAo {

    /**
     * {
     * "fileName": "/user/avatar/test.jpg", //上传文件路径
     * "configId": "id",
     * "countryCode": "US" //国家码
     * }
     */
    public String fileName;
    public String configId;
    public String countryCode;

}
