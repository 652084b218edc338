/*
 * Exposes one permission name string constant under a nested permission class.
 */
package jp.elbeza.stichy;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "jp.elbeza.stichy.permission.C2D_MESSAGE";
  }
}
