/*
 * Snapshot that the search screen renders in full on each emission: chosen dates, banner
 * visibility, guest counts with child ages, display currency and the search outcome. results is
 * set to a new State in the constructor, so a freshly built snapshot carries no earlier search
 * outcome.
 */
package accommodation;

import com.welvono.pinyourtrip.data.models.State;
import com.welvono.pinyourtrip.repositories.trip_repository.models.Currency;

import java.time.LocalDate;
import java.util.List;

public class HotelSearchState {
    LocalDate checkIn;
    LocalDate checkOut;
    boolean showBanner;

    int adults;
    int children;
    List<Integer> childAges;

    Currency currency;

    State<List<HotelSummary>> results;

    public HotelSearchState(LocalDate checkIn, LocalDate checkOut, boolean showBanner, int adults, int children, List<Integer> childAges, Currency currency) {
        this.checkIn = checkIn;
        this.checkOut = checkOut;
        this.showBanner = showBanner;
        this.adults = adults;
        this.children = children;
        this.childAges = childAges;
        this.currency = currency;
        this.results = new State<>();
    }
}
