/*
 * Stand-in for RongCloud IMKit (served by no registry): told the unread total of the conversation types it was
 * added for, when added and whenever it changes.
 */
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
