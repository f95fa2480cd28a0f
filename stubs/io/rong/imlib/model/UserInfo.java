/*
 * Stand-in for RongCloud IMLib (served by no registry): a user's id, name and portrait. The portrait is kept as
 * text, so that a message carrying the sender's info goes over the wire as plain JSON.
 */
package io.rong.imlib.model;

import android.net.Uri;

public class UserInfo {
    private String id;
    private String name;
    private String portrait;

    public UserInfo(String id, String name, Uri portraitUri) {
        this.id = id;
        this.name = name;
        this.portrait = portraitUri == null ? null : portraitUri.toString();
    }

    public String getUserId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Uri getPortraitUri() {
        return portrait == null ? null : Uri.parse(portrait);
    }
}
