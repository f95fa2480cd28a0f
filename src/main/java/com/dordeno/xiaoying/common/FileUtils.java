/*
 * Holds the UTF-8 charset as a shared constant.
 */
package com.dordeno.xiaoying.common;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileUtils {
    public static final Charset UTF8 = StandardCharsets.UTF_8;
}
