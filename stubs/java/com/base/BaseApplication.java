package com.base;

import android.app.Application;

/**
 * Stand-in for the base Application class of the maker's shared app library: the app's own
 * Application extends it and overrides its lifecycle callbacks, which it leaves to Application.
 */
public class BaseApplication extends Application {
}
