/*
 * Turns a layout resource id and an inflated root view into the concrete ViewDataBinding object
 * for that layout. The static layoutIds table first translates the resource id into a dense index
 * from 1 to 86, and getDataBinder uses that index to choose one of two switch helpers, splitting
 * the range at 50. Each helper case compares the view's tag against the exact tag string expected
 * for its layout, then builds the binding from the given component and view. A resource id absent
 * from the table yields null. A known id whose view has no tag, or whose tag matches none of the
 * expected strings, raises an exception. collectDependencies supplies one further mapper from the
 * androidx base adapters package.
 */
package com.welvono.pinyourtrip;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import app.databinding.AccommodationDetailsBinding;
import app.databinding.AccommodationFragmentBinding;
import app.databinding.AccommodationItemRoomBinding;
import app.databinding.ActivityPlacesBindingImpl;
import app.databinding.BudgetDialogBindingImpl;
import app.databinding.BudgetFragmentBinding;
import app.databinding.BudgetSummaryBindingImpl;
import app.databinding.CardLayoutBinding;
import app.databinding.ChatInputBinding;
import app.databinding.ConsentDialogBinding;
import app.databinding.ContentLoadingBindingImpl;
import app.databinding.CountryItemBinding;
import app.databinding.CounterBinding;
import app.databinding.CreateTripBinding;
import app.databinding.CurrencyConverterBinding;
import app.databinding.DescriptionCardBindingImpl;
import app.databinding.DetailsFragmentBinding;
import app.databinding.DetailsSettingsBinding2;
import app.databinding.DetailsTabsBinding;
import app.databinding.DialogButtonsBinding;
import app.databinding.DialogNumberPickerBindingImpl;
import app.databinding.DialogTimePickerBindingImpl;
import app.databinding.DistanceDialogBinding;
import app.databinding.ExploreCardBinding;
import app.databinding.FeedbackCardsBindingImpl;
import app.databinding.FilterBindingImpl;
import app.databinding.FilterFragmentBinding;
import app.databinding.FragmentExplorePinBindingImpl;
import app.databinding.FragmentViewPagerBindingImpl;
import app.databinding.GuideCardBinding;
import app.databinding.GuidesListBindingImpl;
import app.databinding.HeaderTextBinding;
import app.databinding.HotelSearchBindingImpl;
import app.databinding.HotelSelectionBinding;
import app.databinding.ItemAutocompleteRowBindingImpl;
import app.databinding.ItemSelectableBindingImpl;
import app.databinding.ItemTransportBindingImpl;
import app.databinding.ItemTransportStepBindingImpl;
import app.databinding.LayoutAutocompleteSearchBinding;
import app.databinding.LayoutLoadingHorizontalBindingImpl;
import app.databinding.LayoutNoteBinding2;
import app.databinding.LoadingOverlayBinding;
import app.databinding.LoadingScreenBinding;
import app.databinding.MainActivityBindingImpl;
import app.databinding.MainBinding;
import app.databinding.MainOverviewBindingImpl;
import app.databinding.MapBinding2;
import app.databinding.MapScreenBinding;
import app.databinding.MapsFragmentBindingImpl;
import app.databinding.MoveItemBinding;
import app.databinding.NoteDialogBindingImpl;
import app.databinding.OverlayLayoutBinding;
import app.databinding.OverviewEmptyBindingImpl;
import app.databinding.OverviewItemPictureBinding;
import app.databinding.OverviewListBindingImpl;
import app.databinding.OverviewSolverCityBinding;
import app.databinding.PlaceCardBinding;
import app.databinding.PlaceCardBinding2;
import app.databinding.PlaceDetailsBinding2;
import app.databinding.PlaceDetailsBindingImpl;
import app.databinding.PlacesOverviewItemBinding;
import app.databinding.ProgressBindingImpl;
import app.databinding.ProgressListBinding;
import app.databinding.RadioDialogBinding;
import app.databinding.RangeSeekbarBinding;
import app.databinding.SearchActivityBinding;
import app.databinding.StartFragmentBinding;
import app.databinding.StepProgressBinding;
import app.databinding.SwitchRowLayoutBinding;
import app.databinding.TextFieldBindingImpl;
import app.databinding.TimeBudgetItemBinding;
import app.databinding.TimeCardBinding;
import app.databinding.TitleBinding;
import app.databinding.TitleRowBinding;
import app.databinding.TransportDetailsBinding;
import app.databinding.TransportModesBinding;
import app.databinding.TripCardBindingImpl;
import app.databinding.TripDurationBinding;
import app.databinding.TripPlannerBinding;
import app.databinding.WarningBinding;
import app.databinding.WikiActivityBinding;
import app.databinding.WikiDetailsBinding;
import app.databinding.WikiFragmentBinding;
import app.databinding.WikiImageBinding;
import app.databinding.WikiImageLandBinding;
import app.databinding.WikiSectionBinding;
import app.databinding.WikiTableBinding;
import app.databinding.WikivoyageGuideBinding;
import app.databinding.WikivoyageItemBinding;
import app.databinding.WikivoyagePagerBindingImpl;

/**
 * Keeps no instance fields. Lookups read the static layoutIds table, which is filled once in the
 * static initializer and only read afterwards, so each result depends solely on the resource id
 * and the view's tag.
 */
public class DataBinderMapperImpl extends DataBinderMapper{
  // Maps layout resource ids to internal indices 1..86.
  private static final SparseIntArray layoutIds = new SparseIntArray(86);
  static {
    // Numbering starts at 1 because SparseIntArray.get returns 0 for a key that was never put, and
    // getDataBinder treats any value not above 0 as an unknown layout. If accommodation_details
    // were stored as 0, it could not be told apart from a missing entry and would always yield
    // null.
    layoutIds.put(R.layout.accommodation_details, 1);
    // The table was created with capacity 86, one slot per put here. A new layout needs a put with
    // the next index, 87, and a matching case in bindLayoutGroupTwo, because (87 - 1) / 50 = 1. An
    // index of 101 or more would give a quotient of 2, which getDataBinder has no case for, so it
    // would return null.
    layoutIds.put(R.layout.accommodation_fragment, 2);
    layoutIds.put(R.layout.accommodation_hotel_filter, 3);
    layoutIds.put(R.layout.accommodation_hotellook_fragment, 4);
    layoutIds.put(R.layout.accommodation_item_hotel, 5);
    layoutIds.put(R.layout.accommodation_item_room, 6);
    layoutIds.put(R.layout.accommodation_layout, 7);
    layoutIds.put(R.layout.activity_bottomnavigation, 8);
    layoutIds.put(R.layout.activity_start, 9);
    layoutIds.put(R.layout.autocomplete_row, 10);
    layoutIds.put(R.layout.details_activity_fragment, 11);
    layoutIds.put(R.layout.details_city_fragment, 12);
    layoutIds.put(R.layout.details_city_transport_fragment, 13);
    layoutIds.put(R.layout.details_settings, 14);
    layoutIds.put(R.layout.details_transport_fragment, 15);
    layoutIds.put(R.layout.dialog_budget_calculator, 16);
    layoutIds.put(R.layout.dialog_budget_global, 17);
    layoutIds.put(R.layout.dialog_budget_simple, 18);
    layoutIds.put(R.layout.dialog_buttons, 19);
    layoutIds.put(R.layout.dialog_distance, 20);
    layoutIds.put(R.layout.dialog_info_download, 21);
    layoutIds.put(R.layout.dialog_note, 22);
    layoutIds.put(R.layout.dialog_picker_duration, 23);
    layoutIds.put(R.layout.dialog_picker_nights, 24);
    layoutIds.put(R.layout.dialog_picker_time, 25);
    layoutIds.put(R.layout.dialog_radiobuttons, 26);
    layoutIds.put(R.layout.guide_card, 27);
    layoutIds.put(R.layout.guide_fragment, 28);
    layoutIds.put(R.layout.guide_fragment_bottomsheet, 29);
    layoutIds.put(R.layout.guide_overview_fragment, 30);
    layoutIds.put(R.layout.image_overlay, 31);
    layoutIds.put(R.layout.layout_autocomplete_search, 32);
    layoutIds.put(R.layout.layout_budget_switch, 33);
    layoutIds.put(R.layout.layout_decrease_increase, 34);
    layoutIds.put(R.layout.layout_loading, 35);
    layoutIds.put(R.layout.layout_loading_horizontal, 36);
    layoutIds.put(R.layout.layout_loading_overlay, 37);
    layoutIds.put(R.layout.layout_loading_screen, 38);
    layoutIds.put(R.layout.layout_map_embedded, 39);
    layoutIds.put(R.layout.layout_note, 40);
    layoutIds.put(R.layout.layout_overview_switch, 41);
    layoutIds.put(R.layout.layout_range_seekbar, 42);
    layoutIds.put(R.layout.layout_textinputlayoutbutton, 43);
    // Only one index exists for maps_fragment, even though two binding classes can come out of
    // case 44. The resource id is the same for both variants, and the view's tag is what selects
    // between them.
    layoutIds.put(R.layout.maps_fragment, 44);
    layoutIds.put(R.layout.navigation_chooser, 45);
    layoutIds.put(R.layout.onboarding_layout, 46);
    layoutIds.put(R.layout.overview_city_fragment, 47);
    layoutIds.put(R.layout.overview_country_fragment, 48);
    layoutIds.put(R.layout.overview_item, 49);
    layoutIds.put(R.layout.overview_item_date, 50);
    layoutIds.put(R.layout.overview_item_header, 51);
    layoutIds.put(R.layout.overview_item_picture, 52);
    layoutIds.put(R.layout.overview_item_text_small, 53);
    layoutIds.put(R.layout.overview_item_time, 54);
    layoutIds.put(R.layout.overview_item_transport, 55);
    layoutIds.put(R.layout.overview_layout_onboarding, 56);
    layoutIds.put(R.layout.overview_solver_city, 57);
    layoutIds.put(R.layout.overview_solver_country, 58);
    layoutIds.put(R.layout.place_details_fragment, 59);
    layoutIds.put(R.layout.places_filter_fragment, 60);
    layoutIds.put(R.layout.places_fragment, 61);
    // Like maps_fragment, places_item_city has a single index, 62, while case 62 tells a layout
    // tag from a layout-land tag.
    layoutIds.put(R.layout.places_item_city, 62);
    layoutIds.put(R.layout.places_item_poi, 63);
    layoutIds.put(R.layout.places_overview_fragment, 64);
    layoutIds.put(R.layout.places_overview_item, 65);
    layoutIds.put(R.layout.search_fragment, 66);
    layoutIds.put(R.layout.start_feedback_fragment, 67);
    layoutIds.put(R.layout.start_files_overview_fragment, 68);
    layoutIds.put(R.layout.start_files_overview_item, 69);
    layoutIds.put(R.layout.start_fragment, 70);
    // start_item also shares one index, 71, across the two tag variants handled in case 71.
    layoutIds.put(R.layout.start_item, 71);
    layoutIds.put(R.layout.start_support_fragment, 72);
    layoutIds.put(R.layout.transport_schedule_card, 73);
    layoutIds.put(R.layout.transport_schedule_step, 74);
    layoutIds.put(R.layout.wiki_box, 75);
    layoutIds.put(R.layout.wiki_fragment, 76);
    // wiki_image, at 77, is the fourth layout whose case accepts both a layout tag and a
    // layout-land tag.
    layoutIds.put(R.layout.wiki_image, 77);
    layoutIds.put(R.layout.wiki_image_overlay, 78);
    layoutIds.put(R.layout.wiki_pin, 79);
    layoutIds.put(R.layout.wiki_region, 80);
    layoutIds.put(R.layout.wiki_section, 81);
    layoutIds.put(R.layout.wiki_table, 82);
    layoutIds.put(R.layout.wiki_text, 83);
    // Indices need not follow the alphabetical order of the layout names. Only the pairing between
    // each index here and the case with the same number matters. Changing a number here without
    // changing its case sends the lookup to the wrong binding class, or to another layout's tag
    // check, which then throws.
    layoutIds.put(R.layout.peltero_fragment, 84);
    layoutIds.put(R.layout.wikivoyage_pager_fragment, 85);
    // 86 is the highest index, and (86 - 1) / 50 = 1 routes it to bindLayoutGroupTwo.
    layoutIds.put(R.layout.wikivoyage_viewpager, 86);
  }
  // Handles internal indices 1..50.
  private final ViewDataBinding bindLayoutGroupOne(DataBindingComponent component, View view, int layoutId,
      Object tag) {
    // layoutId here is the internal index from layoutIds, not an R.layout value; passing a
    // resource id directly would match no case and fall through to return null. No case falls
    // through to the next one, because each ends in a return or a throw.
    switch(layoutId) {
      // Comparing with the literal as receiver works for any tag object. A tag that is not a
      // String equal to this text, whether it has another type, another letter case or another
      // suffix, is simply unequal and reaches the throw below.
      case 1: {
        if ("layout/accommodation_details_0".equals(tag)) {
          // The component and view go straight to the binding's constructor. This helper keeps no
          // reference to either, and it builds a new binding on every call.
          return new AccommodationDetailsBinding(component, view);
        }
        // Throwing instead of returning null makes a tag mismatch fail at the point of binding.
        // The message embeds the received tag through string concatenation, which calls its
        // toString.
        throw new IllegalArgumentException("The tag for accommodation_details is invalid. Received: " + tag);
      }
      case 2: {
        if ("layout/accommodation_fragment_0".equals(tag)) {
          return new AccommodationFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for accommodation_fragment is invalid. Received: " + tag);
      }
      case 3: {
        if ("layout/accommodation_hotel_filter_0".equals(tag)) {
          // The caller receives a FilterFragmentBinding, typed as ViewDataBinding, for
          // accommodation_hotel_filter; any cast on the result has to name this exact class.
          return new FilterFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for accommodation_hotel_filter is invalid. Received: " + tag);
      }
      case 4: {
        if ("layout/accommodation_hotellook_fragment_0".equals(tag)) {
          return new HotelSearchBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for accommodation_hotellook_fragment is invalid. Received: " + tag);
      }
      case 5: {
        if ("layout/accommodation_item_hotel_0".equals(tag)) {
          return new PlaceCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for accommodation_item_hotel is invalid. Received: " + tag);
      }
      case 6: {
        if ("layout/accommodation_item_room_0".equals(tag)) {
          return new AccommodationItemRoomBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for accommodation_item_room is invalid. Received: " + tag);
      }
      case 7: {
        if ("layout/accommodation_layout_0".equals(tag)) {
          return new HotelSelectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for accommodation_layout is invalid. Received: " + tag);
      }
      case 8: {
        if ("layout/activity_bottomnavigation_0".equals(tag)) {
          return new MainBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_bottomnavigation is invalid. Received: " + tag);
      }
      case 9: {
        if ("layout/activity_start_0".equals(tag)) {
          return new MainActivityBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
      }
      case 10: {
        if ("layout/autocomplete_row_0".equals(tag)) {
          return new ItemAutocompleteRowBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for autocomplete_row is invalid. Received: " + tag);
      }
      case 11: {
        if ("layout/details_activity_fragment_0".equals(tag)) {
          return new CreateTripBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for details_activity_fragment is invalid. Received: " + tag);
      }
      case 12: {
        if ("layout/details_city_fragment_0".equals(tag)) {
          return new DetailsTabsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for details_city_fragment is invalid. Received: " + tag);
      }
      case 13: {
        if ("layout/details_city_transport_fragment_0".equals(tag)) {
          return new TransportDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for details_city_transport_fragment is invalid. Received: " + tag);
      }
      case 14: {
        if ("layout/details_settings_0".equals(tag)) {
          return new DetailsSettingsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for details_settings is invalid. Received: " + tag);
      }
      case 15: {
        if ("layout/details_transport_fragment_0".equals(tag)) {
          return new DetailsFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for details_transport_fragment is invalid. Received: " + tag);
      }
      case 16: {
        if ("layout/dialog_budget_calculator_0".equals(tag)) {
          return new BudgetFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_budget_calculator is invalid. Received: " + tag);
      }
      case 17: {
        if ("layout/dialog_budget_global_0".equals(tag)) {
          return new BudgetSummaryBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_budget_global is invalid. Received: " + tag);
      }
      case 18: {
        if ("layout/dialog_budget_simple_0".equals(tag)) {
          return new BudgetDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_budget_simple is invalid. Received: " + tag);
      }
      case 19: {
        if ("layout/dialog_buttons_0".equals(tag)) {
          return new DialogButtonsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_buttons is invalid. Received: " + tag);
      }
      case 20: {
        if ("layout/dialog_distance_0".equals(tag)) {
          return new DistanceDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_distance is invalid. Received: " + tag);
      }
      case 21: {
        if ("layout/dialog_info_download_0".equals(tag)) {
          return new ConsentDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_info_download is invalid. Received: " + tag);
      }
      case 22: {
        if ("layout/dialog_note_0".equals(tag)) {
          return new NoteDialogBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_note is invalid. Received: " + tag);
      }
      // Cases are independent: each checks only its own layout's tag. A view inflated from one
      // layout but looked up with another layout's resource id therefore fails the check and
      // throws, even though both layouts are in the table.
      case 23: {
        if ("layout/dialog_picker_duration_0".equals(tag)) {
          return new DialogTimePickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_picker_duration is invalid. Received: " + tag);
      }
      case 24: {
        if ("layout/dialog_picker_nights_0".equals(tag)) {
          return new DialogNumberPickerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_picker_nights is invalid. Received: " + tag);
      }
      case 25: {
        if ("layout/dialog_picker_time_0".equals(tag)) {
          return new TripDurationBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_picker_time is invalid. Received: " + tag);
      }
      case 26: {
        if ("layout/dialog_radiobuttons_0".equals(tag)) {
          return new RadioDialogBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for dialog_radiobuttons is invalid. Received: " + tag);
      }
      case 27: {
        if ("layout/guide_card_0".equals(tag)) {
          return new GuideCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for guide_card is invalid. Received: " + tag);
      }
      case 28: {
        if ("layout/guide_fragment_0".equals(tag)) {
          return new WikivoyageGuideBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for guide_fragment is invalid. Received: " + tag);
      }
      case 29: {
        if ("layout/guide_fragment_bottomsheet_0".equals(tag)) {
          return new WikiFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for guide_fragment_bottomsheet is invalid. Received: " + tag);
      }
      case 30: {
        if ("layout/guide_overview_fragment_0".equals(tag)) {
          return new PlaceDetailsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for guide_overview_fragment is invalid. Received: " + tag);
      }
      case 31: {
        if ("layout/image_overlay_0".equals(tag)) {
          return new ContentLoadingBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for image_overlay is invalid. Received: " + tag);
      }
      case 32: {
        if ("layout/layout_autocomplete_search_0".equals(tag)) {
          return new LayoutAutocompleteSearchBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_autocomplete_search is invalid. Received: " + tag);
      }
      case 33: {
        if ("layout/layout_budget_switch_0".equals(tag)) {
          return new CurrencyConverterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_budget_switch is invalid. Received: " + tag);
      }
      case 34: {
        if ("layout/layout_decrease_increase_0".equals(tag)) {
          return new CounterBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_decrease_increase is invalid. Received: " + tag);
      }
      case 35: {
        if ("layout/layout_loading_0".equals(tag)) {
          return new ProgressBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
      }
      case 36: {
        if ("layout/layout_loading_horizontal_0".equals(tag)) {
          return new LayoutLoadingHorizontalBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_loading_horizontal is invalid. Received: " + tag);
      }
      case 37: {
        if ("layout/layout_loading_overlay_0".equals(tag)) {
          return new LoadingOverlayBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_loading_overlay is invalid. Received: " + tag);
      }
      case 38: {
        if ("layout/layout_loading_screen_0".equals(tag)) {
          return new LoadingScreenBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_loading_screen is invalid. Received: " + tag);
      }
      case 39: {
        if ("layout/layout_map_embedded_0".equals(tag)) {
          return new MapBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_map_embedded is invalid. Received: " + tag);
      }
      case 40: {
        if ("layout/layout_note_0".equals(tag)) {
          return new LayoutNoteBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_note is invalid. Received: " + tag);
      }
      case 41: {
        if ("layout/layout_overview_switch_0".equals(tag)) {
          return new SwitchRowLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_overview_switch is invalid. Received: " + tag);
      }
      case 42: {
        if ("layout/layout_range_seekbar_0".equals(tag)) {
          return new RangeSeekbarBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_range_seekbar is invalid. Received: " + tag);
      }
      case 43: {
        if ("layout/layout_textinputlayoutbutton_0".equals(tag)) {
          return new TextFieldBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for layout_textinputlayoutbutton is invalid. Received: " + tag);
      }
      case 44: {
        // The layout-land tag is tested first, but the two strings are distinct, so the order of
        // the checks never changes which branch a given tag reaches.
        if ("layout-land/maps_fragment_0".equals(tag)) {
          return new MapScreenBinding(component, view);
        }
        // A tag from the default layout folder yields MapsFragmentBindingImpl. The same resource
        // id therefore produces MapScreenBinding or MapsFragmentBindingImpl, depending only on
        // which variant's tag the view carries.
        if ("layout/maps_fragment_0".equals(tag)) {
          return new MapsFragmentBindingImpl(component, view);
        }
        // Reached when the tag matches neither of the two maps_fragment strings, for example a tag
        // naming another layout.
        throw new IllegalArgumentException("The tag for maps_fragment is invalid. Received: " + tag);
      }
      case 45: {
        if ("layout/navigation_chooser_0".equals(tag)) {
          return new TransportModesBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for navigation_chooser is invalid. Received: " + tag);
      }
      case 46: {
        if ("layout/onboarding_layout_0".equals(tag)) {
          return new StepProgressBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for onboarding_layout is invalid. Received: " + tag);
      }
      case 47: {
        if ("layout/overview_city_fragment_0".equals(tag)) {
          return new MainOverviewBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_city_fragment is invalid. Received: " + tag);
      }
      case 48: {
        if ("layout/overview_country_fragment_0".equals(tag)) {
          return new OverviewListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_country_fragment is invalid. Received: " + tag);
      }
      case 49: {
        if ("layout/overview_item_0".equals(tag)) {
          return new ItemSelectableBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_item is invalid. Received: " + tag);
      }
      // Index 50 is the last one this helper handles. (50 - 1) / 50 = 0 keeps it here, while 51
      // gives 50 / 50 = 1 and moves to bindLayoutGroupTwo.
      case 50: {
        if ("layout/overview_item_date_0".equals(tag)) {
          return new TitleBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_item_date is invalid. Received: " + tag);
      }
    }
    // Reached only when layoutId matches no case. getDataBinder passes only indices 1 to 50 here,
    // and each of them has a case, so calls made through it never get this null.
    return null;
  }

  // Handles internal indices 51..86.
  private final ViewDataBinding bindLayoutGroupTwo(DataBindingComponent component, View view, int layoutId,
      Object tag) {
    // Follows the same contract as bindLayoutGroupOne: the index picks the case, the tag string
    // must match, and the result is a new binding or an IllegalArgumentException.
    switch(layoutId) {
      case 51: {
        if ("layout/overview_item_header_0".equals(tag)) {
          return new MoveItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_item_header is invalid. Received: " + tag);
      }
      case 52: {
        if ("layout/overview_item_picture_0".equals(tag)) {
          return new OverviewItemPictureBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_item_picture is invalid. Received: " + tag);
      }
      case 53: {
        if ("layout/overview_item_text_small_0".equals(tag)) {
          return new TitleRowBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_item_text_small is invalid. Received: " + tag);
      }
      case 54: {
        if ("layout/overview_item_time_0".equals(tag)) {
          return new TimeCardBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_item_time is invalid. Received: " + tag);
      }
      case 55: {
        if ("layout/overview_item_transport_0".equals(tag)) {
          return new TripCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_item_transport is invalid. Received: " + tag);
      }
      case 56: {
        if ("layout/overview_layout_onboarding_0".equals(tag)) {
          return new OverviewEmptyBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_layout_onboarding is invalid. Received: " + tag);
      }
      case 57: {
        if ("layout/overview_solver_city_0".equals(tag)) {
          return new OverviewSolverCityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_solver_city is invalid. Received: " + tag);
      }
      case 58: {
        if ("layout/overview_solver_country_0".equals(tag)) {
          return new TripPlannerBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for overview_solver_country is invalid. Received: " + tag);
      }
      case 59: {
        if ("layout/place_details_fragment_0".equals(tag)) {
          return new WikiDetailsBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for place_details_fragment is invalid. Received: " + tag);
      }
      case 60: {
        if ("layout/places_filter_fragment_0".equals(tag)) {
          return new FilterBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for places_filter_fragment is invalid. Received: " + tag);
      }
      case 61: {
        if ("layout/places_fragment_0".equals(tag)) {
          return new ActivityPlacesBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for places_fragment is invalid. Received: " + tag);
      }
      case 62: {
        // Here the layout-land tag is checked before the default one. The result depends only on
        // which of the two exact strings the tag equals.
        if ("layout-land/places_item_city_0".equals(tag)) {
          return new ExploreCardBinding(component, view);
        }
        // A default-folder tag gives FragmentExplorePinBindingImpl, while the landscape tag above
        // gives ExploreCardBinding, so callers must not assume one class for places_item_city.
        if ("layout/places_item_city_0".equals(tag)) {
          return new FragmentExplorePinBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for places_item_city is invalid. Received: " + tag);
      }
      case 63: {
        if ("layout/places_item_poi_0".equals(tag)) {
          return new CardLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for places_item_poi is invalid. Received: " + tag);
      }
      case 64: {
        if ("layout/places_overview_fragment_0".equals(tag)) {
          return new ProgressListBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for places_overview_fragment is invalid. Received: " + tag);
      }
      case 65: {
        if ("layout/places_overview_item_0".equals(tag)) {
          return new PlacesOverviewItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for places_overview_item is invalid. Received: " + tag);
      }
      case 66: {
        if ("layout/search_fragment_0".equals(tag)) {
          return new SearchActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for search_fragment is invalid. Received: " + tag);
      }
      case 67: {
        if ("layout/start_feedback_fragment_0".equals(tag)) {
          return new ChatInputBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for start_feedback_fragment is invalid. Received: " + tag);
      }
      case 68: {
        if ("layout/start_files_overview_fragment_0".equals(tag)) {
          return new GuidesListBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for start_files_overview_fragment is invalid. Received: " + tag);
      }
      case 69: {
        if ("layout/start_files_overview_item_0".equals(tag)) {
          return new CountryItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for start_files_overview_item is invalid. Received: " + tag);
      }
      case 70: {
        if ("layout/start_fragment_0".equals(tag)) {
          return new StartFragmentBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for start_fragment is invalid. Received: " + tag);
      }
      case 71: {
        if ("layout/start_item_0".equals(tag)) {
          // Unlike cases 44 and 62, the default tag is checked before the layout-land tag here.
          // Since the strings differ, swapping the checks would not change any result.
          return new PlaceCardBinding2(component, view);
        }
        // A layout-land tag for start_item builds TimeBudgetItemBinding instead of
        // PlaceCardBinding2.
        if ("layout-land/start_item_0".equals(tag)) {
          return new TimeBudgetItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for start_item is invalid. Received: " + tag);
      }
      case 72: {
        if ("layout/start_support_fragment_0".equals(tag)) {
          return new FeedbackCardsBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for start_support_fragment is invalid. Received: " + tag);
      }
      case 73: {
        if ("layout/transport_schedule_card_0".equals(tag)) {
          return new ItemTransportBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for transport_schedule_card is invalid. Received: " + tag);
      }
      case 74: {
        if ("layout/transport_schedule_step_0".equals(tag)) {
          return new ItemTransportStepBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for transport_schedule_step is invalid. Received: " + tag);
      }
      case 75: {
        if ("layout/wiki_box_0".equals(tag)) {
          return new WarningBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_box is invalid. Received: " + tag);
      }
      case 76: {
        if ("layout/wiki_fragment_0".equals(tag)) {
          return new WikiActivityBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_fragment is invalid. Received: " + tag);
      }
      case 77: {
        // The default wiki_image tag builds WikiImageBinding.
        if ("layout/wiki_image_0".equals(tag)) {
          return new WikiImageBinding(component, view);
        }
        // The layout-land tag builds WikiImageLandBinding. Both classes come back typed only as
        // ViewDataBinding, so code that needs a specific one has to check the runtime type.
        if ("layout-land/wiki_image_0".equals(tag)) {
          return new WikiImageLandBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_image is invalid. Received: " + tag);
      }
      case 78: {
        if ("layout/wiki_image_overlay_0".equals(tag)) {
          return new OverlayLayoutBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_image_overlay is invalid. Received: " + tag);
      }
      case 79: {
        if ("layout/wiki_pin_0".equals(tag)) {
          return new HeaderTextBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_pin is invalid. Received: " + tag);
      }
      case 80: {
        if ("layout/wiki_region_0".equals(tag)) {
          return new DescriptionCardBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_region is invalid. Received: " + tag);
      }
      case 81: {
        if ("layout/wiki_section_0".equals(tag)) {
          return new WikiSectionBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_section is invalid. Received: " + tag);
      }
      case 82: {
        if ("layout/wiki_table_0".equals(tag)) {
          return new WikiTableBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_table is invalid. Received: " + tag);
      }
      case 83: {
        if ("layout/wiki_text_0".equals(tag)) {
          return new WikivoyageItemBinding(component, view);
        }
        throw new IllegalArgumentException("The tag for wiki_text is invalid. Received: " + tag);
      }
      case 84: {
        if ("layout/peltero_fragment_0".equals(tag)) {
          return new PlaceDetailsBinding2(component, view);
        }
        throw new IllegalArgumentException("The tag for peltero_fragment is invalid. Received: " + tag);
      }
      case 85: {
        if ("layout/wikivoyage_pager_fragment_0".equals(tag)) {
          return new WikivoyagePagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wikivoyage_pager_fragment is invalid. Received: " + tag);
      }
      // 86 is the highest index. A new case added after it stays in this helper while its index is
      // at most 100, since (100 - 1) / 50 = 1.
      case 86: {
        if ("layout/wikivoyage_viewpager_0".equals(tag)) {
          return new FragmentViewPagerBindingImpl(component, view);
        }
        throw new IllegalArgumentException("The tag for wikivoyage_viewpager is invalid. Received: " + tag);
      }
    }
    // getDataBinder routes indices 51 to 100 here. The table stops at 86, and every index from 51
    // to 86 has a case, so calls through getDataBinder never reach this null.
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // A new base adapters mapper is created on each call. This method caches nothing, so repeated
    // calls return distinct lists holding distinct instances.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    // The returned ArrayList is mutable. Since a fresh list is built per call, a caller that adds
    // to it or alters it does not affect this mapper or later calls.
    return result;
  }

  /**
   * Resolves one root view. Unknown layout ids return null; known ones require a tag and go to the
   * helper for their index range, which builds the binding or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a resource id that was never put, so any layout missing
    // from the table produces 0 here.
    int localizedLayoutId = layoutIds.get(layoutId);
    // A zero index skips everything below and returns null. Because the tag is read only for known
    // layouts, an untagged view with an unknown id still gets null rather than an exception.
    if(localizedLayoutId > 0) {
      // getTag reads the view's general tag, not a keyed tag set through setTag(int, Object);
      // keyed tags play no part in this lookup.
      final Object tag = view.getTag();
      // A null tag is rejected here with a RuntimeException before any helper runs, so the
      // helpers' tag comparisons only ever see a non-null tag when called from this method.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Internal indices are split into groups of 50.
      switch((localizedLayoutId - 1) / 50) {
        // Subtracting 1 before dividing keeps each multiple of 50 in the lower group. Index 50
        // gives 49 / 50 = 0 and lands here. Without the subtraction, 50 / 50 = 1 would send it to
        // bindLayoutGroupTwo, which has no case 50.
        case 0: {
          return bindLayoutGroupOne(component, view, localizedLayoutId, tag);
        }
        // Indices 51 to 100 give a quotient of 1; for example, 51 gives 50 / 50 = 1 and 86 gives
        // 85 / 50 = 1.
        case 1: {
          return bindLayoutGroupTwo(component, view, localizedLayoutId, tag);
        }
      }
    }
    // Reached for any resource id not in the table. A quotient of 2 or more, meaning an index
    // above 100, would also end here.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // A null or empty array returns null before layoutIds is consulted or any tag is read.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = layoutIds.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }
}
