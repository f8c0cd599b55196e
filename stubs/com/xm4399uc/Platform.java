// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): holds the game's notifiers.
package com.xm4399uc;

import com.xm4399uc.notifier.ExitNotifier;
import com.xm4399uc.notifier.InitNotifier;
import com.xm4399uc.notifier.LoginNotifier;
import com.xm4399uc.notifier.LogoutNotifier;
import com.xm4399uc.notifier.PayNotifier;
import com.xm4399uc.notifier.SwitchAccountNotifier;

public class Platform {
    private static final Platform instance = new Platform();

    InitNotifier initNotifier;
    LoginNotifier loginNotifier;
    LogoutNotifier logoutNotifier;
    SwitchAccountNotifier switchAccountNotifier;
    PayNotifier payNotifier;
    ExitNotifier exitNotifier;

    public static Platform getInstance() {
        return instance;
    }

    public void setInitNotifier(InitNotifier notifier) {
        initNotifier = notifier;
    }

    public void setLoginNotifier(LoginNotifier notifier) {
        loginNotifier = notifier;
    }

    public void setLogoutNotifier(LogoutNotifier notifier) {
        logoutNotifier = notifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
        switchAccountNotifier = notifier;
    }

    public void setPayNotifier(PayNotifier notifier) {
        payNotifier = notifier;
    }

    public void setExitNotifier(ExitNotifier notifier) {
        exitNotifier = notifier;
    }

    /** The stand-in has no exit dialog of its own, so the game shows its own. */
    public boolean isShowExitDialog() {
        return false;
    }
}
