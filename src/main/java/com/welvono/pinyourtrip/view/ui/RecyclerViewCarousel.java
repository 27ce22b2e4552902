/*
 * RecyclerView that claims mostly horizontal drags from its parent, so it can scroll sideways
 * inside a container that would otherwise take the gesture, and hands interception back when it
 * over-scrolls. The previous event's position is kept in lastX and lastY.
 */
package com.welvono.pinyourtrip.view.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewCarousel extends RecyclerView {

  private float lastX = 0;
  private float lastY = 0;

  public RecyclerViewCarousel(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  // A mostly horizontal drag keeps the parent from intercepting the gesture.
  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Measured against the previous event; a down event only records the starting point.
    float differenceX = event.getX() - lastX;
    float differenceY = event.getY() - lastY;
    // A move of more than 20 px that is wider than tall claims the gesture: dx 30, dy 10 does; dx
    // 30, dy 40 or dx 15 does not.
    if (event.getActionMasked() != MotionEvent.ACTION_DOWN && Math.abs(differenceX) > 20) {
      if (Math.abs(differenceX) > Math.abs(differenceY)) {
        getParent().requestDisallowInterceptTouchEvent(true);
      }
    }
    lastX = event.getX();
    lastY = event.getY();
    return super.dispatchTouchEvent(event);
  }

  @Override
  protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
    getParent().requestDisallowInterceptTouchEvent(false);
    super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
  }

}
