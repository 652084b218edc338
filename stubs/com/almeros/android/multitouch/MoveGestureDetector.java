/*
 * Small replacement for a multi-touch gesture library that no registry serves, written from
 * ToolActivity's calls alone: it reports how far the fingers' focus (their mean position) moved
 * since the last event.
 */
package com.almeros.android.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector {
  /**
   * The library's listener also has onMoveBegin and onMoveEnd, but this one has only onMove.
   */
  public interface OnMoveGestureListener {
    boolean onMove(MoveGestureDetector detector);
  }

  public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
    public boolean onMove(MoveGestureDetector detector) {
      return false;
    }
  }

  private final OnMoveGestureListener listener;
  private PointF lastFocus;
  private PointF focusDelta = new PointF();

  public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
    this.listener = listener;
  }

  public boolean onTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      lastFocus = null;
      return true;
    }
    PointF focus = focus(event, action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1);
    // A finger coming or going moves the focus without a drag, so the delta starts again there.
    if (action == MotionEvent.ACTION_MOVE && lastFocus != null) {
      focusDelta = new PointF(focus.x - lastFocus.x, focus.y - lastFocus.y);
      listener.onMove(this);
    }
    lastFocus = focus;
    return true;
  }

  public PointF getFocusDelta() {
    return focusDelta;
  }

  private static PointF focus(MotionEvent event, int skip) {
    float x = 0f;
    float y = 0f;
    int n = 0;
    for (int i = 0; i < event.getPointerCount(); i++) {
      if (i == skip) continue;
      x += event.getX(i);
      y += event.getY(i);
      n++;
    }
    return n == 0 ? new PointF() : new PointF(x / n, y / n);
  }
}
