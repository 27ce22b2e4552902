/*
 * Exercises the trip plan model in plain JUnit, without an Android runner. One TripHeader hands
 * out item and pin ids, and one CountryData holds the city pins. addCity builds a city pin, gives
 * it a length in days and adds it to the country; sight builds a city-level item linked to its
 * city by the city's key. Each test arranges cities and sights through these helpers, usually
 * attaches the city, then checks day schedules, visit keys or budgets.
 */
package com.welvono.pinyourtrip.repositories.trip_repository.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.welvono.pinyourtrip.data.models.Pin;

import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class TripPlanRulesTest {

    /**
     * JUnit builds a new instance for each test method, so the header's id counters and the
     * country start afresh in every test.
     */
    private final TripHeader header = new TripHeader();
    private final CountryData country = new CountryData(header, new ArrayList<>());

    private OverviewItemPin addCity(String name, long days) {
        OverviewItemPin pin = new OverviewItemPin(header.nextItemId(), name, new LatLng(41.9, 12.5),
                header.nextPinId(), "Q1", Pin.PLACE_TYPE.CITY, header.getRunningItemID());
        // The duration sets how long the city lasts; a one-day city ends up with two day schedules
        // once attached, as the first test asserts.
        pin.setPinDuration(Duration.ofDays(days));
        country.addPin(pin);
        return pin;
    }

    private OverviewItemCityPin sight(OverviewItemPin city, String name) {
        // Passing city.key ties the sight to that particular visit of the city rather than to its
        // pin id, which repeat visits share.
        return new OverviewItemCityPin(header.nextItemId(), name, header.nextPinId(), city.key,
                new LatLng(41.89, 12.49), "Q2", Pin.PLACE_TYPE.HERITAGE);
    }

    @Test
    public void aSelectedSightMovesToTheNextDay() {
        OverviewItemPin rome = addCity("Rome", 1);
        OverviewItemCityPin colosseum = sight(rome, "Colosseum");
        rome.cityData.addPinToFirstDay(colosseum);
        country.attachCity(rome.cityData, "Home", "Home");
        // Duration.ofDays(1) yields two day schedules, so day index 1 exists for the move in the
        // next steps.
        assertEquals(2, rome.cityData.getDays().size());

        CityData city = rome.cityData;
        // The selection is a day index plus a position in that day's schedule; the position is
        // looked up because the day can hold other rows before the sight.
        city.selectItem(0, city.getDaySchedule(0).indexOf(colosseum));
        new ItemMover(city).moveSelectedToNextDay();

        assertFalse(city.getDaySchedule(0).contains(colosseum));
        assertTrue(city.getDaySchedule(1).contains(colosseum));
    }

    /**
     * The timeout turns a move that never returns into a failed test rather than a hung run.
     */
    @Test(timeout = 10000)
    public void aSightMovedToItsOwnDayStaysThere() {
        OverviewItemPin rome = addCity("Rome", 1);
        OverviewItemCityPin colosseum = sight(rome, "Colosseum");
        rome.cityData.addPinToFirstDay(colosseum);
        country.attachCity(rome.cityData, "Home", "Home");

        CityData city = rome.cityData;
        city.selectItem(0, city.getDaySchedule(0).indexOf(colosseum));
        // The target day is the day the sight is already on, so the sight must stay on day 0 and
        // not appear on day 1.
        new ItemMover(city).moveSelectedToDayIndex(0);

        assertTrue(city.getDaySchedule(0).contains(colosseum));
        assertFalse(city.getDaySchedule(1).contains(colosseum));
    }

    @Test
    public void leavingTimeModeDropsTheTimeRows() {
        // A zero-day city still has a day 0 schedule for the sight.
        OverviewItemPin rome = addCity("Rome", 0);
        rome.cityData.addPinToFirstDay(sight(rome, "Colosseum"));
        country.attachCity(rome.cityData, "Home", "Home");
        // The row count is taken before time mode is switched on, so the check after switching off
        // shows that every added time row is gone and nothing else was lost.
        int rows = rome.cityData.getDaySchedule(0).size();

        rome.cityData.setTimeMode(true);
        assertTrue(rome.cityData.getDaySchedule(0).stream().anyMatch(i -> i instanceof OverviewItemTime));
        rome.cityData.setTimeMode(false);
        assertEquals(rows, rome.cityData.getDaySchedule(0).size());
    }

    @Test
    public void aReturnVisitSharesThePlaceButGetsItsOwnKey() {
        OverviewItemPin rome = addCity("Rome", 1);
        addCity("Naples", 1);
        // The index counts overview items, transports included; the assertion on getPins index 2
        // shows the return visit lands after Naples, giving pins Rome, Naples, Rome.
        country.insertPinAt(rome, country.getItemsCopy().size() - 2);

        OverviewItemPin back = country.getPins().get(2);
        assertEquals(rome.pinId, back.pinId);
        assertNotEquals(rome.key, back.key);
        // Looking up by the first visit's key returns the keys of both visits of the place, in
        // trip order.
        assertEquals(Arrays.asList(rome.key, back.key), country.getPinIdsByKey(rome.key));
    }

    @Test
    public void switchingTheDisplayedCurrencyConvertsPinsAndTransportsAlike() {
        OverviewItemPin rome = addCity("Rome", 1);
        rome.setBudget(new BigDecimal("100"));
        // Adding the city produced at least one transport, so index 0 exists here.
        OverviewItemTransport transport = country.getTransports().get(0);
        transport.setBudget(new BigDecimal("100"));
        // Rate 4 between local EUR and home USD: with display set to false each budget of 100 is
        // divided by 4 to give 25, and switching back to true multiplies by 4 and restores 100.
        Currency currency = new Currency("EUR", "€", new BigDecimal("4"), true, "USD", "$");

        country.setCurrencyDisplay(false, currency);
        assertEquals(0, new BigDecimal("25").compareTo(rome.getBudget()));
        assertEquals(0, new BigDecimal("25").compareTo(transport.getBudget()));

        country.setCurrencyDisplay(true, currency);
        assertEquals(0, new BigDecimal("100").compareTo(rome.getBudget()));
        assertEquals(0, new BigDecimal("100").compareTo(transport.getBudget()));
    }
}
