/*
 * Plans trip itineraries by turning pins into jsprit vehicle routing problems and reading the best
 * solution back into trip data. For a city, optimizeCity fetches opening hours for the map bounds
 * from the Overpass API through loadPins, builds one vehicle per trip day with Arrival and
 * Departure skills on the first and last day, solves, and writes the timed visits back into the
 * CityData days together with the transports and activities it took out first. For a country,
 * optimizeCountry orders pins between a first and a last pin by straight-line distance, using one
 * vehicle and no dated time windows. Both problem builders share one location-id scheme: a pin's
 * list index, then pins.size() for the city home location, size+1 for the start point and size+2
 * for the end point. solveProblem adds two hard ordering rules, then sorts routed and unassigned
 * jobs into days, extra pins, and start and end pins.
 */
package app.itinerary;

import com.graphhopper.jsprit.core.util.VehicleRoutingTransportCostsMatrix;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CityDayData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.CountryData;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItem;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemActivity;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemCityPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemPin;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransport;
import com.welvono.pinyourtrip.repositories.trip_repository.models.OverviewItemTransportCity;

import java.io.ByteArrayInputStream;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ImageLoader;
import network.ParsedRequest;

import com.graphhopper.jsprit.core.problem.Location;
import com.graphhopper.jsprit.core.problem.VehicleRoutingProblem;

import com.graphhopper.jsprit.core.problem.job.Service;

import ch.poole.openinghoursparser.OpeningHoursParseException;
import ch.poole.openinghoursparser.OpeningHoursParser;
import com.graphhopper.jsprit.core.algorithm.VehicleRoutingAlgorithm;
import com.graphhopper.jsprit.core.algorithm.box.Jsprit;
import com.graphhopper.jsprit.core.algorithm.state.StateManager;
import com.graphhopper.jsprit.core.problem.constraint.ConstraintManager;
import com.graphhopper.jsprit.core.problem.constraint.HardActivityConstraint;
import com.graphhopper.jsprit.core.problem.job.Job;
import com.graphhopper.jsprit.core.problem.misc.JobInsertionContext;
import com.graphhopper.jsprit.core.problem.solution.VehicleRoutingProblemSolution;
import com.graphhopper.jsprit.core.problem.solution.route.VehicleRoute;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleImpl;
import com.graphhopper.jsprit.core.problem.vehicle.VehicleTypeImpl;
import com.graphhopper.jsprit.core.util.Solutions;
import com.graphhopper.jsprit.core.util.UnassignedJobReasonTracker;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Function;
import util.Pair;
import util.StringUtils;

import com.graphhopper.jsprit.core.problem.solution.route.activity.End;
import com.graphhopper.jsprit.core.problem.solution.route.activity.PickupService;
import com.graphhopper.jsprit.core.problem.solution.route.activity.Start;
import com.graphhopper.jsprit.core.problem.solution.route.activity.TourActivity;

public class ItineraryOptimizer {
  /**
   * Used only by fetchOpeningHours to send the opening-hours query.
   */
  private ImageLoader requester;

  public ItineraryOptimizer(ImageLoader requester) {
    this.requester = requester;
  }

  /**
   * Turns each OpeningHours into a jsprit Service whose id and location id are both its list
   * index, matching the ids used in the transport matrices, with size 1 and its duration as
   * service time. Pins that have hours get priority 1, which jsprit ranks above its default, so
   * the solver favours keeping them.
   */
  private List<Service> buildActivities(List<OpeningHours> openingHours, LocalDate startDate, long days) {
    List<Service> list = new ArrayList<>();
    for (OpeningHours oh : openingHours) {
      Service.Builder builder = Service.Builder.newInstance(String.valueOf(openingHours.indexOf(oh)))
          .addSizeDimension(0, 1)
          .setLocation(Location.newInstance(String.valueOf(openingHours.indexOf(oh))))
          .setServiceTime(oh.getDuration());
      if(oh.hasHours()) {
        builder.setPriority(1);
      }
      // Epoch day 0 is the sentinel passed by buildDefaultActivities: a real date gives windows
      // from that calendar date across the given days; otherwise the windows come from
      // timeRangesForDays, which the country problem calls with 0 days.
      if (startDate.toEpochDay() != 0) {
        builder.addAllTimeWindows(oh.timeRangesFrom(days, startDate));
      } else {
        builder.addAllTimeWindows(oh.timeRangesForDays(days));
      }
      list.add(builder.build());
    }
    return list;
  }

  /**
   * Solves with jsprit under two extra ordering rules and keeps the cheapest solution. It then
   * sorts the jobs: routed ones go into days keyed by vehicle id, unassigned ones become extra
   * pins, and the Arrival and Departure jobs become the start and end pins wherever they ended up.
   */
  private Itinerary solveProblem(VehicleRoutingProblem problem) {
    StateManager costModel = new StateManager(problem);
    ConstraintManager constraintSet = new ConstraintManager(problem, costModel);

    // Rejects a visit placed between a Start stop and a following visit tagged Arrival, so the
    // Arrival visit keeps its slot right after that stop. It is registered at HIGH, alongside the
    // Departure rule below.
    HardActivityConstraint c = new HardActivityConstraint() {
      @Override
      public HardActivityConstraint.ConstraintsStatus fulfilled(JobInsertionContext vehicle, TourActivity prev, TourActivity stop, TourActivity next, double arrTime) {
        // Service jobs appear in routes as PickupService activities, so only they are checked;
        // Start, End and any other activity type always pass.
        if (stop instanceof PickupService) {
          if (next instanceof PickupService && prev instanceof Start) {
            if (((PickupService) next).getJob().getRequiredSkills().containsSkill("Arrival")) {
              return HardActivityConstraint.ConstraintsStatus.NOT_FULFILLED;
            }
          }
          return HardActivityConstraint.ConstraintsStatus.FULFILLED;
        }
        return HardActivityConstraint.ConstraintsStatus.FULFILLED;
      }
    };
    constraintSet.addConstraint(c, ConstraintManager.Priority.HIGH);

    // Mirror rule: rejects a visit placed after a visit tagged Departure when the next stop is an
    // End, so Departure stays directly before it.
    c = new HardActivityConstraint() {
      @Override
      public HardActivityConstraint.ConstraintsStatus fulfilled(JobInsertionContext vehicle, TourActivity prev, TourActivity stop, TourActivity next, double arrTime) {
        if (stop instanceof PickupService) {
          if (prev instanceof PickupService && next instanceof End) {
            if (((PickupService) prev).getJob().getRequiredSkills().containsSkill("Departure")) {
              return HardActivityConstraint.ConstraintsStatus.NOT_FULFILLED;
            }
          }
          return HardActivityConstraint.ConstraintsStatus.FULFILLED;
        }
        return HardActivityConstraint.ConstraintsStatus.FULFILLED;
      }
    };
    constraintSet.addConstraint(c, ConstraintManager.Priority.HIGH);

    // Passing this state and constraint manager pair is what makes the two rules above take part
    // in every insertion the search tries.
    VehicleRoutingAlgorithm solver = Jsprit.Builder.newInstance(problem)
        .setStateAndConstraintManager(costModel, constraintSet)
        .setProperty(Jsprit.Parameter.VEHICLE_SWITCH.toString(), String.valueOf(false))
        .setProperty(Jsprit.Parameter.FAST_REGRET.toString(), String.valueOf(true))
        .setProperty(Jsprit.Parameter.BREAK_SCHEDULING.toString(), String.valueOf(false))
        .buildAlgorithm();

    UnassignedJobReasonTracker listener = new UnassignedJobReasonTracker();
    solver.addListener(listener);

    // bestOf keeps the lowest-cost solution among those the search returned.
    VehicleRoutingProblemSolution solution = Solutions.bestOf(solver.searchSolutions());

    for (Job record : solution.getUnassignedJobs()) {
      listener.getMostLikelyReason(record.getId());
    }

    Collection<VehicleRoute> routes = solution.getRoutes();

    // Despite its name, this list only receives Arrival jobs; Departure jobs go to depPlaces.
    List<TimedPin> arrDepPlaces = new ArrayList<>();
    List<TimedPin> depPlaces = new ArrayList<>();
    Map<String, List<TimedPin>> timedDayPins = new HashMap<>();
    Map<String, Double> dayCosts = new HashMap<>();

    // Step 1: process routes, add timed pins to the itinerary.
    for (VehicleRoute route : routes) {
      List<TourActivity> stops = route.getTourActivities().getActivities();
      List<TimedPin> places = new ArrayList<>();
      // Stores each route's end arrival time under its day id, on the vehicles' absolute minute
      // scale. For example, a Day 2 route returning at 20:00 gives 1440 + 1200 = 2640.
      dayCosts.put(route.getVehicle().getId(), route.getEnd().getArrTime());

      // iterate over all stops, ignore Start and End stops, keep arrival and departure pins apart from the day's pins
      for (TourActivity stop : stops) {
        if (stop instanceof PickupService) {
          PickupService visit = (PickupService) stop;
          if (visit.getJob().getRequiredSkills().containsSkill("Arrival")) {
            arrDepPlaces.add(new TimedPin(visit));
            continue;
          }
          if (visit.getJob().getRequiredSkills().containsSkill("Departure")) {
            depPlaces.add(new TimedPin(visit));
            continue;
          }
          places.add(new TimedPin(visit));
        }
      }
      // save timed pins visited on day (route)
      timedDayPins.put(route.getVehicle().getId(), places);
    }

    Itinerary itinerary = new Itinerary(timedDayPins, dayCosts);

    // Step 2: add extra pins that were not visited, put them into the itinerary as extra pins
    List<TimedPin> ignoredPins = new ArrayList<>();

    // Unassigned jobs are classified the same way as routed ones. An Arrival or Departure job that
    // could not be scheduled still lands in the start or end list, after any routed one.
    for (Job record : solution.getUnassignedJobs()) {
      if (record.getRequiredSkills().containsSkill("Arrival")) {
        arrDepPlaces.add(new TimedPin(record));
        continue;
      }
      if (record.getRequiredSkills().containsSkill("Departure")) {
        depPlaces.add(new TimedPin(record));
        continue;
      }
      ignoredPins.add(new TimedPin(record));
    }

    // When no visit was dropped, extraPins keeps whatever Itinerary set.
    if (!ignoredPins.isEmpty()) {
      itinerary.extraPins = ignoredPins;
    }

    // Step 3: add arrival and departure pins
    if (!arrDepPlaces.isEmpty()) {
      // Order is routed visits first, then unassigned ones. The Arrival visit becomes startPin
      // and the Departure visit becomes endPin.
      itinerary.startPin = arrDepPlaces.get(0);
    }
    if (!depPlaces.isEmpty()) {
      itinerary.endPin = depPlaces.get(0);
    }

    return itinerary;
  }

  /**
   * Builds the multi-day city problem with one vehicle per day, all sharing the accommodation, or
   * the parent pin when there is none, as home location n = pins.size(). When transport positions
   * exist, locations n+1 and n+2 stand for the arrival and departure points. With a named
   * accommodation, a 30-minute Arrival or Departure job at home is added that only the first or
   * last day can serve. Travel times are straight-line metres divided by 190.
   */
  private VehicleRoutingProblem buildCityProblem(OverviewItemCityPin accommodation, List<Pair<Double, Double>> accomodationDayTimes,
                               OverviewItemPin parentPin, LocalDate date, List<OpeningHours> pins, LatLng startPosition, LatLng endPosition) {
    VehicleImpl[] periods;
    // For example, a pin duration of 2 days gives 3 vehicles, Day 1 to Day 3.
    long days = (parentPin.getPinDuration().toDays() + 1);

    periods = new VehicleImpl[(int) days];
    LatLng cityLocation;
    // An empty accommodation title means none was chosen, so the parent pin's position anchors
    // each day.
    if (accommodation.getTitle().isEmpty()) {
      cityLocation = new LatLng(parentPin.position.getLatitude(), parentPin.position.getLongitude());
    } else {
      cityLocation = new LatLng(accommodation.position.getLatitude(), accommodation.position.getLongitude());
    }
    Location startResource = Location.newInstance(String.valueOf(pins.size()));
    Location fakeStartResource = null;
    Location fakeEndResource = null;
    if (startPosition != null) {
      fakeStartResource = Location.newInstance(String.valueOf(pins.size() + 1));
    }
    if (endPosition != null) {
      fakeEndResource = Location.newInstance(String.valueOf(pins.size() + 2));
    }

    VehicleTypeImpl periodDimension = VehicleTypeImpl.Builder.newInstance("Day").addCapacityDimension(0, pins.size()).build();

    VehicleImpl.Builder builder;
    for (int i = 0; i < periods.length; i++) {
      builder = VehicleImpl
          .Builder
          .newInstance("Day " + (i + 1));
      // Day 1 carries the Arrival skill, so it alone can serve the Arrival job. With a known
      // arrival point it starts there and ends at home. Other days start at home and, with no
      // explicit end, jsprit returns them to their start.
      if(i == 0) {
        builder.addSkill("Arrival");
        if(fakeStartResource != null) {
          builder.setStartLocation(fakeStartResource);
          builder.setEndLocation(startResource);
        } else {
          builder.setStartLocation(startResource);
        }
      } else {
        builder.setStartLocation(startResource);
      }

      // The last day carries Departure. With a known departure point its end is moved there, which
      // for a one-day stay replaces the home end set above.
      if(i == periods.length - 1) {
        builder.addSkill("Departure");
        if(fakeEndResource != null) {
          builder.setEndLocation(fakeEndResource);
        }
      }

      // Times are minutes from midnight of day 1, shifted by 1440 per day. For example, day index
      // 1 with (540, 1260) gives the window 1980 to 2700. If the end is before the start, as with
      // (600, 480), the window collapses to 2040 to 2040, leaving no time for visits.
      double startTime = accomodationDayTimes.get(i).first + i * 1440;
      double endTime;
      if (accomodationDayTimes.get(i).second < accomodationDayTimes.get(i).first) {
        endTime = startTime;
      } else {
        endTime = accomodationDayTimes.get(i).second + i * 1440;
      }
      builder.setEarliestStart(startTime);
      builder.setLatestArrival(endTime);
      builder.setType(periodDimension);
      periods[i] = builder.build();
    }


    VehicleRoutingProblem.Builder currencyUpdateBuilder = VehicleRoutingProblem.Builder.newInstance();
    for (VehicleImpl p : periods) {
      currencyUpdateBuilder.addVehicle(p);
    }

    for (Service t : buildActivities(pins, date, days)) {
      currencyUpdateBuilder.addJob(t);
    }

    // Sub-matrix for positions of default activities
    VehicleRoutingTransportCostsMatrix.Builder matrixBuilder = VehicleRoutingTransportCostsMatrix.Builder.newInstance(true);
    Pin from;
    Pin to;
    // i is advanced inside the body so the inner loop starts at the next pin; for 3 pins the pairs
    // are 0-1, 0-2 and 1-2.
    for (int i = 0; i < pins.size(); ) {
      from = pins.get(i);
      i++;
      for (int j = i; j < pins.size(); j++) {
        to = pins.get(j);
        // Ids come from indexOf, the same scheme buildActivities uses for job locations.
        matrixBuilder.addTransportTime(String.valueOf(pins.indexOf(from)), String.valueOf(pins.indexOf(to)), from.position.distanceTo(to.position) / 190.0);
      }
    }
    // Distances of city location to activities
    for (Pin p : pins) {
      // Adds home location n to each pin, on the same distance/190 scale.
      matrixBuilder.addTransportTime(String.valueOf(pins.size()), String.valueOf(pins.indexOf(p)), p.position.distanceTo(cityLocation) / 190.0);
    }

    // Distances of start to activities
    if (fakeStartResource != null) {
      for (Pin p : pins) {
        matrixBuilder.addTransportTime(String.valueOf(pins.size() + 1), String.valueOf(pins.indexOf(p)), p.position.distanceTo(startPosition) / 190.0);
      }
    }

    if (fakeStartResource != null) {
      // Adds the arrival point to home. The Arrival job is located at home, so it is a 30-minute
      // stop at the accommodation that the first rule keeps first on day 1. Its id n+1 cannot
      // clash with pin job ids 0 to n-1.
      matrixBuilder.addTransportTime(String.valueOf(pins.size() + 1), String.valueOf(pins.size()), cityLocation.distanceTo(startPosition) / 190.0);
      if(!accommodation.getTitle().isEmpty()) {
        currencyUpdateBuilder.addJob(Service.Builder.newInstance(String.valueOf(pins.size() + 1))
            .addSizeDimension(0, 1)
            .setLocation(startResource)
            .setServiceTime(30.0)
            .setPriority(1)
            .addRequiredSkill("Arrival")
            .build());
      }
    }

    // Adds the departure point to every pin, to the arrival point when both exist, and to home.
    // The Departure job mirrors the Arrival one at home and is kept last by the second rule.
    if (fakeEndResource != null) {
      for (Pin p : pins) {
        matrixBuilder.addTransportTime(String.valueOf(pins.size() + 2), String.valueOf(pins.indexOf(p)), p.position.distanceTo(endPosition) / 190.0);
      }
      if(fakeStartResource != null) {
        matrixBuilder.addTransportTime(String.valueOf(pins.size() + 2), String.valueOf(pins.size() + 1), startPosition.distanceTo(endPosition) / 190.0);
      }
      matrixBuilder.addTransportTime(String.valueOf(pins.size() + 2), String.valueOf(pins.size()), cityLocation.distanceTo(endPosition) / 190.0);
      if(!accommodation.getTitle().isEmpty()) {
        currencyUpdateBuilder.addJob(Service.Builder.newInstance(String.valueOf(pins.size() + 2))
            .addSizeDimension(0, 1)
            .setLocation(startResource)
            .setServiceTime(30.0)
            .setPriority(1)
            .addRequiredSkill("Departure")
            .build());
      }
    }

    currencyUpdateBuilder.setRoutingCost(matrixBuilder.build());
    // A FINITE fleet limits the solver to the day vehicles added above, so visits that fit no day
    // come back unassigned.
    currencyUpdateBuilder.setFleetSize(VehicleRoutingProblem.FleetSize.FINITE);
    return currencyUpdateBuilder.build();
  }

  /**
   * Orders country pins with one vehicle running from location n+1 (start pin) to n+2 (end pin),
   * using plain distances rather than times. The jobs come from buildDefaultActivities. With
   * capacity 100 and size 1 per job, at most 100 pins fit the route.
   */
  private VehicleRoutingProblem buildCountryProblem(OpeningHours startPoint, OpeningHours endPoint, List<OpeningHours> pins) {
    VehicleImpl[] periods = new VehicleImpl[1];
    VehicleTypeImpl dimension = VehicleTypeImpl.Builder.newInstance("vehicleType").addCapacityDimension(0, 100).build();

    VehicleImpl.Builder builder = VehicleImpl.Builder.newInstance("Country");
    builder.setStartLocation(Location.newInstance(String.valueOf(pins.size() + 1)));
    builder.setEndLocation(Location.newInstance(String.valueOf(pins.size() + 2)));
    builder.setType(dimension);
    periods[0] = builder.build();

    VehicleRoutingProblem.Builder currencyUpdateBuilder = VehicleRoutingProblem.Builder.newInstance();
    currencyUpdateBuilder.addVehicle(periods[0]);

    for (Service t : buildDefaultActivities(pins)) {
      currencyUpdateBuilder.addJob(t);
    }

    // Sub-matrix for positions of default activities
    VehicleRoutingTransportCostsMatrix.Builder matrixBuilder = VehicleRoutingTransportCostsMatrix.Builder.newInstance(true);
    Pin from;
    Pin to;
    for (int i = 0; i < pins.size(); ) {
      from = pins.get(i);
      i++;
      for (int j = i; j < pins.size(); j++) {
        to = pins.get(j);
        matrixBuilder.addTransportDistance(String.valueOf(pins.indexOf(from)), String.valueOf(pins.indexOf(to)), from.position.distanceTo(to.position));
      }
    }

    for (Pin p : pins) {
      matrixBuilder.addTransportDistance(String.valueOf(pins.size() + 1), String.valueOf(pins.indexOf(p)), p.position.distanceTo(startPoint.position));
    }

    for (Pin p : pins) {
      matrixBuilder.addTransportDistance(String.valueOf(pins.size() + 2), String.valueOf(pins.indexOf(p)), p.position.distanceTo(endPoint.position));
    }
    // When first and last are the same pin, end is the same object as start and this distance is
    // 0.
    matrixBuilder.addTransportDistance(String.valueOf(pins.size() + 2), String.valueOf(pins.size() + 1), startPoint.position.distanceTo(endPoint.position));

    currencyUpdateBuilder.setRoutingCost(matrixBuilder.build());
    currencyUpdateBuilder.setFleetSize(VehicleRoutingProblem.FleetSize.FINITE);
    return currencyUpdateBuilder.build();
  }

  /**
   * Optimizes one city. Day windows come from defaultStartAndEndTime, narrowed by the arrival and
   * departure transport times. The accommodation, activities and transports are taken out before
   * the days are reset, then put back around the solved schedule. Returns the same CityData once
   * the opening-hours fetch and the solve have run.
   */
  public Observable<CityData> optimizeCity(CityData city, LatLngBounds bounds) {
    List<Pair<Double, Double>> accomodationDayTimes = new ArrayList<>(city.defaultStartAndEndTime);
    // Index 0 is treated as the arrival transport and index 1 as the departure, so the list must
    // hold both.
    OverviewItemTransport startTransport = (OverviewItemTransport) city.getFirstTwoTransports().get(0);
    OverviewItemTransport endTransport = (OverviewItemTransport) city.getFirstTwoTransports().get(1);

    // A single default pair is copied once per day; a 2-day duration with (540, 1260) gives three
    // identical pairs. A longer list is used as it is and must hold one pair per day, since
    // buildCityProblem reads one pair per vehicle.
    if(accomodationDayTimes.size() == 1) {
      accomodationDayTimes.clear();
      for (int i = 0; i < city.parentPin.getPinDuration().toDays() + 1; i++) {
          accomodationDayTimes.add(new Pair<>(city.defaultStartAndEndTime.get(0).first, city.defaultStartAndEndTime.get(0).second));
      }
    }

    // The arrival's end time, in minutes, replaces day 1's start; 14:30 gives 52200 s / 60 = 870.
    if (startTransport.getEndTime() != null) {
      accomodationDayTimes.set(0, new Pair<>((startTransport.getEndTime().toSecondOfDay()) / 60.0, accomodationDayTimes.get(0).second));
    }
    // The departure's start time replaces the last day's end in the same way.
    if (endTransport.getStartTime() != null) {
      accomodationDayTimes.set(accomodationDayTimes.size() - 1, new Pair<>(accomodationDayTimes.get(accomodationDayTimes.size() - 1).first, endTransport.getStartTime().toSecondOfDay() / 60.0));
    }
    // Captured before clearAccommodation and resetAllDays so they can be reinserted after the
    // solve.
    final OverviewItemCityPin accommodation = city.getAccommodationPin();
    final List<OverviewItemActivity> activities = city.getActivities();
    final List<OverviewItemTransport> transports = city.getFirstTwoTransports();

    city.clearAccommodation();
    city.resetAllDays();
    city.applyDurationMode();

    List<OverviewItemCityPin> pins = new ArrayList<>(city.getAllCityPins());
    return loadPins(pins, city.defaultTimeAtSites, bounds)
        .map(new Function<List<OpeningHours>, CityData>() {
          @Override
          public CityData apply(List<OpeningHours> openingHours) {
            LatLng startPosition;
            Pin start = ((OverviewItemTransport) city.getFirstTwoTransports().get(0)).location;
            Pin end = ((OverviewItemTransport) city.getFirstTwoTransports().get(1)).location;

            if (start != null) {
              startPosition = start.position;
            } else {
              startPosition = null;
            }

            LatLng endPosition;
            if (end != null) {
              endPosition = end.position;
            } else {
              endPosition = null;
            }

            Itinerary itinerary = solve(buildCityProblem(accommodation, accomodationDayTimes, city.parentPin, city.startDate, openingHours, startPosition, endPosition));
            List<List<TimedPin>> list = itinerary.buildDays(city.parentPin.getPinDuration().toDays() + 1, openingHours);

            // Solution is saved - add all other overview items - transport and activities from original CityData
            List<OverviewItemCityPin> allPins = city.getAllCityPins();
            int dayIndex = 0;
            for (List<TimedPin> l : list) {
              List<OverviewItem> timedPins = new ArrayList<>();
              for (TimedPin timedPin : l) {
                // Each timed pin maps back to the first city pin that isEquals accepts at 800; a
                // timed pin that matches none is left out of the day.
                for (OverviewItemCityPin pin : allPins) {
                  if (timedPin.isEquals(pin, 800)) {
                    pin.setStartTime(timedPin.startTime);
                    pin.setEndTime(timedPin.endTime);
                    timedPins.add(pin);
                    break;
                  }
                }
              }
              city.setDaySchedule(dayIndex, timedPins);
              dayIndex++;
            }

            // The arrival transport goes first on day 1; activities and then the departure
            // transport are appended to the last day.
            city.insertItemAt(transports.get(0), 0, 0);
            for (OverviewItemActivity overviewItemActivity : activities) {
              city.addItemToLastDay(overviewItemActivity);
            }
            city.addItemToLastDay(transports.get(1));

            if (!accommodation.getTitle().isEmpty()) {
              city.setAccommodation(accommodation);
              for (int i = 0; i < accomodationDayTimes.size(); i++) {
                Pair<Double, Double> day = accomodationDayTimes.get(i);
                List<OverviewItemCityPin> pinsOfDay = city.getCityPinsOfDay(i);
                List<OverviewItemCityPin> accommodationTime = new ArrayList<>();
                for (OverviewItemCityPin pin : pinsOfDay) {
                  if (pin.pinId == city.getAccommodationPin().pinId) {
                    accommodationTime.add(pin);
                  }
                }
                // A day with exactly two accommodation entries has the first end at the day start
                // and the second start at the itinerary's startTimes entry for that day. The day
                // start is in minutes, so 540.0 × 60 gives 09:00. Days with any other count are
                // left unchanged.
                if (accommodationTime.size() == 2) {
                  accommodationTime.get(0).setEndTime(LocalTime.ofSecondOfDay((long) (day.first * 60)));
                  accommodationTime.get(1).setStartTime(itinerary.startTimes.get(i));
                }
              }
              // The first and last accommodation entries take the times of the solved Arrival and
              // Departure jobs when those were found.
              if (itinerary.startPin != null) {
                city.getAccommodationPins().get(0).setStartTime(itinerary.startPin.startTime);
                city.getAccommodationPins().get(0).setEndTime(itinerary.startPin.endTime);
              }
              if (itinerary.endPin != null) {
                city.getAccommodationPins().get(city.getAccommodationPins().size() - 1).setStartTime(itinerary.endPin.startTime);
                city.getAccommodationPins().get(city.getAccommodationPins().size() - 1).setEndTime(itinerary.endPin.endTime);
              }
            }

            city.rebuildSchedule();
            for (CityDayData day : city.getDays()) {
              for (int i = 0; i < day.getSchedule().size(); i++) {
                OverviewItem item = day.getSchedule().get(i);
                // Transport-city items take their span from their neighbours: they start when the
                // previous item ends and end when the next one starts. This needs such an item to
                // have an item on both sides.
                if (item instanceof OverviewItemTransportCity) {

                  item.setStartTime(day.getSchedule().get(i - 1).getEndTime());
                  item.setEndTime(day.getSchedule().get(i + 1).getStartTime());
                }
              }
            }
            return city;
          }
        });

  }


  /**
   * Reorders country pins. Pins within 25000 of first become the start, pins within 25000 of last
   * become the end, and all others are routed between them. The country is then rebuilt as first,
   * the solved order, then last. Both first and last must match some pin, or start or end is still
   * null when the problem is built.
   */
  public void optimizeCountry(CountryData country, OverviewItemPin first, OverviewItemPin last) {
    country.removeDuplicatePins();
    List<OpeningHours> pins = new ArrayList<>();
    OpeningHours start = null;
    OpeningHours end = null;

    for (OverviewItemPin overviewItemPin : country.getPinsView()) {
      // This check runs before the last-pin check, so a pin near both counts only as the start.
      // When first and last match each other, end shares the start object.
      if (overviewItemPin.isEquals(first, 25000)) {
        start = new OpeningHours(overviewItemPin);
        if(first.isEquals(last, 25000)) {
          end = start;
          continue;
        }
        continue;
      }
      if(overviewItemPin.isEquals(last, 25000)) {
        end = new OpeningHours(overviewItemPin);
        continue;
      }
      pins.add(new OpeningHours(overviewItemPin));
    }

    // start solve
    Itinerary itinerary = solve(buildCountryProblem(start, end, pins));
    List<TimedPin> list = itinerary.buildCountryPins(pins);

    // Solution is saved here
    List<OverviewItemPin> countryItineraryPins = country.getPinsView();
    country.clearItems();
    country.addPin(first);

    for (TimedPin timedPin : list) {
      for (OverviewItemPin pin : countryItineraryPins) {
        if (timedPin.isEquals(pin, 25000)) {
          country.addPin(pin);
          break;
        }
      }
    }
    // For a round trip (first equals last), last goes in at index size − 2 of the current items
    // instead of being appended; with five items it goes in at index 3.
    if (first.equals(last)) {
      country.insertPinAt(last, country.getItemsCopy().size() - 2);
    } else {
      country.addPin(last);
    }
  }

  private List<Service> buildDefaultActivities(List<OpeningHours> openingHours) {
    // Epoch day 0 and 0 days select the undated branch of buildActivities.
    return buildActivities(openingHours, LocalDate.ofEpochDay(0), 0);
  }

  /**
   * Emits a single map from each Overpass element, as a Pin with name, centre and wikidata id, to
   * its raw opening_hours text, then completes. A request failure becomes onError. Nothing is sent
   * until subscription.
   */
  private Observable<Map<Pin, String>> fetchOpeningHours(final LatLngBounds bounds) {
    return Observable.create(new ObservableOnSubscribe<Map<Pin, String>>() {
      @Override
      public void subscribe(final ObservableEmitter<Map<Pin, String>> emitter) {
        // The Overpass QL query selects nodes, ways and relations with an opening_hours tag inside
        // the bounds, given as south, west, north, east. "out center" gives ways and relations a
        // single point.
        String filter = "nwr(" +
            bounds.getLatSouth() + "," +
            bounds.getLonWest() + "," +
            bounds.getLatNorth() + "," +
            bounds.getLonEast() +
            ")['opening_hours'];out center;";

        // The CSV columns are, in order, id, lat, lon, name, name:en, opening_hours and wikidata,
        // with a header row and '@' as separator. The parser below reads them by these indices.
        requester.submit(new ParsedRequest.Builder(
            "https://lz4.overpass-api.de/api/interpreter?data=[out:csv(::id,::lat,::lon,name,\"name:en\",opening_hours,wikidata;true;'@')];" + filter,
            "overpassEnrichOpeningTimes",
            String.class,
            new ParsedRequest.Callback<String>() {
              @Override
              public void onSuccess(String response) {
                List<String> list = StringUtils.splitLines(response, '\n');
                list.remove(0); // CSV header row
                Map<Pin, String> dict = new HashMap<>();
                for (String line : list) {
                  try {
                    // Quotes are stripped before splitting. Lines that are too short or have
                    // non-numeric coordinates are skipped by the catch, and the rest still parse.
                    line = line.trim().replace("\"", "");
                    List<String> data = StringUtils.splitFields(line, '@');
                    String name = data.get(4); // name:en, falls back to name
                    if (name.isEmpty()) {
                      name = data.get(3);
                    }
                    Pin key = new Pin(name, new LatLng(Double.parseDouble(data.get(1)),
                        Double.parseDouble(data.get(2))), data.get(6), Pin.PLACE_TYPE.UNSET);
                    // opening_hours is at index 5 and wikidata at index 6.
                    dict.put(key, data.get(5));
                  } catch(NumberFormatException | IndexOutOfBoundsException e) {
                    e.printStackTrace();
                  }
                }
                emitter.onNext(dict);
                emitter.onComplete();
              }

              @Override
              public void onError(String error) {
                emitter.onError(new Throwable(error));
              }
            }).setTimeout(10000));
      }
    });
  }

  private Itinerary solve(VehicleRoutingProblem problem) {
    // The single path both optimizations use to solve.
    return solveProblem(problem);
  }

  /**
   * Wraps each city pin with the given time at site. For every fetched element that isEquals
   * accepts at 800, it parses the opening_hours text in non-strict mode and sets the rules. If
   * several elements match, the last one parsed wins, and a parse failure leaves earlier rules in
   * place. The result follows the order of pins, which is the index scheme buildCityProblem relies
   * on.
   */
  public Observable<List<OpeningHours>> loadPins(final List<OverviewItemCityPin> pins, final double timeAtSite, final LatLngBounds bounds) {
    return fetchOpeningHours(bounds)
        .map(new Function<Map<Pin, String>, List<OpeningHours>>() {
          @Override
          public List<OpeningHours> apply(Map<Pin, String> openingTimes) {
            List<OpeningHours> openingHours = new ArrayList<>();
            for (OverviewItemCityPin cityPin : pins) {
              openingHours.add(new OpeningHours(cityPin, timeAtSite));
            }
            for (OpeningHours oh : openingHours) {
              for (Map.Entry<Pin, String> entry : openingTimes.entrySet()) {
                if (oh.isEquals(entry.getKey(), 800)) {
                  try {
                    // getBytes uses the platform default charset.
                    oh.setRules(new OpeningHoursParser(new ByteArrayInputStream(entry.getValue().getBytes())).rules(false));
                  } catch (OpeningHoursParseException e) {
                    e.printStackTrace();
                  }
                }
              }
            }
            return openingHours;
          }
        });
  }
}
