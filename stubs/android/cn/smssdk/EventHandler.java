// Stand-in for the SMS-code sign-in service SDK the app was built with: only the members the app calls.
package cn.smssdk;

/**
 * Told, on a background thread, how each SMSSDK event ended.
 */
public class EventHandler {

    public void afterEvent(int event, int result, Object data) {
    }
}
