/*
 * Holds the bounds of a set of hotel results, the user's chosen sub-range within each bound, a
 * sort index and the chosen amenity ids. The list constructor derives the bounds and starts every
 * selection at its full bound. reset returns to that state, while applySelection overwrites every
 * selection. changed records whether applySelection has run since construction or since the last
 * reset. The Float constructor builds a selection alone from slider values, and leaves the bounds
 * at zero.
 */
package accommodation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.GeoUtils;
import util.Pair;

public class HotelFilter {

    /**
     * HotelFilterFragment uses this as the sort spinner's position, and reset puts it back to 0,
     * the first entry.
     */
    public int sortIndex;

    public List<GroupItem> amenities;

    public int selectedMinStars;

    public int selectedMaxStars;

    public double selectedMinPrice;

    public double selectedMaxPrice;

    public double selectedMinDistance;

    public double selectedMaxDistance;

    public double selectedMinRating;

    public double selectedMaxRating;

    public int selectedMinReviews;

    public int selectedMaxReviews;

    public List<Integer> selectedAmenityIds;

    /**
     * The plain bounds below are set only by the list constructor, and reset restores the
     * selections to them.
     */
    public int minStars;

    public int maxStars;

    public double minPrice;

    public double maxPrice;

    public double minDistance;

    public double maxDistance;

    public double minRating;

    public double maxRating;

    public int minReviews;

    public int maxReviews;

    public boolean changed;

    public String title;

    /**
     * Every list must be non-empty, since Collections.min and max throw on an empty list.
     * Selections start at the full bounds, and changed stays false. The rating bounds are taken
     * from distancesFromPin. Decimal bounds go out to the sliders' 0.1 step, so every hotel lies
     * within them.
     */
    public HotelFilter(List<Integer> stars, List<Double> distancesFromCenter, List<Double> distancesFromPin, List<Double> price, List<Integer> reviews, List<GroupItem> amenities, String title) {

        this.title = title;
        // Stars and reviews are whole numbers, so their bounds are taken as they are.
        this.minStars = Collections.min(stars);
        this.maxStars = Collections.max(stars);
        this.selectedMinStars = minStars;
        this.selectedMaxStars = maxStars;

        // BigDecimal.valueOf goes through the double's decimal string, so the rounding works on
        // the digits shown. A lowest price of 12.34 floors to 12.3, and a highest of 56.71 rounds
        // up to 56.8.
        this.minPrice = BigDecimal.valueOf(Collections.min(price)).setScale(1, RoundingMode.FLOOR).doubleValue();
        this.maxPrice = BigDecimal.valueOf(Collections.max(price)).setScale(1, RoundingMode.CEILING).doubleValue();
        this.selectedMinPrice = minPrice;
        this.selectedMaxPrice = maxPrice;

        this.minDistance = BigDecimal.valueOf(Collections.min(distancesFromCenter)).setScale(1, RoundingMode.FLOOR).doubleValue();
        this.maxDistance = BigDecimal.valueOf(Collections.max(distancesFromCenter)).setScale(1, RoundingMode.CEILING).doubleValue();
        this.selectedMinDistance = minDistance;
        this.selectedMaxDistance = maxDistance;

        this.minRating = BigDecimal.valueOf(Collections.min(distancesFromPin)).setScale(1, RoundingMode.FLOOR).doubleValue();
        this.maxRating = BigDecimal.valueOf(Collections.max(distancesFromPin)).setScale(1, RoundingMode.CEILING).doubleValue();
        this.selectedMinRating = minRating;
        this.selectedMaxRating = maxRating;

        this.minReviews = Collections.min(reviews);
        this.maxReviews = Collections.max(reviews);
        this.selectedMinReviews = minReviews;
        this.selectedMaxReviews = maxReviews;

        this.amenities = amenities;
        // No amenity is selected at first.
        this.selectedAmenityIds = new ArrayList<>();
    }

    /**
     * Only the selections, the sort index and the changed flag move; the bounds keep the values
     * computed at construction.
     */
    public void reset() {
        this.changed = false;
        this.sortIndex = 0;
        this.selectedMinStars = minStars;
        this.selectedMaxStars = maxStars;
        this.selectedMinPrice = minPrice;
        this.selectedMaxPrice = maxPrice;
        this.selectedMinDistance = minDistance;
        this.selectedMaxDistance = maxDistance;
        this.selectedMinRating = minRating;
        this.selectedMaxRating = maxRating;
        this.selectedMinReviews = minReviews;
        this.selectedMaxReviews = maxReviews;
        this.selectedAmenityIds = new ArrayList<>();
    }

    /**
     * Each pair is read as (min, max) from first and second and stored as given, with no ordering
     * or range check. The amenity list is kept as the passed reference. The parameters come in the
     * same order as in the Float constructor.
     */
    public void applySelection(int sortIndex, Pair<Integer, Integer> selectedStars, Pair<Double,
            Double> selectedDistancesFromCenter, Pair<Double, Double> selectedRatings,
            Pair<Double, Double> selectedPrice, Pair<Integer, Integer> selectedReviews,
            List<Integer> selectedAmenityIds) {

        this.changed = true;
        this.sortIndex = sortIndex;
        this.selectedMinStars = selectedStars.first;
        this.selectedMaxStars = selectedStars.second;
        this.selectedMinPrice = selectedPrice.first;
        this.selectedMaxPrice = selectedPrice.second;
        this.selectedMinDistance = selectedDistancesFromCenter.first;
        this.selectedMaxDistance = selectedDistancesFromCenter.second;
        this.selectedMinRating = selectedRatings.first;
        this.selectedMaxRating = selectedRatings.second;
        this.selectedMinReviews = selectedReviews.first;
        this.selectedMaxReviews = selectedReviews.second;
        this.selectedAmenityIds = selectedAmenityIds;
    }

    /**
     * Builds a selection only: the bounds stay 0, title stays null, amenities is empty and changed
     * is false. intValue truncates, so 3.9f becomes 3. Floats are rounded to one decimal, the sliders'
     * step, so 0.1f becomes 0.1 and a bound set by reset compares equal to the hotel it came from.
     */
    public HotelFilter(int sortIndex, Pair<Float, Float> selectedStars, Pair<Float, Float>
            selectedDistancesFromCenter, Pair<Float, Float> selectedRatings, Pair<Float, Float> selectedPrice, Pair<Float, Float> selectedReviews, List<Integer> selectedAmenitieIds) {

        this.sortIndex = sortIndex;
        this.selectedMinStars = selectedStars.first.intValue();
        this.selectedMaxStars = selectedStars.second.intValue();
        this.selectedMinPrice = GeoUtils.round(selectedPrice.first, 1);
        this.selectedMaxPrice = GeoUtils.round(selectedPrice.second, 1);
        this.selectedMinDistance = GeoUtils.round(selectedDistancesFromCenter.first, 1);
        this.selectedMaxDistance = GeoUtils.round(selectedDistancesFromCenter.second, 1);
        this.selectedMinRating = GeoUtils.round(selectedRatings.first, 1);
        this.selectedMaxRating = GeoUtils.round(selectedRatings.second, 1);
        this.selectedMinReviews = selectedReviews.first.intValue();
        this.selectedMaxReviews = selectedReviews.second.intValue();
        // An empty amenity list, so code that builds chips from amenities adds none for this
        // object.
        this.amenities = new ArrayList<>();
        this.selectedAmenityIds = selectedAmenitieIds;
    }
}
