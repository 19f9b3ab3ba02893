/*
 * Application subclass with no added behavior; the platform's default lifecycle applies unchanged.
 */
package com.ixnevio.sdk;

import android.app.Application;

public class GameApplication extends Application
{
}
