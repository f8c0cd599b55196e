// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): an extended call's callback.
package com.xm4399uc;

public interface BaseCallBack {
    void onSuccess(Object... objects);
    void onFailed(Object... objects);
}
