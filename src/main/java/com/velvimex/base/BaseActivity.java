package com.velvimex.base;

import android.app.Activity;

/**
 * Common base of the app's screens. Subclasses use only what Activity offers.
 */
public class BaseActivity extends Activity {
}
