/*
 * TimePicker that switches itself to the 24-hour view when inflated from XML.
 */
package com.welvono.pinyourtrip.view.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

public class TimePicker24Hours extends TimePicker{

  public TimePicker24Hours(Context context, AttributeSet attrs) {
    super(context, attrs);
    use24HourView();
  }

  private void use24HourView() {
    setIs24HourView(true);
  }
}
