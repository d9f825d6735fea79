// Stand-in for the platform SDK's Application base class (sign-in and billing service); see the README.
package com.guoziyx.group.api;

import android.app.Application;

public class TYApplication extends Application {
}
