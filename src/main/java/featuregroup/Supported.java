/*
 * A resolution result that holds the combination found to be supported.
 */
package featuregroup;

import combination.FeatureCombination;

public final class Supported extends ResolutionResult {
    public final FeatureCombination combination;

    public Supported(FeatureCombination combination) {
        this.combination = combination;
    }
}
