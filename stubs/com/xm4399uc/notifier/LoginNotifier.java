// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): a callback it reports to.
package com.xm4399uc.notifier;

import com.xm4399uc.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);
    void onCancel();
    void onFailed(String message, String trace);
}
