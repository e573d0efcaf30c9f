package pl.quanenex.northfish.ui.layout.toolbar;

import android.view.View;

/**
 * Called when a menu row is tapped.
 */
public interface MenuClickedActionListener {

  void onClickedItem(View view);
}
