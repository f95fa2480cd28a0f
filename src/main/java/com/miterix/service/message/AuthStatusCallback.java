package com.miterix.service.message;

/**
 * Outcome of the socket's authentication: the client that owns the connection receives it and relays
 * token events to the ITokenCallback.
 */
public interface AuthStatusCallback {

    enum ErrorCode {
        AUTH_FAILED,
        KICKED,
        TOKEN_INVALID
    }

    void onCancel();

    void onSuccess(String token);

    void onClose();

    void onError(ErrorCode errorCode);

    /** The server refused the authentication. */
    void onAuthFailed();

    /** The account was signed in elsewhere and this connection was dropped. */
    void onKicked();
}
