package pl.quanenex.northfish.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import pl.quanenex.northfish.R;

/**
 * This base adapter helps to properly mapp model object with proper view holders.
 *
 * @param <I> Item class. This class should extend {@link ListItem} interface to use internal
 *   features of this adapter.
 */
public abstract class BaseRecycleAdapter<I extends ListItem> extends ArrayRecycleAdapter<I> implements
        StickHeaderItemDecoration.StickyHeaderInterface {

  private final Map<Class<? extends ListItem>, RecyclerViewHolderResolver> viewHolderResolvers = new HashMap<>();
  private final Map<Integer, Class<? extends ListItem>> itemsTypeResolver = new HashMap<>();

  public boolean isEmpty() {
    return items.isEmpty();
  }

  /**
   * Providing proper field id to identify view holders.
   * In onCreateViewHolder method in case creating specific holder proper type is needed. So to resolve proper holder
   * I'm using Hashmap {@link #viewHolderResolvers}
   *
   * @param position object represented on given position
   * @return object(in integer form) identifying the type of view to be bound at the specified position.
   */
  @Override
  public final int getItemViewType(int position) {
    // View types are layout resource ids. A resolver is created once per concrete item class and
    // cached here. The layout id is also mapped back to the class, so onCreateViewHolder can find
    // the resolver from the view type alone. If two classes share one layout id, the class
    // registered last wins that mapping.
    Class<? extends ListItem> key = getItem(position).getClass();
    RecyclerViewHolderResolver recyclerViewHolderResolver = viewHolderResolvers.get(key);
    if (recyclerViewHolderResolver == null) {
      recyclerViewHolderResolver = providerResolver(key);
      viewHolderResolvers.put(key, recyclerViewHolderResolver);
      itemsTypeResolver.put(recyclerViewHolderResolver.provideItemLayoutResId(), key);
    }

    return recyclerViewHolderResolver.provideItemLayoutResId();
  }

  /**
   * Throws unless getItemViewType has already run for an item of this class.
   */
  private RecyclerViewHolderResolver getRecyclerViewHolderResolver(Class<? extends ListItem> typeClass) {
    RecyclerViewHolderResolver recyclerViewHolderResolver = viewHolderResolvers.get(typeClass);
    if (recyclerViewHolderResolver == null) {
      throw new IllegalArgumentException("RecyclerViewHolderResolver has not been added for class="
              + typeClass);
    }
    return recyclerViewHolderResolver;
  }

  private RecyclerViewHolderResolver getRecyclerViewHolderResolver(int viewType) {
    Class<? extends ListItem> itemClass = itemsTypeResolver.get(viewType);
    if (itemClass == null) {
      throw new IllegalArgumentException("RecyclerViewHolderResolver has not been added for viewType="
              + viewType);
    }
    return getRecyclerViewHolderResolver(itemClass);
  }

  /**
   * Proper view holder will be provided, using {@link #getItemViewType(int)}.
   *
   * @param parent parent the inflated item view is created for
   * @param viewType layout id key provided by {@link #getItemViewType(int)}
   */
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
    RecyclerViewHolderResolver resolver = getRecyclerViewHolderResolver(viewType);
    // The view type is inflated directly as the layout. attachToRoot is false because RecyclerView
    // attaches the view itself.
    return resolver.onCreateViewHolder(layoutInflater.inflate(viewType, parent, false));
  }

  /**
   * Binds the item using the {@link RecyclerViewHolderResolver} registered for its class.
   *
   * @param holder The ViewHolder which should be updated to represent the contents of the
   * item at the given position in the data set.
   * @param position The position of the item within the adapter's data set.
   */
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    getRecyclerViewHolderResolver(getItem(position).getClass()).onBindViewHolder(holder, getItem(position));
  }

  @Override
  public int getHeaderPositionForItem(int itemPosition) {
    // Walks backwards to the nearest StickyHeaderListItem at or above the position. Returns -1
    // when there is none. Example: with headers at 0 and 5, position 7 gives 5 and position 3
    // gives 0.
    int headerPosition = -1;
    do {
      if (this.isHeader(itemPosition)) {
        headerPosition = itemPosition;
        break;
      }
      itemPosition -= 1;
    } while (itemPosition >= 0);
    return headerPosition;
  }

  /**
   * Does nothing by default; subclasses override it to fill the sticky header view.
   */
  @Override
  public void bindHeaderData(View header, int headerPosition) {
  }

  @Override
  public boolean isHeader(int itemPosition) {
    // The bound check lets a -1 header position be passed without indexing the list.
    return itemPosition >= 0 && getItem(itemPosition) instanceof StickyHeaderListItem;
  }

  @Override
  public int getHeaderLayout(int headerPosition) {
    // The sticky header uses the same layout as the header item in the list.
    return getItemViewType(headerPosition);
  }

  /**
   * Provide proper resolver based on model object class.
   *
   * @param clazz model class
   * @return object resolver
   */
  protected abstract RecyclerViewHolderResolver providerResolver(Class<? extends ListItem> clazz);

  /**
   * Background color of the item - helps to identify list items.
   *
   * @param context     fragment context
   * @param position item position
   * @return background color
   */
  @ColorInt
  protected int provideItemBackgroundColor(Context context, int position) {
    // Rows alternate colours by position: 0, 2, 4 are white and 1, 3, 5 are dirty white.
    if (position % 2 == 0) {
      return ContextCompat.getColor(context, R.color.northfish_white);
    } else {
      return ContextCompat.getColor(context, R.color.northfish_dirty_white);
    }
  }
}
