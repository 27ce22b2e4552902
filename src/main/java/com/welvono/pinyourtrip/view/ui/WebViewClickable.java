/*
 * WebView that turns quick taps into click callbacks, while still passing every touch event on to
 * the WebView itself.
 */
package com.welvono.pinyourtrip.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewClickable extends WebView {

  public long lastTouchTime = 0;

  public WebViewClickable(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // A short tap (up within 100 ms of down) is reported as a click.
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        lastTouchTime = event.getEventTime();
        break;
      case MotionEvent.ACTION_UP:
        long currentTime = event.getEventTime();
        // Down at 1000 ms and up at 1080 ms gives 80, a click; up at 1150 ms gives 150, no click.
        if (currentTime - lastTouchTime <= 100L) {
          callOnClick();
        }
        break;
    }
    return super.onTouchEvent(event);
  }
}
