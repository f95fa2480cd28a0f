/*
 * Delivers each decoded object to callbacks. It walks the registry's providers in list order and
 * skips any that report invalid. It asks each valid one for receivers keyed by the object's exact
 * runtime class, then calls every receiver's accept on the caller's thread.
 */
package com.miterix.hayya.message.dispatch;

import com.miterix.hayya.message.codec.MessageProvider;
import com.miterix.hayya.message.codec.ProviderRegistry;
import com.miterix.live.up.socket.core.log.SocketLog;
import com.miterix.service.message.ResultCallback;

import java.util.List;

public class MessageDispatcher extends  MessageHandler{

    public MessageDispatcher(ProviderRegistry registry) {
        super(registry);
    }

    @Override
    public void onMessage(Object object) {

        // Null arrives when decoding or a typed parser yields nothing; such messages are logged
        // and dropped.
        if(object==null){
            SocketLog.e("dispatch failed Because O is "+object);
            return ;
        }

        List<MessageProvider> providers = registry.getProviders();

        if(providers==null || providers.isEmpty()){
            SocketLog.w("providers is null When dispath");
            return ;
        }

        SocketLog.w("provider size is "+providers.size());

        for(MessageProvider provider:providers){

            SocketLog.w("provider is "+provider+" valid = "+provider.valid());
            if(provider.valid()){
                // The lookup uses getClass(), so a receiver registered for a superclass or
                // interface is not found.
                List<ResultCallback> receivers = provider.findReceivers(object.getClass());

                if(receivers==null || receivers.isEmpty()){
                    SocketLog.w("receivers is null When dispath");
                }else{
                    for(ResultCallback receiver:receivers){
                        // An exception thrown here ends dispatch of this object to all later
                        // receivers and providers.
                        receiver.accept(object);
                    }
                }
            }else{
                SocketLog.w("provider is invalid When dispath");
            }
        }
    }
}
