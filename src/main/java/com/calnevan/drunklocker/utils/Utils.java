/*
 * Groups UI and time helpers around one Context: replacing toasts, keyboard hiding, colored
 * tappable links, a network check, the device id and several date and clock comparisons. Methods
 * that take their own Context parameter use it in place of the stored one. The clock-time checks
 * parse 12-hour strings onto a common base day and shift values by a day so that windows crossing
 * midnight compare correctly. Parse failures are swallowed and turn into a fixed fallback result.
 */
package com.calnevan.drunklocker.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.calnevan.drunklocker.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {
    private Context mContext;
    private String mSelectedCurrencycode;
    /**
     * The last toast shown by either showToast overload, kept so the next call can cancel it.
     */
    private Toast toast = null;
    private Dialog languageDialog;

    public Utils(Context context){
        this.mContext = context;
    }

    public void showToast(String message) {
        if (mContext == null) return;

        // Cancelling first makes a new message replace the one on screen instead of queueing
        // behind it.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public void showToast(int resId) {
        if (mContext == null) return;

        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Uses the field's window token, so the field must be attached to a window when this is
     * called.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

    }


    /**
     * links[i] is paired with clickableSpans[i], so the span array must be at least as long as the
     * links array. Each link text must occur in the TextView's text. indexOf finds only the first
     * match, and a missing link yields -1, which setSpan rejects.
     */
    public void makeLinks(final Context context, TextView textView, final String[] links, ClickableSpan[] clickableSpans) {
        SpannableString spannableString = new SpannableString(textView.getText());
        for (int i = 0; i < links.length; i++) {
            ClickableSpan clickableSpan = clickableSpans[i];
            String link = links[i];

            int startIndexOfLink = textView.getText().toString().indexOf(link);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(   context.getResources().getColor(R.color.colorPrimaryDark));

            spannableString.setSpan(clickableSpan, startIndexOfLink,
                    startIndexOfLink + link.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            spannableString.setSpan(foregroundColorSpan, startIndexOfLink,
                    startIndexOfLink + link.length(),
                    0);
        }
        // A transparent highlight removes the tap flash. LinkMovementMethod routes touches to the
        // ClickableSpans; without it the links show colored but do nothing.
        textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public boolean isNetworkConnected(Context context) {
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when any network is active; it does not test whether that network reaches the
        // internet.
        return conManager.getActiveNetworkInfo() != null;
    }


    /**
     * Checks whether the current clock time lies in a window that may cross midnight, adding a day
     * where needed. Example: 10:00 PM to 06:00 AM, checked at 02:00 AM. Now is before the end, so
     * now moves to the next day. The start is not before the end, and now is not before the start.
     * Now is after the end, so the end also moves to the next day. 02:00 next day is before 06:00
     * next day, so the result is true. Any parse failure gives false.
     */
    public boolean isDateBetween(String start, String end)
    {
        System.out.println("Arg, Start Time "+start);
        System.out.println("Arg, End Time "+end);

        boolean isBetween = false;
        Calendar mcurrentTime = Calendar.getInstance();
        // The current time is formatted and parsed back so it lands on the same base date as the
        // parsed start and end, leaving only hour and minute to compare. The formats use the
        // default locale, so AM/PM markers in the inputs must match it.
        String currentTimeText = new SimpleDateFormat("hh:mm a").format(mcurrentTime.getTime());

        try {
            Date st = new SimpleDateFormat("hh:mm a").parse(start);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(st);

            Date currentTime = new SimpleDateFormat("hh:mm a").parse(currentTimeText);
            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(currentTime);

            Date et = new SimpleDateFormat("hh:mm a").parse(end);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(et);

            if (currentTime.compareTo(et) < 0 ) {

                currentDate.add(Calendar.DATE, 1);
                currentTime = currentDate.getTime();
            }
            // A same-day window such as 09:00 AM to 05:00 PM gets its start moved a day ahead,
            // matching the shift already given to a current time that is before the end.
            if (st.compareTo(et) < 0 ) {

                startCalendar.add(Calendar.DATE, 1);
                st = startCalendar.getTime();
            }

            if (currentTime.before(st)) {

                System.out.println("Comparing , Start Time : " + st);
                System.out.println("Comparing , End Time : " + et);
                System.out.println("Comparing , Current Time : " + currentTime);
                System.out.println(" Time is Lesser ");
            } else {

                if (currentTime.after(et)) {

                    endCalendar.add(Calendar.DATE, 1);
                    et = endCalendar.getTime();
                }

                System.out.println("Comparing , Start Time : " + st);
                System.out.println("Comparing , End Time : " + et);
                System.out.println("Comparing , Current Time : " + currentTime);

                if (currentTime.before(et)) {

                    System.out.println("RESULT, Time lies b/w");
                    isBetween = true;

                } else {
                    isBetween = false;
                    System.out.println("RESULT, Time does not lies b/w");
                }}
        } catch (Exception e) {
        }
        return isBetween;
    }

    /**
     * True only when end is strictly later than start on the same base day, so 10:00 PM to 06:00
     * AM gives false; equal times or an unparseable string also give false.
     */
    public boolean isDateGreater(String start, String end) {
        boolean isGreater = false;
        try {
            Date st = new SimpleDateFormat("hh:mm a").parse(start);
            Date et = new SimpleDateFormat("hh:mm a").parse(end);
            if (et != null && et.compareTo(st) > 0) {
                isGreater = true;
            }
        } catch (Exception e) {
        }
        return isGreater;
    }

    @SuppressLint("HardwareIds")
    public String getDeviceId() {
        // Reads the platform ANDROID_ID setting through the stored context.
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Counts whole days from local midnight of the given yyyy-MM-dd date to now, truncated: a date
     * 2 days and 10 hours back gives 2. A future date gives 0 or less, and an unparseable date
     * returns 31.
     */
    public int getDateDifferenceInDays(String dateString1) {
        int days = 31;
        try {
            Calendar date1 = Calendar.getInstance();
            date1.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(dateString1));

            //Comparing dates
            long difference = Calendar.getInstance().getTimeInMillis() - date1.getTimeInMillis();

            days = Integer.parseInt(String.valueOf(TimeUnit.MILLISECONDS.toDays(difference)));
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return days;
    }


    /**
     * Returns date2 minus date1, truncated toward zero: a 150,000 ms gap gives 2, and a date2
     * earlier than date1 gives a negative count.
     */
    public long getDifferenceInMinutes(Date date1, Date date2){
        long diff = date2.getTime() - date1.getTime();
        return TimeUnit.MILLISECONDS.toMinutes(diff);
    }

    /**
     * Pads values below 10 to two digits, so 7 becomes 07; 10 and above are returned unchanged.
     */
    public String formatSingleInt(int i){
        if(i<10){
            return String.format("%02d", i);
        }else
            return String.valueOf(i);
    }
}
