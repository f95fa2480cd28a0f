/*
 * Stand-in for RongCloud IMLib (served by no registry): thrown by RongIMClient.registerMessageType for a message
 * class without its @MessageTag.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
