package com.lorsatia.api;

import com.lorsatia.core2.ComparisonConfig;

import java.util.List;

/**
 * LorsaTia Briefcase factory. Use the Briefcase factory objects to create LorsaTia {@link Briefcase} objects.
 * <p>
 * To create a <code>BriefcaseFactory</code> use the {@link #newInstance() newInstance} static method.  An instance of
 * <code>BriefcaseFactory</code> can be reused to create any number of Briefcase objects. 
 *
 */
public class BriefcaseFactory {

    /*
     * Protected; instances are obtained through newInstance or subclasses.
     */
    protected BriefcaseFactory() 
    {}

    /**
     * Obtain a new instance of a <code>BriefcaseFactory</code>.
     * Once instantiated the <code>BriefcaseFactory</code> can be reused to create any number of Briefcase objects. 
     *
     * @return  a new instance of a <code>BriefcaseFactory</code>
     */
    public static BriefcaseFactory newInstance() 
    {
        return new BriefcaseFactory();
    }
    
    /**
     * Creates an empty <code>Briefcase</code>.
     * 
     * @return  a new instance of a <code>Briefcase</code>.
     */
    public Briefcase newBriefcase() 
    {
        return new ComparisonConfig();
    }
    
    /**
     * Creates a <code>Briefcase</code> from the given list.
     * 
     * @param featureFlags list passed to the new briefcase.
     * @return a new instance of a <code>Briefcase</code>.
     */
    public Briefcase newBriefcase(List featureFlags) 
    {
        return new ComparisonConfig(featureFlags);
    }
    
    
}
