/*
 * Fluent builder that turns a list scorer into a string scorer. builder wraps the scorer, withStep
 * records tokenizers, and build passes the scorer and the first tokenizer to ScorerFactory.
 * builder returns a StepAdder, which exposes only withStep, so through these types build is
 * reachable only after a step has been added.
 */
package similarity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.simmetrics.tokenizers.Tokenizer;

public final class ScorerBuilders {

  public interface StepAdder<T extends Collection<String>> {

    Builder<T> withStep(Tokenizer step);
  }

  public interface Builder<T extends Collection<String>> extends StepAdder<T> {

    StringScorer build();
  }

  private static abstract class AbstractBuilder<T extends Collection<String>>
      implements Builder<T> {

    private final Scorer<T> scorer;
    private final List<Tokenizer> steps = new ArrayList<Tokenizer>();

    AbstractBuilder(Scorer<T> scorer) {
      super();
      this.scorer = scorer;
    }

    /**
     * Because of the StepAdder contract, steps holds at least one entry when build is called this
     * way.
     */
    @Override
    public final StringScorer build() {
      // Only the first added step is used.
      Tokenizer step = steps.get(0);
      return create(scorer, step);
    }

    @Override
    public final Builder<T> withStep(Tokenizer step) {
      // Returns this, so repeated calls add more steps to the same list.
      steps.add(step);
      return this;
    }

    abstract StringScorer create(Scorer<T> scorer, Tokenizer step);
  }

  public static StepAdder<List<String>> builder(ListScorer<String> listScorer) {
    return new ListBuilder(listScorer);
  }

  private static final class ListBuilder extends AbstractBuilder<List<String>> {

    ListBuilder(Scorer<List<String>> scorer) {
      super(scorer);
    }

    @Override
    StringScorer create(Scorer<List<String>> scorer, Tokenizer step) {
      return ScorerFactory.create(scorer, step);
    }
  }
}
