// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): a callback it reports to.
package com.xm4399uc.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);
    void onCancel(String cpOrderId);
    void onFailed(String cpOrderId, String message, String trace);
}
