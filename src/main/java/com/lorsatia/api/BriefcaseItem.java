package com.lorsatia.api;

/**
 * Interface for components held in {@link Briefcase}.  
 *
 */
public interface BriefcaseItem {

    public void setBriefcaseItemID(Briefcase briefcase, int itemID);
    
    public int getBriefcaseItemID();

}
