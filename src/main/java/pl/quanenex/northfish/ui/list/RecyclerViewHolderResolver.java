package pl.quanenex.northfish.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Resolver method extracted from RecyclerViewAdapter.
 * Since the holders must be specified clearly and defined to proper views in distinct places,
 * resolver interface is an intermediate between adapters view holder and model nature.
 *
 * @param <HOLDER> Type created RecycleViewHolder - it's very important - holder has to be the same for every resolver method!
 * @param <ITEM> Item class. Has to extend {@link ListItem} interface, to perform proper
 * id resolve ({@link BaseRecycleAdapter#getItemViewType(int)}
 */
public interface RecyclerViewHolderResolver<HOLDER extends RecyclerView.ViewHolder, ITEM extends ListItem> {

  /**
   * Creating proper holder.
   *
   * @param item View that is inflated in {@link BaseRecycleAdapter#onCreateViewHolder}
   * @see BaseRecycleAdapter#getRecyclerViewHolderResolver(int)
   */
  HOLDER onCreateViewHolder(View item);

  /**
   * Binding {@link RecyclerView.ViewHolder} to perform proper list data on view
   *
   * @param holder view holders object
   * @param item object contains data to bind to view
   */
  void onBindViewHolder(HOLDER holder, ITEM item);

  /**
   * The returned id is used both as the view type and as the layout to inflate. It must stay the
   * same for a resolver and differ between item classes, because BaseRecycleAdapter maps each id
   * back to a single class.
   */
  int provideItemLayoutResId();
}
