package com.miterix.hayya.message.socket;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dynamicload.framework.context.ContextProvider;
import com.miterix.hayya.message.connection.ConnectParams;
import com.miterix.hayya.message.connection.MessageClient;
import com.miterix.milo.common.user.UserManager;
import com.miterix.service.app.IAppInfoService;
import com.miterix.service.message.ISocketService;
import com.miterix.service.message.ITokenCallback;
import com.miterix.service.router.ServiceRouter;

/**
 * ARouter route path. Callers that locate the service by path depend on this exact string.
 */
@Route(path = "/message/SocketServiceImp")
public class SocketServiceImpl implements ISocketService {

    private SocketReceiver receiver;

    @Override
    public void init(Context context) {
        // connectSocket hands this receiver to MessageClient, so init has to run first.
        receiver = new SocketReceiver();
    }

    @Override
    public void connectSocket() {
        // Builds connection parameters from the stored login and the app id, then attaches the
        // receiver and callbacks and opens the socket.
        IAppInfoService appInfoService = ServiceRouter.getService(IAppInfoService.class);
        String appId = appInfoService.getAppId();
        String token = UserManager.loadRegisterBean(ContextProvider.getContext()).token;
        String tokenUserId = UserManager.loadRegisterBean(ContextProvider.getContext()).userInfo.userId;
        IAppInfoService service = ServiceRouter.getService(IAppInfoService.class);
        boolean debug = service.isDebugMode();
        // In debug mode the host comes from the version name, otherwise from the device id. The
        // port is fixed at 8888.
        String ip = debug ? service.getVersionName() : service.getDeviceId();
        ConnectParams connectParams = new ConnectParams.ConnectParamsBuilder(ip, 8888)
                .setAppId(appId)
                .setToken(token)
                .setUserId(tokenUserId)
                .build();
        if (null == connectParams) {
            return;
        }
        MessageClient.getInstance().init(connectParams);
        MessageClient.getInstance().createChannelAdapter(receiver);
        MessageClient.getInstance().post(receiver);

        ITokenCallback tokenCallback = ServiceRouter.getService(ITokenCallback.class);
        MessageClient.getInstance().setTokenCallback(tokenCallback);
        MessageClient.getInstance().setStatusCallback(SocketStateReporter.getInstance());
        // Connects once the receiver and callbacks are in place, so no early event misses them.
        MessageClient.getInstance().connect();
    }

    @Override
    public void disconnectSocket() {
        // Closes the MessageClient connection.
        MessageClient.getInstance().disconnect();
    }
}
