/*
 * Empty Activity subclass that adds nothing to the platform Activity.
 */
package galsalia.tv.sntv.framework;

import android.app.Activity;

public class BasicActivity extends Activity {
}
