// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): no money moves, so
// every order answers unpaid unless a test itself sets paid.
package com.xm4399uc;

import android.app.Activity;
import android.util.Log;

import com.xm4399uc.entity.GameRoleInfo;
import com.xm4399uc.entity.OrderInfo;

import java.util.UUID;

public class Payment {
    private static final Payment instance = new Payment();
    private boolean paid = false;

    public static Payment getInstance() {
        return instance;
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        Log.i(Sdk.TAG, "pay " + orderInfo.getCpOrderID() + " paid=" + paid);
        if (paid)
            Platform.getInstance().payNotifier.onSuccess(UUID.randomUUID().toString(), orderInfo.getCpOrderID(), orderInfo.getExtrasParams());
        else
            Platform.getInstance().payNotifier.onFailed(orderInfo.getCpOrderID(), "unpaid", "");
    }
}
