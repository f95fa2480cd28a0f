package com.miterix.hayya.message.pojo;

import java.io.Serializable;

/**
 * 心跳返回
 */

public class PluseResMessage implements Serializable {
}
