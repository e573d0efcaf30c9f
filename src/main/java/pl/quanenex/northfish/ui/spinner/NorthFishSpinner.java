/*
 * Makes a text view act as a dropdown selector. A click toggles a PopupWindow that holds a
 * ListView fed by a BaseSpinnerArrayAdapter. Picking a row stores its index in the adapter,
 * renders the item into this view, tells the listener and reports the new value to the validation
 * helper. The selection lives in the adapter, so selection calls and state restore do nothing
 * until setAdapter has run. The popup height is capped by the larger of the screen space above and
 * below the view. Validation errors appear on a TextInputLayout that is the direct parent.
 */
package pl.quanenex.northfish.ui.spinner;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.google.android.material.textfield.TextInputLayout;

import java.io.Serializable;
import java.util.List;

import pl.quanenex.northfish.R;
import pl.quanenex.northfish.ui.list.BaseSpinnerArrayAdapter;
import pl.quanenex.northfish.ui.list.OnItemSelectedListener;
import pl.quanenex.northfish.ui.validation.ValidationHelper;
import pl.quanenex.northfish.ui.validation.ValidationObject;
import pl.quanenex.northfish.util.NorthFishLabel;

public class NorthFishSpinner extends AppCompatTextView
        implements ValidationObject<String> {

  private static final String SPINNER_ITEMS = "spinner_items";
  private static final String SELECTED_INDEX = "selected_index";
  private static final String IS_POPUP_SHOWING = "is_popup_showing";
  private static final String INSTANCE_STATE = "instance_state";
  private static final int DEFAULT_ELEVATION = 16;
  public final static int VERTICAL_OFFSET = 1;
  private PopupWindow popupWindow;
  private ListView listView;
  private int displayHeight;
  private BaseSpinnerArrayAdapter adapter;
  private OnItemSelectedListener onItemSelectedListener;
  /**
   * Cached screen y of this view, filled on the first popup measurement; 0 means it has not been
   * read yet.
   */
  private int parentVerticalOffset;
  private AnimatedVectorDrawableCompat arrowUpToDown;
  private AnimatedVectorDrawableCompat arrowDownToUp;
  /**
   * Field initializers run before the constructor bodies, so the helper exists before init
   * registers the click handlers that use it.
   */
  private ValidationHelper<String> validationHelper = new ValidationHelper<>(this);


  public NorthFishSpinner(Context context) {
    super(context);
    init(context, null);
  }

  public NorthFishSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  public NorthFishSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  @Override
  public Parcelable onSaveInstanceState() {
    // The superclass state is wrapped in a Bundle together with the items and the selected index,
    // so onRestoreInstanceState must unwrap it before calling super.
    Bundle bundle = new Bundle();
    bundle.putParcelable(INSTANCE_STATE, super.onSaveInstanceState());
    if (adapter != null) {
      // The cast requires the adapter's item list to be Serializable; any other list type throws
      // ClassCastException here.
      bundle.putSerializable(SPINNER_ITEMS, (Serializable) adapter.getItems());
      bundle.putInt(SELECTED_INDEX, adapter.getSelectedIndex());
    }

    if (popupWindow != null) {
      bundle.putBoolean(IS_POPUP_SHOWING, popupWindow.isShowing());
    }
    return bundle;
  }

  @Override
  public void onRestoreInstanceState(Parcelable parcelable) {
    if (parcelable instanceof Bundle) {
      Bundle bundle = (Bundle) parcelable;
      // Saved items and selection are restored only when an adapter was set before the restore;
      // otherwise they are dropped.
      if (adapter != null) {
        adapter.setItems((List) bundle.getSerializable(SPINNER_ITEMS));
        adapter.setSelectedIndex(bundle.getInt(SELECTED_INDEX));
        adapter.onBindSpinnerItem(this, adapter.getSelectedItem(null));
      }
      if (bundle.getBoolean(IS_POPUP_SHOWING) && popupWindow != null) {
        // Posting delays showing the popup until the message queue runs, after the restore pass
        // has finished.
        post(this::showDropDown);
      }
      // Only the unwrapped superclass state is passed to super, never the wrapping Bundle.
      parcelable = bundle.getParcelable(INSTANCE_STATE);
    }
    super.onRestoreInstanceState(parcelable);
  }

  private void init(Context context, AttributeSet attrs) {
    arrowUpToDown = AnimatedVectorDrawableCompat.create(context, R.drawable.anim_collapsed_to_expanded);
    arrowDownToUp = AnimatedVectorDrawableCompat.create(context, R.drawable.anim_expanded_to_collapsed);
    listView = new ListView(context);
    listView.setId(getId());
    listView.setDivider(null);
    listView.setItemsCanFocus(true);
    listView.setVerticalScrollBarEnabled(false);
    listView.setHorizontalScrollBarEnabled(false);
    // The adapter is updated first, so that provideCurrentValue below reads the newly picked item.
    listView.setOnItemClickListener((adapterView, view, position, id) -> {
      if (adapter != null) {
        adapter.setSelectedIndex(position);
        adapter.onBindSpinnerItem(this, adapter.getSelectedItem(null));
      }
      if (onItemSelectedListener != null) {
        onItemSelectedListener.onItemSelected(position);
      }
      validationHelper.valueWasChanged(provideCurrentValue(), true);
      dismissDropDown();
    });
    popupWindow = new PopupWindow(context);
    popupWindow.setContentView(listView);
    popupWindow.setOutsideTouchable(true);
    popupWindow.setFocusable(true);
    popupWindow.setElevation(DEFAULT_ELEVATION);

    popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.spinner_drawable));
    // Any dismissal, including a touch outside the popup, turns the arrow back down.
    popupWindow.setOnDismissListener(() -> animateArrow(false));
    // The screen height is read once here, and getPopUpHeight uses this stored value from then on.
    measureDisplayHeight();
    setOnClickListener(view -> {
      if (!popupWindow.isShowing()) {
        showDropDown();
      } else {
        dismissDropDown();
      }
    });
  }

  private void animateArrow(boolean shouldRotateUp) {
    if (shouldRotateUp) {
      setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpToDown, null);
      arrowUpToDown.start();
    } else {
      setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownToUp, null);
      arrowDownToUp.start();
    }
  }

  private void measureDisplayHeight() {
    displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;
  }

  private int getParentVerticalOffset() {
    // Once a positive offset is cached, it is reused even if the view later moves. A view at y 0
    // is measured again on every call.
    if (parentVerticalOffset > 0) {
      return parentVerticalOffset;
    }
    int[] viewLocation = new int[2];
    this.getLocationOnScreen(viewLocation);
    return parentVerticalOffset = viewLocation[1];
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    onVisibilityChanged(this, getVisibility());
  }

  public void setOnItemSelectedListener(@Nullable OnItemSelectedListener onItemSelectedListener) {
    this.onItemSelectedListener = onItemSelectedListener;
  }

  public void setAdapter(BaseSpinnerArrayAdapter adapter) {
    this.adapter = adapter;
    listView.setAdapter(adapter);
    // The adapter's current selection is reported to validation as soon as the adapter is
    // attached.
    validationHelper.valueWasChanged(provideCurrentValue(), true);
  }

  public void dismissDropDown() {
    animateArrow(false);
    popupWindow.dismiss();
  }

  public void showDropDown() {
    animateArrow(true);
    // The size must be set before showAsDropDown, which uses the width and height already set on
    // the window.
    measurePopUpDimension();
    popupWindow.showAsDropDown(this);
  }

  @Nullable
  public Object getSelectedItem() {
    if (adapter == null) {
      return null;
    }
    return adapter.getSelectedItem(null);
  }

  public void setSelectedObject(Object object) {
    if (adapter != null) {
      // indexOf returns -1 for an object not in the list, and setSelectedIndex then ignores it.
      int index = adapter.getItems().indexOf(object);
      setSelectedIndex(index);
    }
  }

  public void setSelectedIndex(int index) {
    if (adapter != null) {
      // An index is accepted only when the adapter has items, the index is below getCount and it
      // is not -1.
      if (!adapter.isEmpty() && index < adapter.getCount() && index != -1) {
        adapter.setSelectedIndex(index);
        adapter.onBindSpinnerItem(this, adapter.getSelectedItem(null));
        if (onItemSelectedListener != null) {
          onItemSelectedListener.onItemSelected(index);
        }
      }
    }
  }

  private void measurePopUpDimension() {
    // The list is exactly as wide as this view, and at most as tall as the larger free space. With
    // a display height of 2000, an offset of 1500 and a view height of 100, that is max(400, 1500)
    // = 1500. A shorter list keeps its own height.
    int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
    int heightSpec = MeasureSpec.makeMeasureSpec(getPopUpHeight(), MeasureSpec.AT_MOST);
    listView.measure(widthSpec, heightSpec);
    popupWindow.setWidth(listView.getMeasuredWidth());
    popupWindow.setHeight(listView.getMeasuredHeight());
  }

  private int getPopUpHeight() {
    int verticalSpaceBelow = verticalSpaceBelow();
    int verticalSpaceAbove = verticalSpaceAbove();
    return Math.max(verticalSpaceBelow, verticalSpaceAbove);
  }

  private int verticalSpaceAbove() {
    return getParentVerticalOffset();
  }

  private int verticalSpaceBelow() {
    // Space between the bottom of this view and the bottom of the display.
    return displayHeight - getParentVerticalOffset() - getMeasuredHeight();
  }

  @Override
  public ValidationHelper<String> getValidationHelper() {
    return validationHelper;
  }

  @Override
  public String provideCurrentValue() {
    // A selected index of -1 means no selection, which is reported as an empty string.
    if (adapter != null && adapter.getSelectedIndex() != -1) {
      return adapter.getSelectedItem(null).toString();
    }
    return "";
  }

  @Override
  public void showError(NorthFishLabel label) {
    TextInputLayout textInputLayout = provideInputLayout();
    if (textInputLayout != null) {
      textInputLayout.setError(label.getLabel(getContext()));
      textInputLayout.setErrorEnabled(true);
    }
  }

  @Override
  public void clearError() {
    TextInputLayout textInputLayout = provideInputLayout();
    if (textInputLayout != null) {
      // The error is cleared by setting empty text; errorEnabled is left as it is.
      textInputLayout.setError("");
    }
  }

  @Nullable
  private TextInputLayout provideInputLayout() {
    ViewParent parent = getParent();
    // Only a direct parent is found, so with any view in between, showError and clearError do
    // nothing.
    if (parent instanceof TextInputLayout) {
      return (TextInputLayout) getParent();
    }
    return null;
  }
}
