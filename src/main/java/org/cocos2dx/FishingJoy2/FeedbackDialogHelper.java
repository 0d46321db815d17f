package org.cocos2dx.FishingJoy2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.be;

public final class FeedbackDialogHelper {
    static Dialog dialog = null;
    static boolean initialized = false;
    static boolean sending = false;
    private final static long COOLDOWN_PERIOD = 180000;
    private static Pattern emailPattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    private static Pattern phonePattern = Pattern.compile("(^(\\d{2,4}[-_－—]?)?\\d{3,8}([-_－—]?\\d{3,8})?([-_－—]?\\d{1,7})?$)|(^0?1[35]\\d{9}$)");
    private static Pattern digitsPattern = Pattern.compile("[0-9-]*");
    private static long            lastSendTime = -1;

    public static void showFeedbackDialog() {
        if( !sending ) {
            sending = true;
            Handler handler = be.d();
            handler.post( new CustomerServiceDialogTask() );
        }
    }
    
    public static void showMessageById(int messageId) {
        Resources resources = be.b().getResources();
        String message = resources.getString( messageId );
        Handler handler = be.d();
        handler.post( new MessageDialogTask(message) );
    }

    public static void callCustomerService() {
        try {
            final String phone = "4000000000";
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            be.b().startActivity( intent );
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void updateCharCount() {
        int left = 140-getMessageLength();
        Resources resources = be.b().getResources();
        String message = String.format(resources.getString( R.string.strCustomerServiceTextLimit ), left);
        TextView textView = (TextView)dialog.findViewById(R.id.textLeft);
        textView.setText( message );
    }

    public static boolean isContactValid() {
        String  contact = (String) ((EditText)dialog.findViewById(R.id.contact)).getText().toString().trim();
        Matcher mac = emailPattern.matcher( contact );
        if( mac.matches() ) {
            return true;
        }
        mac = digitsPattern.matcher( contact );
        if( !mac.matches() ) {
            return false;
        }
        mac = phonePattern.matcher( contact );
        return mac.matches();
    }

    public static int getMessageLength() {
        String  message = (String) ((EditText)dialog.findViewById(R.id.message)).getText().toString();
        return message.length();
    }

    public static boolean isCooldownOver() {
        return (lastSendTime==-1) || (System.currentTimeMillis()-lastSendTime) > COOLDOWN_PERIOD;
    }

    public static void submitFeedback() {
        String  contact = (String) ((EditText)dialog.findViewById(R.id.contact)).getText().toString();
        String  message = (String) ((EditText)dialog.findViewById(R.id.message)).getText().toString();
        String  msginfo = org.cocos2dx.lib.j.a( message.getBytes() );
        String  content = be.s() + "," +
                NativeWrapper.getChannalIDString() + "," +
                be.m() + "," +
                be.n() + "," +
                contact + "," +
                be.h() + "-" + be.i() + "," +
                android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL + "," +
                msginfo + "," + be.p();

        Thread feedbackSendThread = new FeedbackSendThread(content);
        feedbackSendThread.start();
    }
}
