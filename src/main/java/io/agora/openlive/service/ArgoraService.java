package io.agora.openlive.service;

import io.agora.rtc.RtcEngine;

/**
 * The call service seen from the engine side: the provider ServiceRouter hands out for IArgoraService
 * (ArgoraServiceImpl) also answers to this name.
 */
public interface ArgoraService {
    RtcEngine getRtcEngine();
}
