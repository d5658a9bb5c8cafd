package com.lorsatia.api;

/**
 * Container for the data passed to the XML processing engine.
 * Each item held in the Briefcase is looked up by one of the numeric ids below.
 * <p>
 * A Briefcase is created with {@link BriefcaseFactory}.
 */
public interface Briefcase {

    public final static int COMPILED_DTD = 1;
    
    public final static int ELEMENT_DICT = 2;

    public final static int ATTRIBUTE_DICT = 3;

    public final static int PCDATA_DICT = 4;

    public final static int PROPERTIES = 5;

    public final static int PREFIX_MAP = 6;

    public final static int INPUT_DOC1 = 7;

    public final static int INPUT_DOC2 = 8;
    
    public final static int OUTPUT_DOC = 9;

    public final static int ERROR_LOG = 10;
    
    public BriefcaseItem getItem(int id);

}
