/* Local stand-in for the push service's application base class (no server). */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
