package com.galnovex.workmate.baselib;

import android.app.Activity;

/**
 * The main screen of a signed-in user.
 */
public class MainActivity extends Activity {
}
