/*
 * Initialises ARouter on a plain Application and looks up IAppInfoService through ServiceRouter.
 * The test then checks that ServiceManager returns the same instance, and that asking for an
 * interface with no route throws a RuntimeException with a fixed message.
 */
package com.miterix.service.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.miterix.milo.service.AppInfoServiceImpl;
import com.miterix.service.app.IAppInfoService;
import com.miterix.service.manager.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Providers registered by @Route are found by their interface; a missing one throws. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ServiceRouterTest {

    /**
     * A provider interface with no implementation behind it, used only to reach the not-found
     * path.
     */
    interface Unregistered extends IProvider {
    }

    @Test
    public void findsRegisteredProvidersAndThrowsForOthers() {
        // ARouter has to be initialised before any lookup.
        ARouter.init(RuntimeEnvironment.getApplication());

        IAppInfoService service = ServiceRouter.getService(IAppInfoService.class);
        assertTrue(service instanceof AppInfoServiceImpl);
        // Both lookup paths hand back one shared instance, not a new one per call.
        assertSame(service, ServiceManager.getService(IAppInfoService.class));
        // the API base URL comes from app_config.properties, which points at this machine
        assertEquals("http://127.0.0.1:18080/", service.getDeviceBrand());

        try {
            ServiceRouter.getService(Unregistered.class);
            // fail() throws an AssertionError, which is not a RuntimeException, so it escapes the
            // catch below when no exception was thrown.
            fail();
        } catch (RuntimeException e) {
            assertEquals("not find class", e.getMessage());
        }
    }
}
