/*
 * Holds the ordered provider list that MessageDispatcher walks, and wires the connection's own
 * handshake into it. A built-in provider routes three message classes: connection actions, auth
 * responses and pulse responses. On connection success it sends an AuthMessage built from the
 * stored ConnectParams. On a successful auth response it stores the encryption key that
 * PacketDecoder decrypts with, then starts the heartbeat. setAuthInfo must therefore be called
 * before the connection succeeds.
 */
package com.miterix.hayya.message.dispatch;

import android.util.Log;

import com.miterix.hayya.message.codec.MessageProvider;
import com.miterix.hayya.message.codec.ProviderRegistry;
import com.miterix.hayya.message.connection.ConnectParams;
import com.miterix.hayya.message.connection.ServiceLocator;
import com.miterix.hayya.message.pojo.ActionWithExtra;
import com.miterix.hayya.message.pojo.AuthResMessage;
import com.miterix.hayya.message.pojo.PluseResMessage;
import com.miterix.hayya.message.protocol.AbsMessage;
import com.miterix.hayya.message.protocol.AuthMessage;
import com.miterix.hayya.message.protocol.PluseMessage;
import com.miterix.live.up.socket.client.sdk.client.manager.SocketManager;
import com.miterix.service.message.AuthStatusCallback;
import com.miterix.service.message.ResultCallback;
import com.miterix.service.message.SocketStateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultProviderRegistry implements ProviderRegistry {

    /**
     * Copy-on-write, so dispatch iterating the list while providers are added or removed walks a
     * snapshot instead of throwing ConcurrentModificationException.
     */
    private List<MessageProvider> providers = new CopyOnWriteArrayList<>();
    private SocketManager socketManager;

    private ResultCallback<ActionWithExtra> actionCallback = new ResultCallback<ActionWithExtra>(){

        @Override
        public void accept(ActionWithExtra actionWithExtra) {

            // Looked up on every action, so a listener registered later is still found; null means
            // no one is notified.
            SocketStateListener listener = ServiceLocator.getService(SocketStateListener.class);

            // Matches the action string exactly; any other string, such as a thread name forwarded
            // by PacketDecoder, falls to default and does nothing.
            switch (actionWithExtra.getAction()) {
                case "action_connection_failed": {
                    Log.e("OkSocket", "ACTION_CONNECTION_FAILED");
                    if (listener != null) {
                        listener.onReconnecting();
                    }

                    break;
                }
                case "action_connection_success": {

                    if (listener != null) {
                        listener.onConnected();
                    }

                    // Reads authInfo, so setAuthInfo must have run before the first connection
                    // success or this throws NullPointerException.
                    AuthMessage authMessage = new AuthMessage(
                            authInfo.getAppId(), authInfo.getUserId(), authInfo.getToken());
                    socketManager.send(authMessage);

                    break;
                }
                case "action_disconnection": {

                    Log.e("OkSocket", "ACTION_DISCONNECTION");
                    if (listener != null) {
                        listener.onDisconnected();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    private ResultCallback<AuthResMessage> authCallback = new ResultCallback<AuthResMessage>(){

        @Override
        public void accept(AuthResMessage authResMessage) {

            if (authResMessage.isAuthed()) {

                // Stored globally, this key is what PacketDecoder uses to decrypt every later
                // packet outside its exempt commands.
                AbsMessage.sEncryKey = authResMessage.getEncryKey();

                //第二步：发送心跳包内容
                socketManager.getPulseManager().setPulseMessage(new PluseMessage(authInfo.getAppId(), authInfo.getUserId()));
                // The pulse message is set before startPulse so the first heartbeat already
                // carries this app and user.
                socketManager.getPulseManager().startPulse();

                AuthStatusCallback callback = ServiceLocator.getService(AuthStatusCallback.class);

                if (callback != null) {
                    callback.onSuccess(authInfo.getToken());
                }

            } else {

                AuthStatusCallback callback = ServiceLocator.getService(AuthStatusCallback.class);
                if (callback != null) {
                    // Only codes 2 and 5 reach a callback; any other failure code is ignored.
                    if (authResMessage.getCode() == 2) {
                        callback.onAuthFailed();
                    } else if (authResMessage.getCode() == 5) {
                        callback.onKicked();
                    }
                }
            }

        }
    };

    private ResultCallback<PluseResMessage> pulseCallback = new ResultCallback<PluseResMessage>() {

        @Override
        public void accept(PluseResMessage pluseResMessage) {

            // Each pulse response is reported to the pulse manager as an acknowledgement.
            socketManager.getPulseManager().acknowledgePulse();

        }
    };

    public DefaultProviderRegistry(SocketManager socketManager) {
        this.socketManager = socketManager;
        providers.add(new DefaultProvider());
    }

    private ConnectParams authInfo;

    /**
     * Stores the credentials read on each connection success; a later call replaces them for the
     * next reconnect.
     */
    public void setAuthInfo(ConnectParams connectParams) {
        authInfo = connectParams;

    }

    @Override
    public void addProvider(MessageProvider provider) {
        // New providers go to the front, so they receive messages before earlier-added ones and
        // before the built-in provider. A provider added again moves there instead of being held twice.
        providers.remove(provider);
        providers.add(0, provider);
    }

    @Override
    public void removeProvider(MessageProvider provider) {
        providers.remove(provider);
    }

    @Override
    public List<MessageProvider> getProviders() {
        // Returns the live list, so changes a caller makes through it alter the registry directly.
        return providers;
    }

    /**
     * Get-or-create: for a type with no list yet, it stores and returns a new empty one. The
     * constructor's first add for AuthResMessage.class therefore creates that list, and a second
     * add would append to it.
     */
    public List<ResultCallback> listFor(Map<Class, List<ResultCallback>> receiversByType, Class type) {

        List<ResultCallback> listenerList = receiversByType.get(type);

        if (listenerList == null) {
            listenerList = new ArrayList<>();
            receiversByType.put(type, listenerList);
        }

        return listenerList;
    }

    private class DefaultProvider implements MessageProvider {

        /**
         * Keys are exact classes; findReceivers returns null for a class with no entry, which the
         * dispatcher treats as having no receivers.
         */
        Map<Class, List<ResultCallback>> receiversByType = new HashMap<>();

        public DefaultProvider() {

            listFor(receiversByType, ActionWithExtra.class).add(actionCallback);

            listFor(receiversByType, AuthResMessage.class).add(authCallback);

            listFor(receiversByType, PluseResMessage.class).add(pulseCallback);
        }

        @Override
        public List<ResultCallback> findReceivers(Class receiptType) {
            return receiversByType.get(receiptType);
        }

        @Override
        public boolean valid() {
            // Always valid, so dispatch never skips the built-in provider.
            return true;
        }
    }
}
