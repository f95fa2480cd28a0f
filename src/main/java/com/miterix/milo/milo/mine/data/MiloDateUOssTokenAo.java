/*
 * Signed upload-token request by file name; unlike its sibling requests it extends no BaseAo and
 * is only Serializable.
 */
package com.miterix.milo.milo.mine.data;

import java.io.Serializable;

public class MiloDateUOssTokenAo implements Serializable {
    public String sign;
    public String timestamp;
    public String productId;
    public String appKey;
    public String fileName;
    public String privatelyStore;
}
