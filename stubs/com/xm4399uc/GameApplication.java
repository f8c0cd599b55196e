// Stand-in for the platform SDK (a sign-in and billing service, not rebuilt): a plain Application.
package com.xm4399uc;

import android.app.Application;

public class GameApplication extends Application {
}
