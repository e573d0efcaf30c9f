package pl.quanenex.northfish.ui.list;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * View resolver that helps to define in application only RecyclerView.
 * This class simply helps to create and bind view holders in recycler views.
 *
 * @param <HOLDER> Type created RecycleViewHolder - it's very important - holder has to be the same for every resolver method
 * @param <ITEM> Item class. Has to extend {@link ListItem} interface
 */
public class ViewHolderResolver<HOLDER extends RecyclerView.ViewHolder, ITEM extends ListItem>
        implements RecyclerViewHolderResolver<HOLDER, ITEM> {

  private final Function0<Integer> layoutResIdProvider;
  private final Function1<View, HOLDER> creator;
  private final Function2<HOLDER, ITEM, Unit> binder;

  /**
   * creator receives the already inflated item view. binder runs on every bind, including for
   * holders reused from other positions.
   */
  public ViewHolderResolver(
          int layoutResId,
          Function1<View, HOLDER> creator,
          Function2<HOLDER, ITEM, Unit> binder
  ) {
    // The layout id is captured once, so every call returns the same value, as stable view types
    // require.
    layoutResIdProvider = () -> layoutResId;
    this.creator = creator;
    this.binder = binder;
  }

  @Override
  public int provideItemLayoutResId() {
    return layoutResIdProvider.invoke();
  }

  @Override
  public HOLDER onCreateViewHolder(View item) {
    return creator.invoke(item);
  }

  @Override
  public void onBindViewHolder(HOLDER holder, ITEM item) {
    // The Kotlin Unit result of the binder is ignored.
    binder.invoke(holder, item);
  }
}
