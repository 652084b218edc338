/*
 * Stand-in for the Unity engine that loads this plug-in (the engine is not rebuilt here).
 * It takes the plug-in's calls to Unity: each message is printed and kept, oldest first,
 * where the example and the tests can read it.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer {
  /** Every message sent so far, as {gameObject, method, message}. */
  public static final List<String[]> messages = new ArrayList<>();

  /**
   * Unity calls the method on the named GameObject, but this only prints and records the message.
   */
  public static void UnitySendMessage(String gameObject, String method, String message) {
    System.out.println("UnitySendMessage(" + gameObject + ", " + method + ", " + message + ")");
    messages.add(new String[] {gameObject, method, message});
  }
}
