/*
 * Base class for fragments that have a toolbar. setupToolbar hands the toolbar to the host
 * BaseActivity and turns on the options menu, which is inflated from toolbar_menu, and the home
 * item then finishes the host activity. tintToolbar only recolors once setupToolbar has run. For
 * premium users, onCreate restarts the app unless markReady was called before it.
 */
package app.base;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;

import ui.SnackbarHelper;

/**
 * Base fragment that handles its toolbar and options menu.
 */

public abstract class ToolbarFragment extends Fragment {

  private boolean dataReady;
  private boolean toolbarTinted;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // dataReady stays false unless markReady has already been called, so by default this path
    // restarts the app for premium users.
    if (PinYourTrip.isPremium() && !dataReady) {
      PinYourTrip.restartApp(requireContext());
    }
  }

  @Override
  public void onCreateOptionsMenu(
      @NonNull Menu menu, @NonNull MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.toolbar_menu, menu);

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem menuItem) {
    switch (menuItem.getItemId()) {
      case android.R.id.home:
        requireActivity().finish();
        return true;

      default:
        return super.onOptionsItemSelected(menuItem);
    }
  }

  /**
   * Returns true as soon as the snackbar is already showing; otherwise it shows the no_connection
   * message and returns false.
   */
  public boolean checkConnection(@NonNull SnackbarHelper snackbar) {
    if (snackbar.isShowing()) {
      return true;
    } else {
      snackbar.showMessage(PinYourTrip.getString2(R.string.no_connection));
      return false;
    }
  }

  /**
   * Sets the toolbar up through the host activity and enables the options menu.
   *
   * @param toolbar associated toolbar
   * @param title   actionbar title
   */
  public void setupToolbar(@NonNull Toolbar toolbar, String title) {
    toolbarTinted = true;
    ((BaseActivity) requireActivity()).setupToolbar(toolbar, title);
    setHasOptionsMenu(true);
  }

  /**
   * Marks this fragment so that the check on creation is skipped.
   */
  public void markReady() {
    dataReady = true;
  }

  public void tintToolbar(Toolbar toolbar, int textColor) {
    if (toolbar != null && toolbarTinted) {
      // The navigation and overflow icons both have to be present, or these calls throw
      // NullPointerException.
      toolbar.getNavigationIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

      toolbar.getOverflowIcon().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

      toolbar.setTitleTextColor(textColor);

      for (int i = 0; i < toolbar.getMenu().size(); i++) {
        Drawable drawable = toolbar.getMenu().getItem(i).getIcon();
        // Menu items without an icon are skipped.
        if (drawable != null) {
          drawable.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);
        }
      }
    }
  }
}
