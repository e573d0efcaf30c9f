/*
 * Tells a diff whether two items are the same entry and whether their contents match.
 */
package pl.quanenex.northfish.ui.list.diff;

public interface DiffResolver<T> {

  boolean areItemsTheSame(T oldItem, T newItem);

  boolean areContentsTheSame(T oldItem, T newItem);
}
