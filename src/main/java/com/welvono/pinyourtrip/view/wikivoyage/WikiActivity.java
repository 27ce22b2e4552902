/*
 * Activity that shows a Wikivoyage guide fragment for one pin and section under a banner ad. The
 * static factories pack the pin, the section's enum name and an optional key into the intent, and
 * onCreate unpacks them to build the fragment.
 */
package com.welvono.pinyourtrip.view.wikivoyage;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.welvono.pinyourtrip.R;
import com.welvono.pinyourtrip.application.BaseActivity;
import com.welvono.pinyourtrip.application.PinYourTrip;
import com.welvono.pinyourtrip.data.models.Pin;

import app.guide2.WikivoyageRepository;

import app.guide3.WikiFragment;

public class WikiActivity extends BaseActivity {

  /**
   * Leaves out the key, so onCreate reads its default of 0.
   */
  public static Intent createIntent(Pin pin, WikivoyageRepository.GuideSection pageType) {
    Intent intent = new Intent(PinYourTrip.getAppContext(), WikiActivity.class);
    intent.putExtra("GuidePin", pin);
    intent.putExtra("PageType", pageType.name());
    return intent;
  }

  public static Intent createIntentWithKey(Pin pin, WikivoyageRepository.GuideSection pageType, int key) {
    Intent intent = new Intent(PinYourTrip.getAppContext(), WikiActivity.class);
    intent.putExtra("GuidePin", pin);
    // The section travels as its constant name and is turned back with valueOf, so it must name an
    // existing GuideSection constant.
    intent.putExtra("PageType", pageType.name());
    intent.putExtra("Key", key);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ad);
    loadBannerAd();

    Intent intent = getIntent();
    FragmentManager fragmentManager = getSupportFragmentManager();
    // After a configuration change the fragment manager restores the fragment on its own, so
    // adding only when the container is empty avoids a second copy.
    if (fragmentManager.findFragmentById(R.id.fragment_container) == null) {
      fragmentManager.beginTransaction().add(R.id.fragment_container, WikiFragment.newInstanceWithKey((Pin) intent.getParcelableExtra("GuidePin"), WikivoyageRepository.GuideSection.valueOf(intent.getStringExtra("PageType")), intent.getIntExtra("Key", 0)), "WikiFragment").commit();
    }
  }
}
