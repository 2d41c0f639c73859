/*
 * Fixes a set of features. The copy keeps the given iteration order, and later changes to the
 * source set do not show.
 */
package combination;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An immutable set of features.
 */
public final class FeatureCombination {
    public final Set<Object> features;

    public FeatureCombination(Set<?> features) {
        this.features = Collections.unmodifiableSet(new LinkedHashSet<>(features));
    }
}
