package com.lorsatia.cores9api.config;

/**
 * Selects content-analysis orderless processing of the children of certain elements,
 * with the ordering of the output and the threshold for the parts used as keys.
 */
public final class ContentAnalysisOrderlessProcessingConfig
implements IContentAnalysisOrderlessProcessingConfig
{
    public enum OutputOrderingMode { OrderByA, OrderByB, OrderByProbability, UseLegacyOrderlessMode }

    public enum PartInclusionThreshold {
        AllParts, Level10, Level9, Level8, Level7, Level6, Level5, Level4, Level3, Level2, KeyLikePartsOnly
    }

    private OutputOrderingMode orderingMode;
    private PartInclusionThreshold partInclusionThreshold;
    private boolean outputOriginalPosition;

    public OutputOrderingMode getOrderingMode() { return orderingMode; }

    public void setOrderingMode(OutputOrderingMode orderingMode) { this.orderingMode = orderingMode; }

    public PartInclusionThreshold getPartInclusionThreshold() { return partInclusionThreshold; }

    public void setPartInclusionThreshold(PartInclusionThreshold threshold) { this.partInclusionThreshold = threshold; }

    public boolean isOutputOriginalPosition() { return outputOriginalPosition; }
}
