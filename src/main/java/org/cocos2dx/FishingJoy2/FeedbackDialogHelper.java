/*
 * Static helpers behind the customer-service feedback dialog: opening it once, validating the
 * contact field, counting message characters, enforcing a send cooldown and packaging the
 * submission for FeedbackSendThread. All state lives in static fields shared by every caller. The
 * methods that read fields dereference the static dialog, so it must be set before they run.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.GameContext;

public final class FeedbackDialogHelper {
    static Dialog dialog = null;
    /**
     * Set by showFeedbackDialog and cleared only by resetFeedback, so repeated show calls post at
     * most one dialog task until a reset.
     */
    static boolean initialized = false;
    static boolean sending = false;
    /**
     * Milliseconds; 180000 ms is three minutes between submissions.
     */
    private final static long COOLDOWN_PERIOD = 180000;
    private static Pattern emailPattern = Pattern.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
    private static Pattern phonePattern = Pattern.compile("(^(\\d{2,4}[-_－—]?)?\\d{3,8}([-_－—]?\\d{3,8})?([-_－—]?\\d{1,7})?$)|(^0?1[35]\\d{9}$)");
    private static Pattern digitsPattern = Pattern.compile("[0-9-]*");
    /**
     * -1 marks that nothing has been sent in this process, which isCooldownOver treats as cooled
     * down.
     */
    private static long            lastSendTime = -1;

    public static void showFeedbackDialog() {
        if( !initialized ) {
            initialized = true;
            Handler handler = GameContext.getHandler();
            handler.post( new CustomerServiceDialogTask() );
        }
    }
    
    public static void resetFeedback() {
        initialized = false;
    }

    public static void showMessageById(int messageId) {
        Resources resources = GameContext.getActivity().getResources();
        String message = resources.getString( messageId );
        Handler handler = GameContext.getHandler();
        handler.post( new MessageDialogTask(message) );
    }

    public static void callCustomerService() {
        try {
            final String phone = "4000000000";
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            GameContext.getActivity().startActivity( intent );
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static void updateCharCount() {
        // The limit is 140, and the result goes negative when it is exceeded: 150 characters gives
        // -10.
        int left = 140-getMessageLength();
        Resources resources = GameContext.getActivity().getResources();
        String message = String.format(resources.getString( R.string.strCustomerServiceTextLimit ), left);
        TextView textView = (TextView)dialog.findViewById(R.id.textLeft);
        textView.setText( message );
    }

    public static boolean isContactValid() {
        // An email match wins first. Otherwise the text must hold only digits and hyphens, which
        // rules out the other separators phonePattern allows, and must then fit phonePattern. For
        // example, 010-12345678 passes, while an empty string fails the phone step.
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
        // The test is strictly greater: exactly 180000 ms after a send still returns false, and
        // one more millisecond returns true.
        return (lastSendTime==-1) || (System.currentTimeMillis()-lastSendTime) > COOLDOWN_PERIOD;
    }

    public static void submitFeedback() {
        String  contact = (String) ((EditText)dialog.findViewById(R.id.contact)).getText().toString();
        String  message = (String) ((EditText)dialog.findViewById(R.id.message)).getText().toString();
        // Base64 with NO_WRAP keeps commas and line breaks in the message from splitting the
        // comma-separated record; the bytes use the platform default charset.
        String  msginfo = Base64.encodeToString( message.getBytes(), Base64.NO_WRAP );
        String  content = GameContext.getAppId() + "," +
                NativeWrapper.getChannalIDString() + "," +
                GameContext.getUid() + "," +
                GameContext.getMacAddress() + "," +
                contact + "," +
                GameContext.getAppVersion() + "-" + GameContext.getVersionCode() + "," +
                android.os.Build.MANUFACTURER + "-" + android.os.Build.MODEL + "," +
                msginfo + "," + GameContext.getImsi();

        // The cooldown starts at submission, before the send thread runs, whatever its outcome;
        // this method checks neither the cooldown nor the contact's validity.
        lastSendTime = System.currentTimeMillis();
        Thread feedbackSendThread = new FeedbackSendThread(content);
        feedbackSendThread.start();
    }
}
