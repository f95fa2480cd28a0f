/*
 * Stand-in for the support library's android.support.v4.app.Fragment (com.android.support is not served).
 * Only the served arouter-compiler needs it: its route processor looks the type up to tell fragment
 * routes apart and fails when it is missing. Nothing in the app uses it.
 */
package android.support.v4.app;

public class Fragment {
}
