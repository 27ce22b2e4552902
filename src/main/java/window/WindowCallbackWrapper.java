/*
 * Implements Window.Callback by forwarding each method shown here to a wrapped callback and
 * returning its result unchanged. A subclass can therefore override only the callbacks it needs to
 * intercept and inherit plain pass-through behaviour for all the others. The wrapper keeps no
 * state of its own beyond the delegate reference.
 */
package window;

import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

class WindowCallbackWrapper implements Window.Callback {
    /**
     * Must be non-null, since the constructor stores it without a check and every method calls
     * through it.
     */
    private final Window.Callback delegate;

    WindowCallbackWrapper(Window.Callback delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onSearchRequested() {
        return delegate.onSearchRequested();
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        // Each overload forwards to the delegate's matching overload, so the delegate alone
        // decides whether to start an action mode or return null.
        return delegate.onWindowStartingActionMode(callback);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // This overload goes to the delegate's SearchEvent variant, not to the no-argument one.
        return delegate.onSearchRequested(searchEvent);
    }

    @Override
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
        return delegate.onWindowStartingActionMode(callback, i);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return delegate.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // As with the other dispatch methods, the delegate's boolean tells the window whether the
        // event was consumed; false lets normal dispatch go on.
        return delegate.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return delegate.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return delegate.dispatchPopulateAccessibilityEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return delegate.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return delegate.dispatchTrackballEvent(event);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        delegate.onActionModeFinished(mode);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        delegate.onActionModeStarted(mode);
    }

    @Override
    public void onContentChanged() {
        delegate.onContentChanged();
    }

    @Override
    public void onAttachedToWindow() {
        delegate.onAttachedToWindow();
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // The returned boolean decides whether the panel is shown, so the delegate keeps full
        // control of panel menus.
        return delegate.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public View onCreatePanelView(int featureId) {
        // A null result from the delegate leaves the window to build its default panel view.
        return delegate.onCreatePanelView(featureId);
    }

    @Override
    public void onDetachedFromWindow() {
        delegate.onDetachedFromWindow();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        return delegate.onMenuItemSelected(featureId, item);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return delegate.onMenuOpened(featureId, menu);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        delegate.onPanelClosed(featureId, menu);
    }

    @Override
    public void onPointerCaptureChanged(boolean b) {
        // Void callbacks are forwarded for their side effects only, and the delegate's reaction is
        // the only reaction.
        delegate.onPointerCaptureChanged(b);
    }

    @Override
    public boolean onPreparePanel(int featureId, View v, Menu menu) {
        // Returning false from the delegate keeps the panel hidden this time.
        return delegate.onPreparePanel(featureId, v, menu);
    }

    @Override
    public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> shortcutGroups, Menu menu, int deviceId) {
        // The delegate fills the given shortcutGroups list in place; nothing is added here.
        delegate.onProvideKeyboardShortcuts(shortcutGroups, menu, deviceId);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        delegate.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus changes reach the delegate exactly as the window reports them.
        delegate.onWindowFocusChanged(hasFocus);
    }
}
