package pl.quanenex.northfish.ui.list;

/**
 * Marker interface to distinguish normal items in lists from those that are sticked to top.
 */
public interface StickyHeaderListItem extends ListItem {
}
