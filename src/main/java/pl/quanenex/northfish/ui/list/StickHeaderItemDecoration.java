/*
 * Pins the header of the topmost visible row over a RecyclerView. onDrawOver maps the first child
 * to an adapter position and asks the StickyHeaderInterface for that row's header position and
 * layout. It then binds the cached header view and sizes it with fixLayoutSize. getChildInContact
 * finds the row under the header's bottom edge, and when that row is a header the pinned one is
 * drawn shifted up by the overlap.
 */
package pl.quanenex.northfish.ui.list;

import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the header of the first visible item on top of the list; the next header pushes it up.
 */
public class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {

  private final StickyHeaderInterface listener;
  /** The header drawn last, kept while the next one has the same layout. */
  private View header;
  private int headerLayout;

  public StickHeaderItemDecoration(StickyHeaderInterface listener) {
    this.listener = listener;
  }

  @Override
  public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
    super.onDrawOver(canvas, parent, state);
    // The first child can be a row that is partly scrolled off. An empty list has no child and
    // nothing is drawn.
    View topChild = parent.getChildAt(0);
    if (topChild == null) {
      return;
    }
    int topChildPosition = parent.getChildAdapterPosition(topChild);
    if (topChildPosition == RecyclerView.NO_POSITION) {
      return;
    }
    int headerPosition = listener.getHeaderPositionForItem(topChildPosition);
    // A negative position means the row has no header above it, so nothing is pinned.
    if (headerPosition < 0) {
      return;
    }
    int layout = listener.getHeaderLayout(headerPosition);
    if (header == null || layout != headerLayout) {
      // Passing parent with attachToRoot false gives the view layout params without adding it to
      // the list. fixLayoutSize reads those params.
      header = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
      headerLayout = layout;
    }
    listener.bindHeaderData(header, headerPosition);
    fixLayoutSize(parent, header);

    View contactChild = getChildInContact(parent, header.getBottom(), headerPosition);
    canvas.save();
    if (contactChild != null && listener.isHeader(parent.getChildAdapterPosition(contactChild))) {
      // If the header is 40 high and the next header's top is at 25, this translates by -15, so
      // the incoming header pushes the pinned one up.
      canvas.translate(0, contactChild.getTop() - header.getHeight());
    }
    header.draw(canvas);
    canvas.restore();
  }

  private View getChildInContact(RecyclerView parent, int contactPoint, int currentHeaderPosition) {
    for (int i = 0; i < parent.getChildCount(); i++) {
      View child = parent.getChildAt(i);
      // A child whose bottom equals contactPoint does not count. If the child found is the current
      // header itself, null is returned, so no push happens.
      if (child.getBottom() > contactPoint && child.getTop() <= contactPoint) {
        return parent.getChildAdapterPosition(child) == currentHeaderPosition ? null : child;
      }
    }
    return null;
  }

  private void fixLayoutSize(ViewGroup parent, View view) {
    int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
    int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
        parent.getPaddingLeft() + parent.getPaddingRight(), view.getLayoutParams().width);
    int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
        parent.getPaddingTop() + parent.getPaddingBottom(), view.getLayoutParams().height);
    view.measure(childWidth, childHeight);
    // The view is laid out at the origin, so getBottom then equals the measured height, which
    // onDrawOver uses as the contact point.
    view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
  }

  public interface StickyHeaderInterface {

    int getHeaderPositionForItem(int itemPosition);

    int getHeaderLayout(int headerPosition);

    void bindHeaderData(View header, int headerPosition);

    boolean isHeader(int itemPosition);
  }
}
