/*
 * Pairs Wikivoyage pins with model pins and copies the model data into the Wikivoyage pin.
 * matchAll takes exact wikidata matches first and then normalized web-link matches. Every
 * remaining pin goes through matchAsync, where findMatch and bestMatchName score names by
 * similarity with the pin name as a stop word. The results are zipped into one list. matchFromPins
 * picks a single pin, either by wikidata or by name among pins within 800 m, and the pins returned
 * are mutated in place.
 */
package app.destination;

import com.welvono.pinyourtrip.data.models.Pin;
import com.welvono.pinyourtrip.repositories.guide.models.WikivoyagePin;

import app.pintype.EditablePin;

import scheduling.Scheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.functions.Function;

import util.GeoUtils;
import util.StringUtils;

import similarity.SimilarityCalculator;

public class WikivoyageMatcher {

  private Scheduler scheduler;
  private SimilarityCalculator similarity;

  public WikivoyageMatcher(Scheduler scheduler) {
    this.scheduler = scheduler;
    similarity = new SimilarityCalculator();
  }

  private String normalizeUrl(String url) {
    if (!url.isEmpty()) {
      url = url.replace("http://", "")
          .replace("https://", "");
      if (url.startsWith("www.")) {
        url = url.substring(4);
      }
      if (url.charAt(url.length() - 1) == '/') {
        url = url.substring(0, (url.length() - 1));
      }
    }
    return url;
  }

  /**
   * Mutates and returns pelteRo. The sitelink and position are filled only when empty; the place
   * types are always overwritten.
   */
  private WikivoyagePin mergeWikivoyagePin(WikivoyagePin pelteRo, Pin pin) {
    if (pelteRo.sitelink.isEmpty()) {
      pelteRo.sitelink = pin.sitelink;
    }
    pelteRo.setPlaceType(pin.getTypes());
    // A position of exactly 0,0 counts as unset and takes the pin's position.
    if (pelteRo.position.getLongitude() == 0 & pelteRo.position.getLatitude() == 0) {
      pelteRo.position = pin.position;
    }
    return pelteRo;
  }

  /**
   * Copies candidate data into pelteRo and returns it; type and position are conditional,
   * everything else is overwritten.
   */
  private WikivoyagePin applyCandidate(WikivoyagePin pelteRo, EditablePin candidate) {
    //apply wikidata
    pelteRo.wikidata = candidate.wikidata;
    //apply sitelink
    pelteRo.sitelink = candidate.sitelink;
    //apply tags
    pelteRo.typeTags = new LinkedHashSet<>(candidate.typeTags);
    //apply type
    if (candidate.getType() != Pin.PLACE_TYPE.UNSET) {
      // UNSET candidates leave the existing place types untouched.
      pelteRo.setPlaceType(candidate.getTypes());
    }
    //apply count
    pelteRo.count = candidate.count;
    //apply location
    if (pelteRo.position.getLongitude() == 0 & pelteRo.position.getLatitude() == 0) {
      // The same 0,0 rule as in mergeWikivoyagePin applies, so the candidate's position is taken
      // only when none is set.
      pelteRo.position = candidate.position;
    }
    return pelteRo;
  }

  /**
   * Emits pelteRo, updated by the first match found. Candidates within 800 m are tried at 0.8
   * without early stop, then far candidates at 0.9 with early stop, or near ones when pelteRo has
   * no location. The pin name acts as a stop word.
   */
  private Observable<WikivoyagePin> matchAsync(Pin pin, WikivoyagePin pelteRo,
      List<EditablePin> near, List<EditablePin> far) {
    return Observable.create(new ObservableOnSubscribe<WikivoyagePin>() {
      @Override
      public void subscribe(ObservableEmitter<WikivoyagePin> emitter) {
        //among local candidates
        if (!pelteRo.isLocationEmpty()) {
          List<EditablePin> filtered = new ArrayList<>();
          for (EditablePin modelPin : near) {
            double distance = GeoUtils.distanceBetween(modelPin.position, pelteRo.position);
            if (distance <= 800) {
              filtered.add(modelPin);
            }
          }
          // A hit returns at once, so each subscription emits at most one matched pin.
          EditablePin match =
              findMatch(filtered, pelteRo, Collections.singletonList(pin.name),
                  0.8f, false);
          if (match != null) {
            emitter.onNext(applyCandidate(pelteRo, match));
            emitter.onComplete();
            return;
          }
        }
        //among candidates without location
        if (!pelteRo.isLocationEmpty()) {
          EditablePin match =
              findMatch(far, pelteRo, Collections.singletonList(pin.name),
                  0.9f, true);
          if (match != null) {
            emitter.onNext(applyCandidate(pelteRo, match));
            emitter.onComplete();
            return;
          }
        } else if (pelteRo.isLocationEmpty()) {
          EditablePin match =
              findMatch(near, pelteRo, Collections.singletonList(pin.name),
                  0.9f, true);
          if (match != null) {
            emitter.onNext(applyCandidate(pelteRo, match));
            emitter.onComplete();
            return;
          }
        }
        // Without any match, pelteRo is emitted unchanged, so every subscription emits exactly one
        // pin.
        emitter.onNext(pelteRo);
        emitter.onComplete();
      }
    }).subscribeOn(scheduler.io());
  }

  /**
   * Only the target is normalized, and candidates are scored as given. A score of 1 returns at
   * once, and with earlyStop the first score reaching threshold returns. For example, at threshold
   * 0.8 the scores 0.7, 0.85 and 0.82 give the 0.85 name, and with earlyStop that name returns
   * before 0.82 is scored. Ties keep the earlier name, and a best score below threshold gives "".
   */
  private String bestMatchName(final String target, final List<String> candidates,
      final List<String> stopWords, final float threshold, final boolean earlyStop) {
    final String lowerTarget = StringUtils.normalize(target);
    String bestFit = "";
    double bestFitSimilarity = 0;
    for (String name : candidates) {
      double similarity = this.similarity
          .similarityWithStopWords(name, lowerTarget, stopWords);
      if (similarity > bestFitSimilarity) {
        bestFit = name;
        bestFitSimilarity = similarity;
      }
      if (bestFitSimilarity == 1d | (earlyStop & bestFitSimilarity >= threshold)) {
        return name;
      }
    }
    return bestFitSimilarity < threshold ? "" : bestFit;
  }

  /**
   * Tries pelteRo's name first and, on no match, its sitelink if non-empty or else altName, so
   * altName is never tried when a sitelink exists.
   */
  public EditablePin findMatch(final List<EditablePin> candidates,
      final WikivoyagePin pelteRo, final List<String> stopWords, final float threshold,
      final boolean earlyStop) {
    //find match using place name
    EditablePin match =
        findMatchIn(candidates, pelteRo.name, stopWords, threshold, earlyStop);
    if (match != null) {
      return match;
    }
    //find match using sitelink
    if (!pelteRo.sitelink.isEmpty()) {
      return findMatchIn(candidates, pelteRo.sitelink, stopWords, threshold,
          earlyStop);
    } else if (!pelteRo.altName.isEmpty()) {
      return findMatchIn(candidates, pelteRo.altName, stopWords, threshold,
          earlyStop);
    }
    return null;
  }

  /**
   * Indexes each candidate under its name, sitelink and aliases, skipping empty strings, so a key
   * shared by two candidates points to the later one. Because no empty key is stored, the ""
   * returned for no match maps to null. An empty target gives null.
   */
  public EditablePin findMatchIn(final List<EditablePin> candidates, final String target, final List<String> stopWords, final float threshold,
      final boolean earlyStop) {
    if (target.isEmpty()) {
      return null;
    }
    Map<String, EditablePin> pinMap = new HashMap<>();
    for (EditablePin pPin : candidates) {
      if (!pPin.name.isEmpty()) {
        pinMap.put(pPin.name, pPin);
      }
      if (!pPin.sitelink.isEmpty()) {
        pinMap.put(pPin.sitelink, pPin);
      }
      for (String pAlias : pPin.aliases) {
        if (!pAlias.isEmpty()) {
          pinMap.put(pAlias, pPin);
        }
      }
    }
    String bestFit = bestMatchName(target, new ArrayList<>(pinMap.keySet()), stopWords, threshold, earlyStop);
    return pinMap.get(bestFit);
  }

  /**
   * An exact wikidata match wins, skipping empty ids and "Q0". Otherwise, located pins 800 m or
   * more away are dropped, unlocated ones stay, and each pin's name and sitelink are scored
   * against the pin name at 0.8 with wikivoyageName as the stop word. The first pin whose name or
   * sitelink equals the best key is merged and returned, and null means no match. The input list
   * itself is left unmodified.
   */
  public WikivoyagePin matchFromPins(List<WikivoyagePin> wikiPins, Pin pin, String wikivoyageName) {
    List<WikivoyagePin> pinList = new ArrayList<>(wikiPins);
    //find match using wikidata
    if (!pin.wikidata.isEmpty() && !pin.wikidata.equals("Q0")) {
      for (WikivoyagePin pelteRo : pinList) {
        if (pelteRo.wikidata.equals(pin.wikidata)) {
          //merge
          return mergeWikivoyagePin(pelteRo, pin);
        }
      }
    }
    // find match locally
    Iterator<WikivoyagePin> iterator = pinList.iterator();
    while (iterator.hasNext()) {
      WikivoyagePin pelteRo = iterator.next();
      if (!pelteRo.isLocationEmpty()) {
        double distance = pelteRo.position.distanceTo(pin.position);
        if (distance >= 800f) {
          iterator.remove();
        }
      }
    }
    List<String> names = new ArrayList<>();
    for (WikivoyagePin pelteRo : pinList) {
      names.add(pelteRo.name);
      names.add(pelteRo.sitelink);
    }
    String modelPin = bestMatchName(
        pin.name,
        names,
        Collections.singletonList(wikivoyageName),
        0.8f, false);
    if (!modelPin.isEmpty()) {
      WikivoyagePin output = pinList.stream()
          .filter(pelteRo -> matchesName(modelPin, pelteRo))
          .findAny()
          .orElse(null);
      return mergeWikivoyagePin(output, pin);
    }
    return null;
  }

  public Observable<List<WikivoyagePin>> matchAll(Pin pin, List<EditablePin> modelPins,
      List<WikivoyagePin> pPinList) {
    // If either list is empty, an empty list is returned without matching.
    if (!(pPinList.isEmpty() | modelPins.isEmpty())) {
      Map<String, EditablePin> idPins = new HashMap<>();
      Map<String, EditablePin> webPins = new HashMap<>();
      List<EditablePin> noIdPins = new ArrayList<>();
      List<EditablePin> nearModelPins = new ArrayList<>();
      List<EditablePin> farModelPins = new ArrayList<>();
      // Sorts the caller's modelPins in place by EditablePin's natural order, which fixes the
      // order in which noIdPins and the candidate pools are built.
      Collections.sort(modelPins);
      List<WikivoyagePin> outputPins = new ArrayList<>();
      List<WikivoyagePin> undisclosedPins = new ArrayList<>(pPinList);
      //apply wikidata match
      Iterator<WikivoyagePin> iterator = undisclosedPins.iterator();
      for (EditablePin mModelPin : modelPins) {
        if (mModelPin.wikidata.isEmpty()) {
          noIdPins.add(mModelPin);
        } else {
          // Duplicate wikidata ids keep the last model pin in sorted order.
          idPins.put(mModelPin.wikidata, mModelPin);
        }
        //map courtesy links
        if (!mModelPin.openingHours.isEmpty()) {
          // For a shared normalized link, the pin with the higher count is kept, or the first one
          // on a tie.
          String link = normalizeUrl(mModelPin.openingHours);
          EditablePin existingPin = webPins.get(link);
          if (existingPin == null) {
            webPins.put(link, mModelPin);
          } else if (existingPin.count < mModelPin.count) {
            webPins.put(link, mModelPin);
          }
        }
      }
      while (iterator.hasNext()) {
        WikivoyagePin mPin = iterator.next();
        //try to match using wikidata
        EditablePin modelPin = idPins.get(mPin.wikidata);
        // Removing the matched entry from idPins means each model pin is claimed by wikidata at
        // most once and never reaches fuzzy matching.
        if (modelPin != null) {
          //if wikidata exists -> add
          outputPins.add(applyCandidate(mPin, modelPin));
          //delete from undisclosed
          iterator.remove();
          //delete from id pins
          idPins.remove(modelPin.wikidata);
        } else {
          //map web links
          String link = normalizeUrl(mPin.url);
          if (!link.isEmpty()) {
            EditablePin candidate = webPins.get(link);
            // webPins entries stay in place, so one link candidate can be applied to several
            // Wikivoyage pins, but it is dropped from both fuzzy pools.
            if (candidate != null) {
              //add to output
              outputPins.add(applyCandidate(mPin, candidate));
              //delete from undisclosed
              iterator.remove();
              //delete from id pins
              idPins.remove(candidate.wikidata);
              noIdPins.remove(candidate);
            }
          }
        }
      }
      //fuzzy matching
      for (Map.Entry<String, EditablePin> entry : idPins.entrySet()) {
        // The total stays fixed across both loops: with 10001 remaining model pins, those with
        // count 2 or less are skipped and count 3 is kept, while at 10000 or fewer all pins are
        // kept.
        if (idPins.size() + noIdPins.size() > 10000 && entry.getValue().count <= 2) {//skip low-count pins when there are too many
          continue;
        }
        // Pins without location go to the far pool, which only the second pass for located
        // Wikivoyage pins searches.
        if (entry.getValue().isLocationEmpty()) {
          farModelPins.add(entry.getValue());
        } else {
          nearModelPins.add(entry.getValue());
        }
      }
      for (EditablePin noIdPin : noIdPins) {
        if (idPins.size() + noIdPins.size() > 10000 && noIdPin.count <= 2) {
          continue;
        }
        if (noIdPin.isLocationEmpty()) {
          farModelPins.add(noIdPin);
        } else {
          nearModelPins.add(noIdPin);
        }
      }
      List<Observable<WikivoyagePin>> outputs = new ArrayList<>();
      for (WikivoyagePin pelteRo : undisclosedPins) {
        // Each remaining Wikivoyage pin gets its own observable subscribed on the io scheduler,
        // and all of them share the same candidate pools.
        outputs.add(matchAsync(pin, pelteRo, nearModelPins, farModelPins));
      }
      if (outputs.isEmpty()) {
        return Observable.just(outputPins);
      }
      // zip waits for every matcher and appends the results in undisclosedPins order, after the
      // wikidata and link matches.
      return Observable.zip(outputs, new Function<Object[], List<WikivoyagePin>>() {
        @Override
        public List<WikivoyagePin> apply(Object[] objects) {
          for (Object mObj : objects) {
            outputPins.add((WikivoyagePin) mObj);
          }
          return outputPins;
        }
      }).subscribeOn(scheduler.mainThread());
    }
    return Observable.just(new ArrayList<>());
  }

  private static boolean matchesName(String key, WikivoyagePin pin) {
    // Exact, case-sensitive equality on name or sitelink.
    return pin.name.equals(key) | pin.sitelink.equals(key);
  }
}
