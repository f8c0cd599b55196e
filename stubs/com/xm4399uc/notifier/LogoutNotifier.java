// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): a callback it reports to.
package com.xm4399uc.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String message, String trace);
}
