/*
 * Models a pin in the trip overview list, adding budgets, durations, a note, a color and city data
 * to the place data it gets from Pin. recalculateBudget builds budget from the four daily category
 * amounts times the whole days of pinDuration, then adds budgetPins and budgetActivities.
 * distributeBudget rescales the daily amounts before calling recalculateBudget, and getTotalBudget
 * adds budgetTransport on top. setDurations stores pinDuration and transAndActivityDuration and
 * sums them into combinedDuration, which getDuration reports. convertBudgets and
 * reverseConvertBudgets rescale all eight amounts together, so budget keeps matching its parts.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class OverviewItemPin extends Pin implements OverviewItem {
    public long id;
    public int pinId;
    /**
     * Both argument constructors start key equal to pinId. withKey and setKey change key without
     * touching pinId.
     */
    public int key;
    public CityData cityData;
    public String color;
    /**
     * Transient, so serialization skips the activity list. copy gives the copy this same list
     * object, so changes made through either item are seen by both.
     */
    public transient List<Integer> activities;

    public BigDecimal budget = BigDecimal.ZERO;
    public BigDecimal dailyBudgetAcc = BigDecimal.ZERO;
    public BigDecimal dailyBudgetFood = BigDecimal.ZERO;
    public BigDecimal dailyBudgetTrans = BigDecimal.ZERO;
    public BigDecimal dailyBudgetOther = BigDecimal.ZERO;

    /**
     * Transient like the two fields after it. recalculateBudget adds budgetPins and
     * budgetActivities into budget, while budgetTransport enters only through getTotalBudget.
     */
    public transient BigDecimal budgetPins = BigDecimal.ZERO;
    public transient BigDecimal budgetActivities = BigDecimal.ZERO;
    public transient BigDecimal budgetTransport = BigDecimal.ZERO;

    /**
     * pinDuration is the stay at the pin and is serialized. combinedDuration is pinDuration plus
     * transAndActivityDuration after setDurations, but setDuration can overwrite it directly.
     */
    private Duration pinDuration = Duration.ofMillis(0);
    private transient Duration combinedDuration = Duration.ofMillis(0);
    private transient Duration transAndActivityDuration = Duration.ofMillis(0);

    private transient boolean isSelected;
    private String note;

    @Override
    public String getNote() {
        return note;
    }

    /**
     * Starts with an empty activity list, fresh CityData, zero budgets and durations, and the
     * default color. id, pinId and key stay 0.
     */
    public OverviewItemPin() {
        activities = new ArrayList<>();
        cityData = new CityData();
        isSet = true;
        color = "#D80027";
    }

    @Override
    public void setDuration(Duration duration) {
        // A negative duration is ignored and the previous combined value stays. pinDuration is not
        // touched here.
        if (!duration.isNegative())
            combinedDuration = duration;
    }
    @Override
    public Duration getDuration() {
        return combinedDuration;
    }

    @Override
    public void select() {
        isSelected = true;
    }
    @Override
    public void deselect() {
        isSelected = false;
    }
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public BigDecimal getBudget() {
        return budget;
    }

    @Override
    public void setBudget(BigDecimal budget) {
        this.budget = budget;
    }

    public Duration getPinDuration() {
        return pinDuration;
    }

    public void initCityData(AtomicLong id) {
        cityData.initialize(this, id);
    }

    @Override
    public LocalTime getStartTime() {
        // not needed
        return null;
    }

    @Override
    public void setStartTime(LocalTime startTime) {
        // not needed
    }

    @Override
    public LocalTime getEndTime() {
        // not needed
        return null;
    }

    @Override
    public void setEndTime(LocalTime endTime) {
        // not needed
    }

    /**
     * Divides each daily category amount by days at three decimals, rounding half up, and returns
     * them in the order acc, food, trans, other. distributeBudget passes the daily total as days,
     * which turns the result into shares: amounts of 50, 30, 20 and 0 over a total of 100 give
     * 0.500, 0.300, 0.200 and 0.000.
     */
    public List<BigDecimal> splitDailyBudget(BigDecimal days) {

        BigDecimal acc;
        BigDecimal food;
        BigDecimal trans;
        BigDecimal other;

        // Split evenly when there is nothing to divide by
        if (days.compareTo(BigDecimal.ZERO) == 0) {
            acc = new BigDecimal("0.25");
            food = new BigDecimal("0.25");
            trans = new BigDecimal("0.25");
            other = new BigDecimal("0.25");
        } else {
            acc = dailyBudgetAcc.divide(days,3, RoundingMode.HALF_UP);
            food = dailyBudgetFood.divide(days,3, RoundingMode.HALF_UP);
            trans = dailyBudgetTrans.divide(days,3, RoundingMode.HALF_UP);
            other = dailyBudgetOther.divide(days,3, RoundingMode.HALF_UP);
        }

        return new ArrayList<>(Arrays.asList(
                acc, food, trans, other
        ));
    }

    public void recalculateBudget() {

        BigDecimal perDay;
        perDay = dailyBudgetAcc.add(dailyBudgetFood);
        perDay = perDay.add(dailyBudgetTrans);
        perDay = perDay.add(dailyBudgetOther);

        // toDays truncates, so a stay of 3 days 20 hours counts as 3 days.
        long days = pinDuration.toDays();

        // A stay shorter than one day is charged as one full day.
        days = days == 0 ? 1 : days;

        // Example: a daily sum of 40 over 3 days, with budgetPins 10 and budgetActivities 5, gives
        // 120 + 10 + 5 = 135. budgetTransport is not included here.
        budget = perDay.multiply(BigDecimal.valueOf(days));
        budget = budget.add(budgetPins);
        budget = budget.add(budgetActivities);
    }

    /**
     * All eight amounts are divided by the same rate (as Currency.convertToLocal does), so budget
     * keeps matching its parts. reverseConvertBudgets multiplies them by its argument instead.
     */
    public void convertBudgets(BigDecimal multiplier) {
        budget = Currency.divideByRate(budget, multiplier);
        budgetPins = Currency.divideByRate(budgetPins, multiplier);
        budgetActivities = Currency.divideByRate(budgetActivities, multiplier);
        budgetTransport = Currency.divideByRate(budgetTransport, multiplier);

        dailyBudgetAcc = Currency.divideByRate(dailyBudgetAcc, multiplier);
        dailyBudgetFood = Currency.divideByRate(dailyBudgetFood, multiplier);
        dailyBudgetTrans = Currency.divideByRate(dailyBudgetTrans, multiplier);
        dailyBudgetOther = Currency.divideByRate(dailyBudgetOther, multiplier);
    }

    public void reverseConvertBudgets(BigDecimal divisor) {
        budget = Currency.multiplyByRate(budget, divisor);
        budgetPins = Currency.multiplyByRate(budgetPins, divisor);
        budgetActivities = Currency.multiplyByRate(budgetActivities, divisor);
        budgetTransport = Currency.multiplyByRate(budgetTransport, divisor);

        dailyBudgetAcc = Currency.multiplyByRate(dailyBudgetAcc, divisor);
        dailyBudgetFood = Currency.multiplyByRate(dailyBudgetFood, divisor);
        dailyBudgetTrans = Currency.multiplyByRate(dailyBudgetTrans, divisor);
        dailyBudgetOther = Currency.multiplyByRate(dailyBudgetOther, divisor);
    }

    // Returns a new pin with the given id and key that keeps the same pinId
    public OverviewItemPin withKey(long newId, int key, AtomicLong cityOrderCounter) {
        // Goes through the public constructor, so only name, position, pinId, wikidata and type
        // carry over. The new pin gets fresh CityData from cityOrderCounter, an empty note, the
        // default color, and zero budgets and durations.
        OverviewItemPin pin = new OverviewItemPin(newId, this.name, this.position, this.pinId, this.wikidata, this.type, cityOrderCounter);
        pin.key = key;
        return pin;
    }

    // Returns a copy that retains the name, location and type
    @Override
    public OverviewItemPin copy() {
        // The private constructor sets key to pinId and key is not reassigned below, so a key
        // changed by setKey or withKey does not reach the copy. isSelected is not copied either.
        // BigDecimal and Duration values are immutable, so sharing them is enough.
        OverviewItemPin si = new OverviewItemPin(id,
                name, position, pinId, wikidata, type);
        si.cityData = cityData.copy();
        si.note = note;
        si.activities = activities;
        si.isSet = isSet;

        si.budget = budget;
        si.dailyBudgetAcc = dailyBudgetAcc;
        si.dailyBudgetFood = dailyBudgetFood;
        si.dailyBudgetTrans = dailyBudgetTrans;
        si.dailyBudgetOther = dailyBudgetOther;
        si.budgetPins = budgetPins;
        si.budgetActivities = budgetActivities;
        si.budgetTransport = budgetTransport;
        si.transAndActivityDuration = transAndActivityDuration;
        si.pinDuration = pinDuration;
        si.combinedDuration = combinedDuration;
        si.color = color;
        return si;
    }

    /**
     * Adjusts the daily category budgets so they add up to the given daily total,
     * keeping each category's share, and then recalculates the budget.
     * @param totalDays the new daily total
     */
    public void distributeBudget(
            BigDecimal totalDays,
            boolean withoutStableEntities
    ) {
        // Pins that stay for 0 days are skipped when requested
        if (withoutStableEntities && (int) pinDuration.toDays() == 0) {
            // Because toDays truncates, any stay under 24 hours leaves the budgets unchanged when
            // the flag is set.
            return;
        }

        // Current daily total over all categories
        BigDecimal myTotal = dailyBudgetAcc.add(dailyBudgetFood)
                .add(dailyBudgetTrans).add(dailyBudgetOther);

        // Difference to distribute
        BigDecimal diff = totalDays.subtract(myTotal);

        // Get each category's share from this pin
        List<BigDecimal> splits = splitDailyBudget(myTotal);

        // Increase each category budget based on its share
        dailyBudgetAcc = dailyBudgetAcc.add(diff.multiply(splits.get(0)));
        // Example: with acc 50, food 30, trans 20, other 0 and a new total of 200, diff is 100,
        // and the shares 0.500, 0.300, 0.200 and 0.000 raise the amounts to 100, 60, 40 and 0.
        // When all four amounts are 0, each share is 0.25, so each category gets a quarter of the
        // total.
        dailyBudgetFood = dailyBudgetFood.add(diff.multiply(splits.get(1)));
        dailyBudgetTrans = dailyBudgetTrans.add(diff.multiply(splits.get(2)));
        dailyBudgetOther = dailyBudgetOther.add(diff.multiply(splits.get(3)));

        // budget becomes the new daily sum times the whole days of pinDuration (at least one),
        // plus the pin and activity budgets.
        recalculateBudget();
    }

    /**
     * pinDuration is stored first so that the sum below uses it. A negative argument is ignored
     * and the stored value is kept. combinedDuration is always rebuilt from the two stored
     * durations, replacing anything setDuration wrote.
     */
    public void setDurations(Duration transAndActivityDuration, Duration pinDuration) {
        this.setPinDuration(pinDuration);
        if (!transAndActivityDuration.isNegative())
            this.transAndActivityDuration = transAndActivityDuration;
        this.combinedDuration = this.transAndActivityDuration.plus(this.pinDuration);
    }

    public void setPinDuration(Duration pinDuration) {
        if (!pinDuration.isNegative())
            this.pinDuration = pinDuration;
    }

    /**
     * budget alone leaves transport out, and this sum adds it.
     */
    public BigDecimal getTotalBudget() {
        return budget.add(budgetTransport);
    }

    public Duration getTransAndActivityDuration() {
        return transAndActivityDuration;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return name;
    }

    @Override
    public void setTitle(String title) {
        name = title;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Wraps the single place type in a new list, which receives the type after the list
     * constructor has run.
     */
    public OverviewItemPin(long id, String name, LatLng position, int pinId,
                           String wikidata, Pin.PLACE_TYPE type,
                           AtomicLong cityOrderCounter) {
        this(id, name, position, pinId, wikidata, new ArrayList<>(), cityOrderCounter);
        this.type.add(type);
    }

    // Used for copying, leaves CityData unset
    private OverviewItemPin(long id, String name, LatLng position, int pinId,
                            String wikidata, List<Pin.PLACE_TYPE> type) {
        super(name, position, wikidata, type);
        this.id = id;
        this.note = "";
        this.pinId = pinId;
        this.key = pinId;
        this.activities = new ArrayList<>();
        this.isSet = true;
        this.color = "#D80027";
    }

    public OverviewItemPin(long id, String name, LatLng position, int pinId,
                           String wikidata, List<Pin.PLACE_TYPE> type,
                           AtomicLong cityOrderCounter) {
        super(name, position, wikidata, type);
        this.id = id;
        this.note = "";
        this.pinId = pinId;
        this.key = pinId;
        this.activities = new ArrayList<>();
        // Unlike the private constructor, this one creates CityData from this pin and
        // cityOrderCounter.
        this.cityData = new CityData(this, cityOrderCounter);
        this.isSet = true;
        this.color = "#D80027";
    }

    @Override
    public Feature toFeature(String title) {
        Feature feature = super.toFeature(title);
        // Several overview items can share a pinId while having different ids
        feature.addNumberProperty("id", this.id);
        feature.addNumberProperty("pinId", this.pinId);
        feature.addStringProperty("color", this.color);
        return feature;
    }
}
