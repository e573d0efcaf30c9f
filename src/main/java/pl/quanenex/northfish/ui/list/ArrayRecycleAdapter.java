/*
 * Holds the list behind a RecyclerView adapter and pairs each change to it with the matching
 * notify call, so the shown rows follow the data. Subclasses read and bind from the shared items
 * field. refresh replaces the whole list. swapItems computes a DiffUtil diff before replacing the
 * list's contents. add, removeItem and clear send notifications for single rows or ranges.
 */
package pl.quanenex.northfish.ui.list;

import android.annotation.SuppressLint;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import pl.quanenex.northfish.ui.list.diff.BasicDiffUtilCallback;
import pl.quanenex.northfish.ui.list.diff.DiffResolver;

public abstract class ArrayRecycleAdapter<I> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  protected List<I> items = new ArrayList<>();

  /**
   * Refreshes items list.
   *
   * Changes the entire data set.
   * To apply specific changes use particular adapter method :
   * {@link #add(int position, Object item)} {@link #addAll(Collection)} {@link #removeItem(Object)}
   * {@link #notifyItemChanged(int)} {@link #notifyItemInserted(int)} etc.
   *
   * @param newList Items to set.
   */
  @SuppressLint("NotifyDataSetChanged")
  public void refresh(List<I> newList) {
    // A null or empty list goes through clear, so the rows are reported as a removed range instead
    // of as a full data set change.
    if (newList != null && !newList.isEmpty()) {
      setItems(newList);
      notifyDataSetChanged();
    } else {
      clear();
    }
  }

  private void setItems(List<I> newList) {
    // The caller's list is copied, so later changes to it do not reach the adapter without a
    // notification.
    items = new ArrayList<>(newList);
  }

  public I getItem(int index) {
    return items.get(index);
  }

  public List<I> getItems() {
    return items;
  }

  public void add(int position, I item) {
    items.add(position, item);
    notifyItemInserted(position);
  }

  public void add(I item) {
    items.add(item);
    // The appended item sits at the last index, so with 3 items before the call the insert is
    // reported at position 3.
    notifyItemInserted(items.size() - 1);
  }

  public void swapItems(List<I> newList, DiffResolver<I> diffResolver) {
    // The diff is computed while items still holds the old rows, since the callback is given this
    // same list object that is cleared next.
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
            new BasicDiffUtilCallback<>(items, newList, diffResolver));
    items.clear();
    items.addAll(newList);
    diffResult.dispatchUpdatesTo(this);
  }

  public void addAll(Collection<I> collection) {
    for (I item : collection) {
      add(item);
    }
  }

  public void removeItem(I item) {
    // Only the first equal element is removed, and an item not found is ignored.
    final int i = items.indexOf(item);
    if (i >= 0) {
      items.remove(i);
      notifyItemRemoved(i);
    }
  }

  public void clear() {
    // The size is read before clearing, so with 5 items the removal is reported as the range from
    // 0 of length 5.
    int itemCount = items.size();
    items.clear();
    notifyItemRangeRemoved(0, itemCount);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }
}
