/*
 * Each pay call fires onStart at once and onStop only when the Payment reports, so a client
 * running overlapping requests sees starts and stops interleave. The builder fixes the factory and
 * both listeners for the client's life.
 */
package com.dordeno.xiaoying.vivaiap.payment;

import android.content.Context;

import com.dordeno.xiaoying.vivaiap.common.LifecycleListener;

/**
 * Runs pay requests: the factory makes the Payment for the request's channel; its result goes to the request's
 * listener and then to the client's PayResultListener, between the lifecycle's onStart and onStop.
 */
public class PaymentClient {
    private final PaymentFactory factory;
    private final LifecycleListener lifecycleListener;
    private final PayResultListener payResultListener;

    private PaymentClient(Builder builder) {
        factory = builder.factory;
        lifecycleListener = builder.lifecycleListener;
        payResultListener = builder.payResultListener;
    }

    public void pay(Context context, PayParam param, PayListener listener) {
        if (lifecycleListener != null) {
            lifecycleListener.onStart();
        }
        // A Payment is asked of the factory on every call. If that throws, onStart has already
        // fired and no onStop follows.
        factory.create(param.getChannel()).pay(context, param, result -> {
            // The request's own listener runs first, then the client-wide one, then onStop. A null
            // listener is skipped.
            if (listener != null) {
                listener.onPayResult(result);
            }
            if (payResultListener != null) {
                payResultListener.onPayResult(result);
            }
            if (lifecycleListener != null) {
                lifecycleListener.onStop();
            }
        });
    }

    public static class Builder {
        private final PaymentFactory factory;
        private LifecycleListener lifecycleListener;
        private PayResultListener payResultListener;

        /**
         * Only the factory is required; either listener may stay null.
         */
        public Builder(PaymentFactory factory) {
            this.factory = factory;
        }

        public Builder setLifecycleListener(LifecycleListener listener) {
            lifecycleListener = listener;
            return this;
        }

        public Builder setPayResultListener(PayResultListener listener) {
            payResultListener = listener;
            return this;
        }

        public PaymentClient build() {
            return new PaymentClient(this);
        }
    }
}
