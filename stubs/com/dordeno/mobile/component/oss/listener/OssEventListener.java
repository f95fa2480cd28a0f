package com.dordeno.mobile.component.oss.listener;

import java.util.HashMap;

/**
 * Receives the uploader's events (event id and its parameters), one per finished upload.
 */
public interface OssEventListener {
    void onEvent(String eventId, HashMap<String, String> params);
}
