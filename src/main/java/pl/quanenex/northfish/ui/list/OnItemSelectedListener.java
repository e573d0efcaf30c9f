package pl.quanenex.northfish.ui.list;

/**
 * Notifies about the item being selected on new item selected.
 */
public interface OnItemSelectedListener {

  /**
   * position is the index in the spinner's adapter of the newly selected item.
   */
  void onItemSelected(int position);
}
