/*
 * Holds typed references to the views of the custom_date_picker2 layout, a LinearLayout root.
 * Under it are two sets of DatePickerView columns and TextView labels for year, month, day, hour
 * and minute, plus three TextViews named tvCancle, tvSelect and tvTitle. inflate builds the tree
 * and hands its root to bind, which finds all twenty-three children by id and only then calls the
 * constructor. The first missing id stops the work and is reported in a NullPointerException. The
 * fields are public final and set once, so a binding stays tied to the tree it was built from.
 */
package com.brasato.cons.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brasato.cons.R;
import com.brasato.cons.view.CustomDatePicker.DatePickerView;

/**
 * Implements ViewBinding, whose getRoot returns the LinearLayout root passed in by bind.
 */
public final class CustomDatePicker2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields follow the id names in alphabetical order: each unit has a pv1/pv2 pair of
   * DatePickerView and a text1/text2 pair of TextView, with suffixes 1 and 2 marking the two sets.
   */
  @NonNull
  public final DatePickerView dayPv1;

  @NonNull
  public final DatePickerView dayPv2;

  @NonNull
  public final TextView dayText1;

  @NonNull
  public final TextView dayText2;

  @NonNull
  public final DatePickerView hourPv1;

  @NonNull
  public final DatePickerView hourPv2;

  @NonNull
  public final TextView hourText1;

  @NonNull
  public final TextView hourText2;

  @NonNull
  public final DatePickerView minutePv1;

  @NonNull
  public final DatePickerView minutePv2;

  @NonNull
  public final TextView minuteText1;

  @NonNull
  public final TextView minuteText2;

  @NonNull
  public final DatePickerView monthPv1;

  @NonNull
  public final DatePickerView monthPv2;

  @NonNull
  public final TextView monthText1;

  @NonNull
  public final TextView monthText2;

  @NonNull
  public final TextView tvCancle;

  @NonNull
  public final TextView tvSelect;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final DatePickerView yearPv1;

  @NonNull
  public final DatePickerView yearPv2;

  @NonNull
  public final TextView yearText1;

  @NonNull
  public final TextView yearText2;

  /**
   * Thirteen of the parameters are TextView and ten are DatePickerView, so swapping two of the
   * same type still compiles; the argument order in bind must stay in step with this list.
   */
  private CustomDatePicker2Binding(@NonNull LinearLayout rootView,
      @NonNull DatePickerView dayPv1, @NonNull DatePickerView dayPv2, @NonNull TextView dayText1,
      @NonNull TextView dayText2, @NonNull DatePickerView hourPv1,
      @NonNull DatePickerView hourPv2, @NonNull TextView hourText1, @NonNull TextView hourText2,
      @NonNull DatePickerView minutePv1, @NonNull DatePickerView minutePv2,
      @NonNull TextView minuteText1, @NonNull TextView minuteText2,
      @NonNull DatePickerView monthPv1, @NonNull DatePickerView monthPv2,
      @NonNull TextView monthText1, @NonNull TextView monthText2, @NonNull TextView tvCancle,
      @NonNull TextView tvSelect, @NonNull TextView tvTitle, @NonNull DatePickerView yearPv1,
      @NonNull DatePickerView yearPv2, @NonNull TextView yearText1,
      @NonNull TextView yearText2) {
    // Assignments only; no view is touched, so the constructor cannot fail once bind reaches it.
    this.rootView = rootView;
    this.dayPv1 = dayPv1;
    this.dayPv2 = dayPv2;
    this.dayText1 = dayText1;
    this.dayText2 = dayText2;
    this.hourPv1 = hourPv1;
    this.hourPv2 = hourPv2;
    this.hourText1 = hourText1;
    this.hourText2 = hourText2;
    this.minutePv1 = minutePv1;
    this.minutePv2 = minutePv2;
    this.minuteText1 = minuteText1;
    this.minuteText2 = minuteText2;
    this.monthPv1 = monthPv1;
    this.monthPv2 = monthPv2;
    this.monthText1 = monthText1;
    this.monthText2 = monthText2;
    this.tvCancle = tvCancle;
    this.tvSelect = tvSelect;
    this.tvTitle = tvTitle;
    this.yearPv1 = yearPv1;
    this.yearPv2 = yearPv2;
    this.yearText1 = yearText1;
    this.yearText2 = yearText2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root view given to bind, narrowed to LinearLayout.
    return rootView;
  }

  @NonNull
  public static CustomDatePicker2Binding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomDatePicker2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false, so the parent only lends layout params; addView attaches
    // afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_date_picker2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomDatePicker2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in alphabetical order of the ids, day_pv1 through year_text2; id is set before
    // each search, so a break leaves it on the first child that returned null.
    missingId: {
      id = R.id.day_pv1;
      DatePickerView dayPv1 = rootView.findViewById(id);
      if (dayPv1 == null) {
        break missingId;
      }

      id = R.id.day_pv2;
      DatePickerView dayPv2 = rootView.findViewById(id);
      if (dayPv2 == null) {
        break missingId;
      }

      id = R.id.day_text1;
      TextView dayText1 = rootView.findViewById(id);
      if (dayText1 == null) {
        break missingId;
      }

      id = R.id.day_text2;
      TextView dayText2 = rootView.findViewById(id);
      if (dayText2 == null) {
        break missingId;
      }

      // Hour ids sort before minute and month, which is why the hour fields sit between day and
      // minute.
      id = R.id.hour_pv1;
      DatePickerView hourPv1 = rootView.findViewById(id);
      if (hourPv1 == null) {
        break missingId;
      }

      id = R.id.hour_pv2;
      DatePickerView hourPv2 = rootView.findViewById(id);
      if (hourPv2 == null) {
        break missingId;
      }

      id = R.id.hour_text1;
      TextView hourText1 = rootView.findViewById(id);
      if (hourText1 == null) {
        break missingId;
      }

      id = R.id.hour_text2;
      TextView hourText2 = rootView.findViewById(id);
      if (hourText2 == null) {
        break missingId;
      }

      id = R.id.minute_pv1;
      DatePickerView minutePv1 = rootView.findViewById(id);
      if (minutePv1 == null) {
        break missingId;
      }

      id = R.id.minute_pv2;
      DatePickerView minutePv2 = rootView.findViewById(id);
      if (minutePv2 == null) {
        break missingId;
      }

      id = R.id.minute_text1;
      TextView minuteText1 = rootView.findViewById(id);
      if (minuteText1 == null) {
        break missingId;
      }

      id = R.id.minute_text2;
      TextView minuteText2 = rootView.findViewById(id);
      if (minuteText2 == null) {
        break missingId;
      }

      id = R.id.month_pv1;
      DatePickerView monthPv1 = rootView.findViewById(id);
      if (monthPv1 == null) {
        break missingId;
      }

      id = R.id.month_pv2;
      DatePickerView monthPv2 = rootView.findViewById(id);
      if (monthPv2 == null) {
        break missingId;
      }

      id = R.id.month_text1;
      TextView monthText1 = rootView.findViewById(id);
      if (monthText1 == null) {
        break missingId;
      }

      id = R.id.month_text2;
      TextView monthText2 = rootView.findViewById(id);
      if (monthText2 == null) {
        break missingId;
      }

      // tv_cancle is looked up under that exact spelling.
      id = R.id.tv_cancle;
      TextView tvCancle = rootView.findViewById(id);
      if (tvCancle == null) {
        break missingId;
      }

      id = R.id.tv_select;
      TextView tvSelect = rootView.findViewById(id);
      if (tvSelect == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      // Year ids sort last, so a layout missing only a year view still runs every other lookup
      // first.
      id = R.id.year_pv1;
      DatePickerView yearPv1 = rootView.findViewById(id);
      if (yearPv1 == null) {
        break missingId;
      }

      id = R.id.year_pv2;
      DatePickerView yearPv2 = rootView.findViewById(id);
      if (yearPv2 == null) {
        break missingId;
      }

      id = R.id.year_text1;
      TextView yearText1 = rootView.findViewById(id);
      if (yearText1 == null) {
        break missingId;
      }

      id = R.id.year_text2;
      TextView yearText2 = rootView.findViewById(id);
      if (yearText2 == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here, after all lookups, so a root of another class fails
      // with ClassCastException only once every child was found.
      return new CustomDatePicker2Binding((LinearLayout) rootView, dayPv1, dayPv2, dayText1,
          dayText2, hourPv1, hourPv2, hourText1, hourText2, minutePv1, minutePv2, minuteText1,
          minuteText2, monthPv1, monthPv2, monthText1, monthText2, tvCancle, tvSelect, tvTitle,
          yearPv1, yearPv2, yearText1, yearText2);
    }
    // The message carries the resource name of the missing id rather than its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
