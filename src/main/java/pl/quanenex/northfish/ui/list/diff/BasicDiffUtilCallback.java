/*
 * Adapts two item lists to DiffUtil.Callback. Sizes come from the lists, and both comparisons look
 * up the items by position and pass them to the DiffResolver, so the identity and content rules
 * live there.
 */
package pl.quanenex.northfish.ui.list.diff;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares two item lists with a DiffResolver.
 */
public class BasicDiffUtilCallback<T> extends DiffUtil.Callback {

  /**
   * The lists are held by reference, so changing them while DiffUtil runs shifts the positions it
   * compares.
   */
  private final List<T> oldList;
  private final List<T> newList;
  private final DiffResolver<T> diffResolver;

  public BasicDiffUtilCallback(List<T> oldList, List<T> newList, DiffResolver<T> diffResolver) {
    this.oldList = oldList;
    this.newList = newList;
    this.diffResolver = diffResolver;
  }

  @Override
  public int getOldListSize() {
    return oldList.size();
  }

  @Override
  public int getNewListSize() {
    return newList.size();
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    return diffResolver.areItemsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
  }

  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    return diffResolver.areContentsTheSame(oldList.get(oldItemPosition), newList.get(newItemPosition));
  }
}
