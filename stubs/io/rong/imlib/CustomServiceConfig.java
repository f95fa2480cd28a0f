/*
 * Stand-in for RongCloud IMLib (served by no registry): settings of a customer-service conversation. There is no
 * customer service on this machine, so no conversation has one.
 */
package io.rong.imlib;

public class CustomServiceConfig {
    /** Minutes after a user message before the tip word shows. */
    public int userTipTime;
    public String userTipWord;
}
