// Stand-in for system_alert_window's BubbleActivity, as the app's code reads it.
package in.jvapps.system_alert_window;

public class BubbleActivity {
    public static int I;
}
