/*
 * Lets the user pick a start and end time for each day of the week, stored as a JSON-serialized
 * WhenToWork object through mSessionManager. Choosing a day in the horizontal picker sets
 * mSelectedDay, and daySelected reloads that day's saved times into the two labels. The time
 * pickers write a new label value, then saveDateSelection reads both labels back and persists them
 * under the selected day. The Next button asks whether to copy the shown times to all seven days,
 * and on either answer asks mListener to move on. When the page becomes visible and the tutorial
 * flag is unset, a hint popup is anchored below the day picker and the screen behind it is dimmed.
 */
package com.calnevan.drunklocker.fragment;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.calnevan.drunklocker.R;
import com.calnevan.drunklocker.model.WhenToWork;
import com.calnevan.drunklocker.utils.HorizontalPickerViewFromLayout;

import java.lang.reflect.Type;
import java.util.Calendar;

public class PreferenceFragment2 extends BaseFrgment {

    /**
     * Day code currently shown. It is set by initComponents and the picker listener, and read by
     * daySelected and by both time pickers when saving.
     */
    private String mSelectedDay;
    /**
     * Inflated layout, kept so showPopup can find R.id.popup and post work to the view's message
     * queue.
     */
    private View rootView;
    /**
     * Tutorial popup, null until showPopup first runs. setUserVisibleHint checks it so a second
     * popup is not stacked, and dismisses it when the page is hidden.
     */
    PopupWindow popup;
    @BindView(R.id.mHorizontalPickerView)
    HorizontalPickerViewFromLayout mHorizontalPickerView;
    @BindView(R.id.txt_start_time)
    TextView mTxtStartTime;
    @BindView(R.id.txt_end_time)
    TextView mTxtEndTime;

    /**
     * Gson Type for WhenToWork, built once from an anonymous TypeToken subclass and used for every
     * fromJson and toJson call here.
     */
    private Type mWhenToWorkType = new TypeToken<WhenToWork>() {}.getType();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        rootView = inflater.inflate(R.layout.fragment_preference_fragment2, container, false);
        // Binding must come before initComponents, which dereferences the bound picker and labels.
        ButterKnife.bind(this, rootView);
        initComponents();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!mSessionManager.isTimeTutorialShown()) {
                if (popup != null) {
                    if (!popup.isShowing()) {
                        showTutorialPopup();
                    }
                } else {
                    showTutorialPopup();
                }
            }
        } else {
            if (popup != null) {
                if (popup.isShowing()) {
                    popup.dismiss();
                }
            }
        }
    }

    /**
     * Fills the picker with seven short day names, Monday first. Its listener trims the chosen
     * item into mSelectedDay and reloads the labels, and ignores null selections.
     */
    public void initComponents() {
        String[] dataList = {mContext.getString(R.string.monday_short), mContext.getString(R.string.tuesday_short), mContext.getString(R.string.wednesday_short), mContext.getString(R.string.thursday_short), mContext.getString(R.string.friday_short), mContext.getString(R.string.saturday_short), mContext.getString(R.string.sunday_short)};
        mHorizontalPickerView.setData(dataList);
        mHorizontalPickerView.setSelectListener(new HorizontalPickerViewFromLayout.SelectListener() {
            @Override
            public void currentItem(String currentSelectedItem) {
               if(currentSelectedItem!=null){
                   mSelectedDay = currentSelectedItem.trim();
                   daySelected();
               }
            }
        });

        // Starts on Sunday so the labels reflect that day's saved times before the user chooses
        // anything.
        mSelectedDay = mContext.getString(R.string.sunday_short);
        daySelected();
    }

    /**
     * Reads the stored JSON on every call, so the labels show what is persisted rather than cached
     * state. If the stored text is exactly "{}" (ignoring case) or parses to null, the labels keep
     * their current text. A null or empty saved time falls back to default_start_time or
     * default_end_time; e.g. Monday saved with from "9:00 AM" and to "" shows 9:00 AM and the
     * default end.
     */
    private void daySelected() {
        String whenToWork = mSessionManager.getWhenToWork();
        if(!whenToWork.equalsIgnoreCase("{}")) {
            WhenToWork mWhenToWork = mGson.fromJson(whenToWork, mWhenToWorkType);
            if (mWhenToWork != null) {
                // Only the literal codes MON to SUN match; any other mSelectedDay value leaves
                // both labels untouched.
                switch (mSelectedDay) {
                    case "MON":
                        mTxtStartTime.setText(mWhenToWork.getFromTimeMonday() != null && !TextUtils.isEmpty(mWhenToWork.getFromTimeMonday()) ? mWhenToWork.getFromTimeMonday() : mContext.getString(R.string.default_start_time));
                        mTxtEndTime.setText(mWhenToWork.getToTimeMonday() != null && !TextUtils.isEmpty(mWhenToWork.getToTimeMonday()) ? mWhenToWork.getToTimeMonday() : mContext.getString(R.string.default_end_time));
                        break;
                    case "TUE":
                        mTxtStartTime.setText(mWhenToWork.getFromTimeTuesday() != null && !TextUtils.isEmpty(mWhenToWork.getFromTimeTuesday()) ? mWhenToWork.getFromTimeTuesday() : mContext.getString(R.string.default_start_time));
                        mTxtEndTime.setText(mWhenToWork.getToTimeTuesday() != null && !TextUtils.isEmpty(mWhenToWork.getToTimeTuesday()) ? mWhenToWork.getToTimeTuesday() : mContext.getString(R.string.default_end_time));
                        break;
                    case "WED":
                        mTxtStartTime.setText(mWhenToWork.getFromTimeWednesday() != null && !TextUtils.isEmpty(mWhenToWork.getFromTimeWednesday()) ? mWhenToWork.getFromTimeWednesday() : mContext.getString(R.string.default_start_time));
                        mTxtEndTime.setText(mWhenToWork.getToTimeWednesday() != null && !TextUtils.isEmpty(mWhenToWork.getToTimeWednesday()) ? mWhenToWork.getToTimeWednesday() : mContext.getString(R.string.default_end_time));
                        break;
                    case "THU":
                        mTxtStartTime.setText(mWhenToWork.getFromTimeThursday() != null && !TextUtils.isEmpty(mWhenToWork.getFromTimeThursday()) ? mWhenToWork.getFromTimeThursday() : mContext.getString(R.string.default_start_time));
                        mTxtEndTime.setText(mWhenToWork.getToTimeThursday() != null && !TextUtils.isEmpty(mWhenToWork.getToTimeThursday()) ? mWhenToWork.getToTimeThursday() : mContext.getString(R.string.default_end_time));
                        break;
                    case "FRI":
                        mTxtStartTime.setText(mWhenToWork.getFromTimeFriday() != null && !TextUtils.isEmpty(mWhenToWork.getFromTimeFriday()) ? mWhenToWork.getFromTimeFriday() : mContext.getString(R.string.default_start_time));
                        mTxtEndTime.setText(mWhenToWork.getToTimeFriday() != null && !TextUtils.isEmpty(mWhenToWork.getToTimeFriday()) ? mWhenToWork.getToTimeFriday() : mContext.getString(R.string.default_end_time));
                        break;
                    case "SAT":
                        mTxtStartTime.setText(mWhenToWork.getFromTimeSaturday() != null && !TextUtils.isEmpty(mWhenToWork.getFromTimeSaturday()) ? mWhenToWork.getFromTimeSaturday() : mContext.getString(R.string.default_start_time));
                        mTxtEndTime.setText(mWhenToWork.getToTimeSaturday() != null && !TextUtils.isEmpty(mWhenToWork.getToTimeSaturday()) ? mWhenToWork.getToTimeSaturday() : mContext.getString(R.string.default_end_time));
                        break;
                    case "SUN":
                        mTxtStartTime.setText(mWhenToWork.getFromTimeSunday() != null && !TextUtils.isEmpty(mWhenToWork.getFromTimeSunday()) ? mWhenToWork.getFromTimeSunday() : mContext.getString(R.string.default_start_time));
                        mTxtEndTime.setText(mWhenToWork.getToTimeSunday() != null && !TextUtils.isEmpty(mWhenToWork.getToTimeSunday()) ? mWhenToWork.getToTimeSunday() : mContext.getString(R.string.default_end_time));
                        break;
                }
            }
        }
    }

    /**
     * One handler for the Next button and the two time rows, dispatched by view id.
     */
    @OnClick({R.id.btn_next, R.id.layout_select_start_time, R.id.layout_select_end_time})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                // Builds a custom same-time dialog. Both answers dismiss it and send the same
                // next-page bundle; they differ only in whether the times are copied first.
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext,R.style.ThemeTransparent90);
                LayoutInflater inflater = getLayoutInflater();
                final View dialogView = inflater.inflate(R.layout.dialog_set_same_time, null);
                builder.setView(dialogView);
                final AlertDialog dialog = builder.create();

                dialogView.findViewById(R.id.txt_yes).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each call rereads the stored JSON, marks one day on with the current
                        // label times, and saves. After seven calls every day holds the times
                        // currently shown.
                        saveDateSelection(getString(R.string.monday_short));
                        saveDateSelection(getString(R.string.tuesday_short));
                        saveDateSelection(getString(R.string.wednesday_short));
                        saveDateSelection(getString(R.string.thursday_short));
                        saveDateSelection(getString(R.string.friday_short));
                        saveDateSelection(getString(R.string.saturday_short));
                        saveDateSelection(getString(R.string.sunday_short));

                        if (!isDetached()) {
                            dialog.dismiss();
                        }

                        // page_flag names this fragment and flag_next true tells the listener to
                        // advance; both keys are string resources.
                        Bundle bundle = new Bundle();
                        bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment2.class.getSimpleName());
                        bundle.putBoolean(mContext.getString(R.string.flag_next), true);
                        mListener.changeFragment(bundle);
                    }
                });
                dialogView.findViewById(R.id.txt_no).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isDetached()) {
                            dialog.dismiss();
                        }

                        Bundle bundle = new Bundle();
                        bundle.putString(mContext.getString(R.string.page_flag), PreferenceFragment2.class.getSimpleName());
                        bundle.putBoolean(mContext.getString(R.string.flag_next), true);
                        mListener.changeFragment(bundle);
                    }
                });
                if (!isDetached()) {
                    dialog.show();
                }
                break;
            case R.id.layout_select_start_time:
                // The picker opens at the device's current time in 12-hour mode (last argument
                // false).
                final Calendar calStart = Calendar.getInstance();
                int hourStart = calStart.get(Calendar.HOUR_OF_DAY);
                int minuteStart = calStart.get(Calendar.MINUTE);

                TimePickerDialog mStartTimePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        // Converts the 24-hour picker output into the h:mm AM/PM text the labels
                        // hold: 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 lose 12 and become
                        // PM. Example: 17 and 7 give "5:07 PM"; 0 and 30 give "12:30 AM".
                        String AM_PM = "AM";
                        if (hourOfDay > 12) {
                            hourOfDay = hourOfDay - 12;
                            AM_PM = "PM";
                        } else if (hourOfDay == 0) {
                            hourOfDay = hourOfDay + 12;
                        } else if (hourOfDay == 12) {
                            AM_PM = "PM";
                        }
                        // Minutes under 10 get a leading zero; hours are not padded.
                        String startTime = hourOfDay + ":" + (minuteOfHour < 10 ? "0" + minuteOfHour : minuteOfHour) + " " + AM_PM;

                        String endTime = mTxtEndTime.getText().toString();

                        // The new start is accepted only when isDateGreater(start, current end
                        // label) returns true; otherwise the label stays as is and a toast
                        // explains. saveDateSelection reads both labels, so setText must come
                        // before it.
                        if (mUtils.isDateGreater(startTime, endTime)) {
                            mTxtStartTime.setText(startTime);
                            saveDateSelection(mSelectedDay);
                        } else {
                            mUtils.showToast(getString(R.string.start_time_should_be_lesser));
                        }
                    }
                }, hourStart, minuteStart, false);
                mStartTimePickerDialog.setTitle("Select Start Time");
                if (!isDetached()) {
                    mStartTimePickerDialog.show();
                }
                break;

            case R.id.layout_select_end_time:
                // Same flow as the start picker, except the candidate end is checked against the
                // current start label before it is shown and saved.
                final Calendar calEnd = Calendar.getInstance();
                int hourEnd = calEnd.get(Calendar.HOUR_OF_DAY);
                int minuteEnd = calEnd.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minuteOfHour) {
                        String AM_PM = "AM";
                        if (hourOfDay > 12) {
                            hourOfDay = hourOfDay - 12;
                            AM_PM = "PM";
                        } else if (hourOfDay == 0) {
                            hourOfDay = hourOfDay + 12;
                        } else if (hourOfDay == 12) {
                            AM_PM = "PM";
                        }
                        String endTime = hourOfDay + ":" + (minuteOfHour < 10 ? "0" + minuteOfHour : minuteOfHour) + " " + AM_PM;
                        String startTime = mTxtStartTime.getText().toString();

                        // Arguments are in start, end order as in the start case, so one
                        // comparison rule governs both pickers.
                        if (mUtils.isDateGreater(startTime, endTime)) {
                            mTxtEndTime.setText(endTime);
                            saveDateSelection(mSelectedDay);
                        } else {
                            mUtils.showToast(getString(R.string.end_time_should_be_greater));
                        }
                    }
                }, hourEnd, minuteEnd, false);
                timePickerDialog.setTitle("Select End Time");
                if (!isDetached()) {
                    timePickerDialog.show();
                }
                break;
        }
    }

    /**
     * Read-modify-write of the stored schedule: parse the JSON, set the day's on-flag and both
     * times from the labels, then serialize and store it back. A null day does nothing. A day code
     * outside MON to SUN re-serializes the parsed object without changing any day.
     */
    private void saveDateSelection(String day) {
        if(day!=null) {
            // Times come from the labels, not from a picker callback, so both labels must already
            // hold the values to save.
            String startTime = mTxtStartTime.getText().toString();
            String endTime = mTxtEndTime.getText().toString();

            String whenToWork = mSessionManager.getWhenToWork();
            WhenToWork mWhenToWork = mGson.fromJson(whenToWork, mWhenToWorkType);

            switch (day) {
                case "MON":
                    mWhenToWork.setOnMonday(true);
                    mWhenToWork.setFromTimeMonday(startTime);
                    mWhenToWork.setToTimeMonday(endTime);
                    break;
                case "TUE":
                    mWhenToWork.setOnTuesday(true);
                    mWhenToWork.setFromTimeTuesday(startTime);
                    mWhenToWork.setToTimeTuesday(endTime);
                    break;
                case "WED":
                    mWhenToWork.setOnWednesday(true);
                    mWhenToWork.setFromTimeWednesday(startTime);
                    mWhenToWork.setToTimeWednesday(endTime);
                    break;
                case "THU":
                    mWhenToWork.setOnThursday(true);
                    mWhenToWork.setFromTimeThursday(startTime);
                    mWhenToWork.setToTimeThursday(endTime);
                    break;
                case "FRI":
                    mWhenToWork.setOnFriday(true);
                    mWhenToWork.setFromTimeFriday(startTime);
                    mWhenToWork.setToTimeFriday(endTime);
                    break;
                case "SAT":
                    mWhenToWork.setOnSaturday(true);
                    mWhenToWork.setFromTimeSaturday(startTime);
                    mWhenToWork.setToTimeSaturday(endTime);
                    break;
                case "SUN":
                    mWhenToWork.setOnSunday(true);
                    mWhenToWork.setFromTimeSunday(startTime);
                    mWhenToWork.setToTimeSunday(endTime);
                    break;
            }

            String json = mGson.toJson(mWhenToWork, mWhenToWorkType);
            mSessionManager.setWhenToWork(json);
        }
    }

    /**
     * These lifecycle overrides only call through to the superclass.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * getLeft and getBottom are zero until the picker is laid out, so the popup waits for the next
     * global layout. The listener removes itself first so it runs once per call.
     */
    private void showTutorialPopup() {
        ViewTreeObserver vto = mHorizontalPickerView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mHorizontalPickerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Point point = new Point();
                // Left and bottom are relative to the picker's parent and are passed on unchanged
                // as the popup's anchor point.
                point.x = mHorizontalPickerView.getLeft();
                point.y = mHorizontalPickerView.getBottom();
                showPopup(mContext, point);
            }
        });
    }

    /**
     * Inflates popup_layout with the R.id.popup group as root and sizes the window to 80 percent
     * of the display width, with wrap-content height. It is shown once the root view's message
     * queue runs. Nothing is shown if the inflater or the activity is unavailable.
     */
    private void showPopup(Context context, final Point p) {
        RelativeLayout viewGroup = rootView.findViewById(R.id.popup);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            final View layout = inflater.inflate(R.layout.popup_layout, viewGroup);
            DisplayMetrics metrics = new DisplayMetrics();
            Activity activity = getActivity();

            if (activity != null) {
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Creating the PopupWindow
                int eightyPercentWidth = (metrics.widthPixels * 80) / 100;
                // Example: a 1080-pixel-wide display gives (1080*80)/100 = 864 pixels; integer
                // division truncates any fraction.
                popup = new PopupWindow(layout, eightyPercentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Posting defers showAtLocation until the root view's queue runs, after the
                // current layout pass.
                rootView.post(() -> {
                    popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    popup.setOutsideTouchable(true);
                    // The popup sits 50 pixels right of and 50 pixels above the picker's
                    // bottom-left point; with NO_GRAVITY the offsets are measured from the
                    // top-left.
                    popup.showAtLocation(layout, Gravity.NO_GRAVITY, p.x + 50, p.y - 50);
                    TextView textView = layout.findViewById(R.id.txt_description);
                    textView.setText(getString(R.string.select_app_lock_daystime));
                    CardView cardClose = layout.findViewById(R.id.layout_close);
                    cardClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Only the close button records the tutorial as seen; an outside touch
                            // dismisses the popup without setting the flag.
                            mSessionManager.setTimeTutorialShown(true);
                            popup.dismiss();
                        }
                    });
                    // Must run after showAtLocation, because the popup's window views and their
                    // WindowManager.LayoutParams exist only once it is showing.
                    dimBehind(popup);
                });
            }
        }
    }

    /**
     * Finds the popup's top-level window view and adds window flags so the activity behind it is
     * dimmed. Which ancestor of the content view to use depends on whether a background drawable
     * is set and on the API level, since both change the wrapper views PopupWindow puts above the
     * content. showPopup always sets a background first, so on M and later the content view's
     * grandparent is used.
     */
    public void dimBehind(PopupWindow popupWindow) {
        View container;
        if (popupWindow.getBackground() == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent();
            } else {
                container = popupWindow.getContentView();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                container = (View) popupWindow.getContentView().getParent().getParent();
            } else {
                container = (View) popupWindow.getContentView().getParent();
            }
        }
        Context context = popupWindow.getContentView().getContext();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The cast holds only for the window's root view, whose layout params are
        // WindowManager.LayoutParams.
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) container.getLayoutParams();
        // Adds FLAG_DIM_BEHIND to the flags the popup window already has.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // 0.3 on the 0 to 1 scale dims the content behind the popup by 30 percent toward black.
        layoutParams.dimAmount = 0.3f;
        // Applies the changed flags to the window that is already showing.
        windowManager.updateViewLayout(container, layoutParams);
    }
}
