package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Inflates every layout the mapper knows, and each landscape variant, through DataBindingUtil and
 * checks that every view and included binding its binding class holds is there: a missing or
 * mistyped view is what a screen would crash on.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingLayoutsTest {
  @Test
  public void everyMappedLayoutInflatesIntoItsBinding() throws Exception {
    assertEquals(86, inflateAll("res/layout"));
    RuntimeEnvironment.setQualifiers("+land");
    assertEquals(4, inflateAll("res/layout-land"));
  }

  /** Binds each layout of the folder and returns how many the mapper turned into a binding. */
  private int inflateAll(String folder) throws Exception {
    Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
        com.google.android.material.R.style.Theme_MaterialComponents_Light_DarkActionBar);
    LayoutInflater inflater = LayoutInflater.from(context);
    int bound = 0;
    for (File file : new File(folder).listFiles()) {
      String name = file.getName().replace(".xml", "");
      int layoutId = context.getResources().getIdentifier(name, "layout", context.getPackageName());
      ViewDataBinding binding = DataBindingUtil.inflate(inflater, layoutId, new FrameLayout(context), false);
      if (binding != null) {
        assertViews(folder + "/" + name, binding);
        bound++;
      }
    }
    return bound;
  }

  private void assertViews(String where, ViewDataBinding binding) throws Exception {
    assertNotNull(where, binding.getRoot());
    for (Class<?> c = binding.getClass(); c != ViewDataBinding.class; c = c.getSuperclass()) {
      for (Field field : c.getDeclaredFields()) {
        boolean isView = View.class.isAssignableFrom(field.getType());
        boolean isBinding = ViewDataBinding.class.isAssignableFrom(field.getType());
        if (Modifier.isStatic(field.getModifiers()) || !(isView || isBinding)) {
          continue;
        }
        // The landscape map screen has no snackbar stub; its binding passes null for it.
        if (binding instanceof MapScreenBinding && field.getName().equals("snackbarStub")) {
          continue;
        }
        // A TabItem inside its TabLayout becomes a tab, not a view: the solver sheet's binding holds null for them.
        if (binding instanceof FilterSheetBinding && field.getType() == com.google.android.material.tabs.TabItem.class) {
          continue;
        }
        field.setAccessible(true);
        Object value = field.get(binding);
        assertNotNull(where + ": " + c.getSimpleName() + "." + field.getName(), value);
        if (isBinding) {
          assertViews(where + " > " + field.getName(), (ViewDataBinding) value);
        }
      }
    }
  }
}
