/*
 * A callback invoked when a requested permission is granted.
 */
package pl.quanenex.northfish.util.permission;

public interface PermissionGrantedListener {

  void onPermissionGranted();
}
