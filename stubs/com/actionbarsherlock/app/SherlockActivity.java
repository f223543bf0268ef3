// Stands in for ActionBarSherlock's SherlockActivity (outside library, not on Maven Central as a jar).
// The app uses only the plain Activity API through it, so it is an Activity with nothing added.
package com.actionbarsherlock.app;

import android.app.Activity;

public class SherlockActivity extends Activity {
}
