/*
 * Small replacement for a multi-touch gesture library that no registry serves, written from
 * ToolActivity's calls alone: with two fingers down it reports how far, in degrees, the line
 * between them turned since the last event (counter-clockwise on screen is positive).
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public class RotateGestureDetector {
  /**
   * The library's listener also has onRotateBegin and onRotateEnd, but this one has only onRotate.
   */
  public interface OnRotateGestureListener {
    boolean onRotate(RotateGestureDetector detector);
  }

  public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
    public boolean onRotate(RotateGestureDetector detector) {
      return false;
    }
  }

  private final OnRotateGestureListener listener;
  private Double lastAngle;
  private float rotationDegreesDelta;

  public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
    this.listener = listener;
  }

  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    if (action != MotionEvent.ACTION_MOVE || event.getPointerCount() < 2) {
      // Any change of fingers starts the measure again from the next move.
      lastAngle = null;
      return true;
    }
    // Screen y grows downwards, so it is negated to measure angles the usual way round.
    double angle = Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(1) - event.getX(0)));
    if (lastAngle != null) {
      double delta = angle - lastAngle;
      // The shorter way round, e.g. 350 degrees is -10.
      if (delta > 180) delta -= 360;
      if (delta < -180) delta += 360;
      rotationDegreesDelta = (float) delta;
      listener.onRotate(this);
    }
    lastAngle = angle;
    return true;
  }

  public float getRotationDegreesDelta() {
    return rotationDegreesDelta;
  }
}
