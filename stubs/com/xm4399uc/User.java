// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): signs in a local
// guest, made anew at each login.
package com.xm4399uc;

import android.app.Activity;
import android.util.Log;

import com.xm4399uc.entity.GameRoleInfo;
import com.xm4399uc.entity.UserInfo;

import java.util.UUID;

public class User {
    private static final User instance = new User();
    private static int guests = 0;
    private UserInfo current = null;

    public static User getInstance() {
        return instance;
    }

    /** Signs in a new guest; with one already signed in, that is a switch of account. */
    public void login(Activity activity) {
        boolean switching = current != null;
        ++guests;
        current = new UserInfo("guest" + guests, UUID.randomUUID().toString(), "local-" + guests);
        Log.i(Sdk.TAG, (switching ? "switch account to " : "login ") + current.getUID());
        if (switching)
            Platform.getInstance().switchAccountNotifier.onSuccess(current);
        else
            Platform.getInstance().loginNotifier.onSuccess(current);
    }

    public void logout(Activity activity) {
        signOut();
        Platform.getInstance().logoutNotifier.onSuccess();
    }

    void signOut() {
        current = null;
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        Log.i(Sdk.TAG, (isCreate ? "new role " : "role ") + roleInfo);
    }
}
