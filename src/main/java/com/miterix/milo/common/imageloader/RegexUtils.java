/*
 * Digit helpers: one tests whether a string contains any digit, the other replaces each digit with
 * an asterisk, e.g. "a1b22" becomes "a*b**".
 */
package com.miterix.milo.common.imageloader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {
  public static boolean containsDigit(String content) {
    boolean flag = false;
    Pattern p = Pattern.compile(".*\\d+.*");
    Matcher m = p.matcher(content);
    if (m.matches()) {
      flag = true;
    }
    return flag;
  }

  public static String maskDigits(String input) {
    Pattern pattern = Pattern.compile("[\\d]");
    Matcher matcher = pattern.matcher(input);
    return matcher.replaceAll("*");
  }
}
