/*
 * A callback invoked when a requested permission is refused.
 */
package pl.quanenex.northfish.util.permission;

public interface PermissionDeniedListener {

  void onPermissionDenied();
}
