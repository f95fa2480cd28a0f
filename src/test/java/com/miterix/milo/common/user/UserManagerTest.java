/*
 * Checks that UserManager's logged-in state, user id, VIP flag and anchor flag all follow the
 * RegisterBean stored with saveRegisterBean, and that clearing it or saving null ends the login.
 * Before each test, setUp points AppContextHolder at the Robolectric Application, because
 * getUserId, isVip and isAnchor are called without a context.
 */
package com.miterix.milo.common.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.dynamicload.framework.util.AppContextHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The logged-in state follows the stored RegisterBean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserManagerTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppContextHolder.setContext(context);
    }

    /**
     * Builds a bean as a login reply carries it: the token is "t-" plus the user id and
     * userInfo.id is 7. With vipStatus 1 and role "3", the saved user counts as both VIP and
     * anchor in the test below.
     */
    private static RegisterBean login(String userId, int vipStatus, String role) {
        RegisterBean bean = new RegisterBean();
        bean.token = "t-" + userId;
        bean.userInfo = new UserInfoBean();
        bean.userInfo.id = 7;
        bean.userInfo.userId = userId;
        bean.userInfo.vipStatus = vipStatus;
        bean.userInfo.role = role;
        return bean;
    }

    @Test
    public void saveLoadClear() {
        assertFalse(UserManager.isLoggedIn(context));
        assertNull(UserManager.loadRegisterBean(context));
        assertEquals("", UserManager.getUserId());

        UserManager.saveRegisterBean(context, login("u7", 1, "3"));
        assertTrue(UserManager.isLoggedIn(context));
        RegisterBean loaded = UserManager.loadRegisterBean(context);
        assertEquals("t-u7", loaded.token);
        assertEquals(7, loaded.userInfo.id);
        assertEquals("u7", UserManager.getUserId());
        assertTrue(UserManager.isVip());
        assertTrue(UserManager.isAnchor());

        // a change is seen only once it is saved
        loaded.userInfo.vipStatus = 0;
        assertTrue(UserManager.isVip());
        UserManager.saveRegisterBean(context, loaded);
        // Only once the edited bean is saved again does vipStatus 0 show in isVip.
        assertFalse(UserManager.isVip());

        UserManager.clearRegisterBean(context);
        assertFalse(UserManager.isLoggedIn(context));
        // After clearing, isVip is false as well; nothing is left over from the earlier VIP save.
        assertFalse(UserManager.isVip());

        UserManager.saveRegisterBean(context, login("u8", 0, "0"));
        // Saving null after a real login acts as a logout, and isLoggedIn turns false.
        UserManager.saveRegisterBean(context, null);
        assertFalse(UserManager.isLoggedIn(context));
    }
}
