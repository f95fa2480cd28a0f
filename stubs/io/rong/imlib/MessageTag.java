/*
 * Stand-in for RongCloud IMLib (served by no registry): the tag of a message type, its object name on the wire and
 * how the client keeps it (NONE: handed to the listener only; ISPERSISTED: stored; ISCOUNTED: stored and counted
 * as unread).
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    int ISCOUNTED = 3;

    String value();

    int flag() default NONE;
}
