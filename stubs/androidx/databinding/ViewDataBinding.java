// Stand-in for androidx.databinding.ViewDataBinding (databinding-runtime is not served): the base
// of every binding class. mapBindings walks the inflated view tree into the binding's slots, and
// requestRebind runs the pending bindings on the main thread.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
  private static final String BINDING_TAG_PREFIX = "binding_";
  private static final Map<View, ViewDataBinding> sBindings = new WeakHashMap<>();
  private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

  protected final DataBindingComponent mBindingComponent;
  private final View mRoot;
  private ViewDataBinding mContainingBinding;
  private boolean mPendingRebind;
  private boolean mIsExecutingPendingBindings;
  private final Runnable mRebindRunnable = new Runnable() {
    @Override
    public void run() {
      synchronized (ViewDataBinding.this) {
        mPendingRebind = false;
      }
      executePendingBindings();
    }
  };

  protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
    mBindingComponent = (DataBindingComponent) bindingComponent;
    mRoot = root;
  }

  /** The outermost view of the layout this binding holds. */
  public View getRoot() {
    return mRoot;
  }

  protected abstract void executeBindings();

  public abstract boolean hasPendingBindings();

  public abstract void invalidateAll();

  public boolean setVariable(int variableId, Object value) {
    return false;
  }

  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /** No property-change listener can be registered on a binding here, so there is none to call. */
  protected void notifyPropertyChanged(int fieldId) {
  }

  /** Runs the bindings that are pending now, on the calling thread. */
  public void executePendingBindings() {
    if (mContainingBinding == null) {
      executeBindingsInternal();
    } else {
      mContainingBinding.executePendingBindings();
    }
  }

  private void executeBindingsInternal() {
    if (mIsExecutingPendingBindings) {
      requestRebind();
      return;
    }
    if (!hasPendingBindings()) {
      return;
    }
    mIsExecutingPendingBindings = true;
    try {
      executeBindings();
    } finally {
      mIsExecutingPendingBindings = false;
    }
  }

  protected static void executeBindingsOn(ViewDataBinding other) {
    other.executeBindingsInternal();
  }

  /** Schedules the pending bindings on the main thread (an included binding asks its container). */
  protected void requestRebind() {
    if (mContainingBinding != null) {
      mContainingBinding.requestRebind();
      return;
    }
    synchronized (this) {
      if (mPendingRebind) {
        return;
      }
      mPendingRebind = true;
    }
    sUiHandler.post(mRebindRunnable);
  }

  protected void setContainedBinding(ViewDataBinding included) {
    if (included != null) {
      included.mContainingBinding = this;
    }
  }

  protected void setRootTag(View view) {
    sBindings.put(view, this);
  }

  protected void setRootTag(View[] views) {
    for (View view : views) {
      sBindings.put(view, this);
    }
  }

  static ViewDataBinding getBinding(View root) {
    return root == null ? null : sBindings.get(root);
  }

  protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
      ViewGroup parent, boolean attachToParent, Object bindingComponent) {
    return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent,
        (DataBindingComponent) bindingComponent);
  }

  /**
   * Walks the view tree under root and returns its numBindings slots: the layout root (tag
   * {@code layout/<name>_0}), views tagged {@code binding_N}, views whose id viewsWithIds names,
   * and the bindings of included layouts (an included root carries its own layout tag).
   */
  protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds) {
    Object[] bindings = new Object[numBindings];
    mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
    return bindings;
  }

  private static void mapBindings(DataBindingComponent bindingComponent, View view, Object[] bindings,
      IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
    if (getBinding(view) != null) {
      return;
    }
    Object objTag = view.getTag();
    String tag = objTag instanceof String ? (String) objTag : null;
    int indexInBindings = -1;
    if (isRoot && tag != null && tag.startsWith("layout")) {
      indexInBindings = parseTagInt(tag, tag.lastIndexOf('_') + 1);
    } else if (tag != null && tag.startsWith(BINDING_TAG_PREFIX)) {
      indexInBindings = parseTagInt(tag, BINDING_TAG_PREFIX.length());
    } else if (view.getId() != View.NO_ID && viewsWithIds != null) {
      indexInBindings = viewsWithIds.get(view.getId(), -1);
    }
    if (indexInBindings >= 0 && bindings[indexInBindings] == null) {
      bindings[indexInBindings] = view;
    }
    if (!(view instanceof ViewGroup)) {
      return;
    }
    ViewGroup viewGroup = (ViewGroup) view;
    int includeIndex = indexInBindings >= 0 && includes != null ? indexInBindings : -1;
    String[] includedLayouts = includeIndex >= 0 ? includes.layouts[includeIndex] : null;
    for (int i = 0; i < viewGroup.getChildCount(); i++) {
      View child = viewGroup.getChildAt(i);
      int includedSlot = includedLayouts == null ? -1
          : findIncludeIndex(child, includedLayouts, includes.indexes[includeIndex], bindings);
      if (includedSlot >= 0) {
        bindings[includes.indexes[includeIndex][includedSlot]] = DataBindingUtil.bind(bindingComponent, child,
            includes.layoutIds[includeIndex][includedSlot]);
      } else {
        mapBindings(bindingComponent, child, bindings, includes, viewsWithIds, false);
      }
    }
  }

  /**
   * The position in includedLayouts of the layout whose root child is, or -1. A layout included
   * several times fills its slots in order.
   */
  private static int findIncludeIndex(View child, String[] includedLayouts, int[] slots, Object[] bindings) {
    Object objTag = child.getTag();
    if (!(objTag instanceof String) || !((String) objTag).startsWith("layout")) {
      return -1;
    }
    String tag = (String) objTag;
    String name = tag.substring(tag.indexOf('/') + 1, tag.lastIndexOf('_'));
    for (int i = 0; i < includedLayouts.length; i++) {
      if (name.equals(includedLayouts[i]) && bindings[slots[i]] == null) {
        return i;
      }
    }
    return -1;
  }

  private static int parseTagInt(String str, int startIndex) {
    return Integer.parseInt(str.substring(startIndex));
  }

  /** Where each included layout of a binding sits: the slot of its parent and its own slot. */
  protected static class IncludedLayouts {
    public final String[][] layouts;
    public final int[][] indexes;
    public final int[][] layoutIds;

    public IncludedLayouts(int bindingCount) {
      layouts = new String[bindingCount][];
      indexes = new int[bindingCount][];
      layoutIds = new int[bindingCount][];
    }

    public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
      this.layouts[index] = layouts;
      this.indexes[index] = indexes;
      this.layoutIds[index] = layoutIds;
    }
  }
}
