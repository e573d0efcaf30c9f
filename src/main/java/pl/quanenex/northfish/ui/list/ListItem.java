package pl.quanenex.northfish.ui.list;

/**
 * Marker interface. Extension of this interface in defined model object, will perform proper
 * resolving process in {@link BaseRecycleAdapter#getItemViewType(int)}
 */
public interface ListItem {
}
