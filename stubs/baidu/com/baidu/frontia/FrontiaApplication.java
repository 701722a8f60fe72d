/*
 * Stand-in for Baidu Frontia's FrontiaApplication (the SDK can't be had here):
 * the Application that the app extends. Nothing of the SDK is set up.
 */
package com.baidu.frontia;

import android.app.Application;

public class FrontiaApplication extends Application {
}
