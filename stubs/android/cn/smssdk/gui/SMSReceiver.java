// Stand-in for the SMS-code sign-in service SDK the app was built with: only the members the app calls.
package cn.smssdk.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.smssdk.SMSSDK;

/**
 * Hands the first 4-digit code in a received SMS to the listener.
 */
public class SMSReceiver extends BroadcastReceiver {
    private final SMSSDK.VerifyCodeReadListener listener;

    public SMSReceiver(SMSSDK.VerifyCodeReadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
        if (pdus == null) {
            return;
        }
        for (Object pdu : pdus) {
            String text = SmsMessage.createFromPdu((byte[]) pdu).getMessageBody();
            Matcher m = Pattern.compile("\\d{4}").matcher(text);
            if (m.find()) {
                listener.onReadVerifyCode(m.group());
                return;
            }
        }
    }
}
