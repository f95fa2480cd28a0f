package com.miterix.milo.milo.mine.data;

import java.io.Serializable;

/**
 * Upload credentials returned by getOssToken and getDateOssToken. The meaning of accessKey and
 * accessSecret depends on ossType.
 */
public class MiloOssToken implements Serializable {


    /** 上传地址 */
    public String uploadHost;
    /** 域名 */
    public String domain;

    public String region;
    /** bucket名称 */
    public String bucket;
    /** 文件路径  {日期}/{文件名} */
    public String filePath;
    /** 资源访问路径 */
    public String accessUrl;
    /** accessKey，华为云的agency_name */
    public String accessKey;
    /** accessSecret，阿里云的secetKey */
    public String accessSecret;
    /**
     * expirySeconds and configId are boxed, so they may be null.
     */
    public String securityToken;
    /** 过期时间 单位（s） */
    public Long   expirySeconds;
    /** 配置id */
    public Long   configId;
    /** oss类型。取值：aliyun:阿里云, aws:亚马逊, jd:京东云, huawei:华为云 */
    public String ossType;
}
