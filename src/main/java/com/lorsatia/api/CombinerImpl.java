package com.lorsatia.api;

import com.lorsatia.base64.CodedException;
import com.lorsatia.base64.KeyedException;
import com.lorsatia.core.tree.AbstractTagBuffer;
import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core.RethrowingComparatorErrorHandler;
import com.lorsatia.core2.Combiner;
import com.lorsatia.core2.Constants;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.NodeCombiner;
import com.lorsatia.core2.ResultWriter;
import com.lorsatia.core2.Section;
import com.lorsatia.core2.TreeComparator;
import com.lorsatia.license.c_d;

import de.schlichtherle.license.LicenseContentException;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.NoLicenseInstalledException;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

class CombinerImpl extends RunnableXMLCombiner
{
    private ComparisonConfig briefcase;

    private DiffEngine doc1Item, doc2Item;

    private ErrorListener errorListener;

    private boolean featureEnabled = true;

    private ResultWriter output;


    
  
    public ErrorListener getErrorListener()  {
        return this.errorListener;
    }
    
    public void setErrorListener( ErrorListener errorListener) {
         this.errorListener = errorListener;

    }

    /**
     * Check if the requested feature has been enabled.
     *
     * @param name The feature name.
     * @return True if the named feature is enabled; false if it is disabled.
     * @exception IllegalArgumentException if <code>name</code> is null.
     * @exception XMLCombinerConfigurationException if the feature name is not recognized.
     */
    public boolean getFeature(String name) throws XMLCombinerConfigurationException
    {
        if(name == null)
        {
            throw new IllegalArgumentException(strs[2]);
        }
        if (name.equals(featureName))
        {
            return featureEnabled;
        }
        throw new XMLCombinerConfigurationException(strs[4]);
    }
    
    
    /**
     * Set the requested feature to on (true) or off (false). 
     * 
     * @param name The feature name.
     * @param value The requested state of the feature (true or false).
     * @exception IllegalArgumentException if <code>name</code> is null.
     * @exception XMLCombinerConfigurationException if the feature name is not recognized.
     */
    public void setFeature(String name, boolean value) throws XMLCombinerConfigurationException
    {
        if(name == null)
        {
            throw new IllegalArgumentException(strs[2]);
        }
        if (name.equals(featureName))
        {
            this.featureEnabled = value;
            if (!LorsaTiaProcessingException.c_d)
            {
                return;
            }
        }
        throw new XMLCombinerConfigurationException(strs[4]);
        
    }

    /**
     * Returns an object specified by the property
     * <p>
     * Stubbed, calling will throw exception.
     * 
     * @param name A String containing the property name to fetch.
     * @return The involved property.
     * @exception IllegalArgumentException if <code>name</code> is null.
     * @exception XMLCombinerConfigurationException always, for any non-null name.
     */
    public Object getProperty(String name) throws XMLCombinerConfigurationException
    {
        if(name == null)
        {
            throw new IllegalArgumentException(strs[2]);
        }
        throw new XMLCombinerConfigurationException(strs[3]);
    }

    
    /**
     * Set an object referred by the property name specified.
     * <p>
     * Stubbed, calling will throw exception.
     * 
     * @param name The property name.
     * @param value The requested object for the property.
     * @exception IllegalArgumentException if <code>name</code> is null.
     * @exception XMLCombinerConfigurationException always, for any non-null name.
     */
    public void setProperty(String name, Object value) throws XMLCombinerConfigurationException
    {
        if(name == null)
        {
            throw new IllegalArgumentException(strs[2]);
        }
        throw new XMLCombinerConfigurationException(strs[3]);
        
    }

    CombinerImpl()
    {
        hasBriefcase = false;
    }

    CombinerImpl(Briefcase bc, Source oldDoc1, Source oldDoc2, Result outputSrc)
    {
        super(bc, oldDoc1, oldDoc2, outputSrc);
        this.briefcase = (ComparisonConfig) bc;
        hasBriefcase = true;
    }

    void processInputs(Source oldDoc1, Source oldDoc2) throws LorsaTiaProcessingException
    {
        ErrorListener el = getErrorListener();

        // the INPUT_DOC1 item is filled from the second source, the delta, read as it is
        this.doc1Item  = (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC1);
    	doc1Item.setActive(true);
        briefcase.getContentHandler().setIgnoreEmptyText(false);
        doc1Item.process(oldDoc2, el, Collections.emptyMap());
        if( el.getFatalDetected())
        {
            ErrorLog.report(briefcase, 5,null,null);
            return;
        }
        processItem( this.doc1Item);

        if( el.getFatalDetected())
        {
            ErrorLog.report(briefcase, 5,null,null);
            return;
        }
        // the INPUT_DOC2 item is filled from the first source, read as the delta was made:
        // whitespace-only text is ignored unless the delta holds some
        this.doc2Item  = (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC2);
    	doc2Item.setActive(false);
        briefcase.getContentHandler().setIgnoreEmptyText(!holdsWhitespaceText((AbstractTagBuffer) doc1Item));
        doc2Item.process(oldDoc1, el, Collections.emptyMap());

        if( el.getFatalDetected())
        {
            ErrorLog.report(briefcase, 5,null,null);
            return;
        }
        processItem( this.doc2Item);

        if( el.getFatalDetected())
        {
            ErrorLog.report(briefcase, 5,null,null);
            return;
        }
        
        Section nsTab1 = doc1Item.getRoot();
        Section nsTab2 = doc2Item.getRoot();
        if (!nsTab2.getValue2().equals(nsTab1.getValue2()))
        {
            ErrorLog.report(briefcase, 4, 
                    nsTab2.getLocalName(), 
                    nsTab1.getLocalName());
        }


        if( el.getFatalDetected())
        {
            ErrorLog.report(briefcase, 5,null,null);
            return;
        }
        
        briefcase.reset();
        
    }


    /** Whether the loaded document holds whitespace-only text: a delta made with ignoreEmptyText off can. */
    private static boolean holdsWhitespaceText(AbstractTagBuffer document)
    {
        for (int i = 0; i < document.size2(); i++)
        {
            if (document.isTextAt(i) && document.getTextAt(i).trim().isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Processes <code>briefcaseItem</code> in the briefcase. Depending on the item's state a message is added
     * to the briefcase's log, then the item's content is processed.
     * 
     * @param briefcaseItem the input document which is to be processed.
     * @throws LorsaTiaProcessingException if the processing can't be completed.
     */
    private void processItem(DiffEngine briefcaseItem) throws LorsaTiaProcessingException {
        
        if( briefcaseItem.isActive() == true && 
                briefcaseItem.isValid() == false) 
        {
            
            ErrorLog.report(briefcase, 50, 
                    briefcaseItem.getRoot());
        }
        if( briefcaseItem.isActive() == false && 
                briefcaseItem.isValid() == true) 
        {
            ErrorLog.report(briefcase, 49, 
                    briefcaseItem.getRoot());
        }
        NodeCombiner.combineNode(briefcase, briefcaseItem.getRoot());
        if (briefcaseItem.isValid())
        {
            NodeCombiner.combineChildren(briefcase, briefcaseItem.getRoot());
        }
        
    }

    /**
     * Combines XML documents specified by <code>oldDoc1</code> and <code>oldDoc2</code>, and outputs the result
     * to the result object passed in <code>outputSrc</code>.
     * 
     * @param oldDoc1 the first document.
     * @param oldDoc2 the second document.
     * @param outputSrc the result the combined output is written to.
     * 
     * @throws LorsaTiaProcessingException thrown if the processing can't be completed.
     */
    public synchronized void combine(Source oldDoc1, Source oldDoc2, Result outputSrc) throws LorsaTiaProcessingException
    {
        // create briefcase
        if (!hasBriefcase)
        {
            briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
        }

        // instances are discarded; only their construction is needed
        new TreeComparator();

        ComparatorImpl.verifySignature(getClass());

        briefcase.getContentHandler().deactivate();
        briefcase.getMatcher().init();
        
      	if( errorListener == null || errorListener instanceof RethrowingComparatorErrorHandler)
    	{
    	    setErrorListener( new RethrowingComparatorErrorHandler());
    	}
      	
        briefcase.setErrorListener( errorListener);

        LicenseManager save = ComparatorFactoryImpl.c_a();

        try {
            save.verify();
        } catch (NoLicenseInstalledException ex)
        {
            ErrorLog.report(briefcase, 8, save.getLicenseParam().getSubject(), null);
        } catch (KeyedException ex)
        {
            ErrorLog.report(briefcase, 10, ex.getValue(), ex.getKey());
        } catch (CodedException ex)
        {
            ErrorLog.report(briefcase, 11, "" + ex.getProcessorCount(), "" + ex.getCode());
        } catch (SecurityException ex)
        {
            ErrorLog.report(briefcase, 12, ex.getMessage(), null);
        } catch (c_d cex)
        {
            ErrorLog.report(briefcase, 6, cex.c_a() + "", null);
        } catch (com.lorsatia.license.c_e ex)
        {
            ErrorLog.report(briefcase, 13, ex.c_a() + "", null);
        } catch (LicenseContentException ica)
        {
            ErrorLog.report(briefcase, 9, ica.getLocalizedMessage(), null);
        } catch (Exception ex)
        {   
            ErrorLog.report(briefcase, 9, null, null);
        }
        if(errorListener.getFatalDetected())
        {
            return;
        }
        processInputs( oldDoc1, oldDoc2);
        if( errorListener.getFatalDetected())
        {
            return;
        }
        combineInputs( outputSrc);
    }

    /**
     * Combines the documents read by <code>processInputs</code> and writes the result to <code>outputSrc</code>.
     *
     * @throws LorsaTiaProcessingException thrown if the processing can't be completed.
     */
    void combineInputs(Result outputSrc) throws LorsaTiaProcessingException
    {
        
        briefcase.reset();
        this.output = briefcase.getMapper();

        output.putElementAt(0, this.doc2Item);
        output.putElementAt(1, this.doc1Item);
        output.clear();
        
        // The value read from the first item selects the algorithm to use.
        String alg = doc1Item.getRoot().findEntry(Constants.decodedString48).getId();
        
        if (alg.equals(strs[1]))
        {
            output.insertNode(0, doc2Item.getRoot());
        }
        if (!alg.equals(strs[1]) || LorsaTiaProcessingException.c_d)
        {
            if (strs[0].equals(alg) && !doc1Item.getRoot().isMatch(Constants.decodedString49, Constants.decodedString33))
            {
                Combiner.combineSequence(briefcase, doc2Item.getRoot(), 
                        doc1Item.getRoot(), 
                        featureEnabled, 
                        this.output);
                if (LorsaTiaProcessingException.c_d)
                {
                    TreeComparator.mergeKeyless(briefcase, doc2Item.getRoot(), 
                         doc1Item.getRoot(), 
                         featureEnabled, 
                         this.output);
                }
            } else {
                TreeComparator.mergeKeyless(briefcase, doc2Item.getRoot(), 
                        doc1Item.getRoot(), 
                        featureEnabled, 
                        this.output);
            }
        }

        
        output.setOutputEnabled(false);
        output.setShowAll(featureEnabled);
        
        if( this.errorListener.getFatalDetected())
        {
            ErrorLog.report(briefcase, 5,null,null);
            return;
        }
        
        this.output.write(outputSrc, errorListener);
    }

    /**
     * Processes the documents passed to the <code>CombinerImpl</code> constructor. Results are written to the <code>Result</code> object passed to the constructor.
     * 
     * @throws LorsaTiaProcessingException if the processing can't be completed.
     */
    public synchronized void runNow() throws LorsaTiaProcessingException
    {
        if( !hasBriefcase) 
        {
            throw new LorsaTiaProcessingException(strs[5]);
        }
       combine( source1, source2, result);
    }
    
    /**
     * Redistribution licences are not accepted: no licence is installed by this implementation.
     */
    public void setRedistributionLicenseContent(long content[]) throws com.lorsatia.api.LicenseContentException, LicenseSecurityException
    {
        throw new com.lorsatia.api.LicenseContentException("A redistribution licence cannot be installed");
    }

    /**
     * Licence files are not installed by this implementation.
     */
    public void setLicenseFile(File location) throws SecurityException, IOException, com.lorsatia.api.LicenseContentException
    {
        throw new com.lorsatia.api.LicenseContentException("A licence file cannot be installed: " + location);
    }

    /**
     * Licence servers are not used by this implementation.
     */
    public void setLicenseServer(String serverAddress) throws IllegalArgumentException, com.lorsatia.api.LicenseContentException
    {
        throw new com.lorsatia.api.LicenseContentException("A licence server cannot be used: " + serverAddress);
    }

    /**
     * Licence servers are not used by this implementation.
     */
    public void setLicenseServer(String serverAddress, int portNum) throws IllegalArgumentException, com.lorsatia.api.LicenseContentException
    {
        throw new com.lorsatia.api.LicenseContentException("A licence server cannot be used: " + serverAddress + ":" + portNum);
    }

    private final static String strs[];
    private final static String featureName = decode( toChars( "aVui{&\rvn6'Nnk2hVhxojMl6 yK.\u007f$hVtk$&Kr_.{U`k%"));
    static {
        strs = new String [6];
        strs[0] = decode( toChars( "H\u0003<["));
        strs[1] = decode( toChars( "H\u001fC"));
        strs[2] = decode( toChars( "]Jd9/hOd9,|Qu9/fV!{$)Ltu-"));
        strs[3] = decode( toChars( "GM!i3fRdk5`Gr9 {G!j4yRnk5lF"));
        strs[4] = decode( toChars( "]Jd9'lCul3l\u0002hjagMu93lAn~/`Xd}"));
        strs[5] = decode( toChars( "{WoW.~\n(9/lGejah\u0002ck(lDbx2l\u0018!z.gQuk4jV!m)l\u0002bv,kKo|3)Uhm))Mo|"));
    }

	private static char[] toChars( String str) {
		char[] out = str.toCharArray();
	  	if( out.length < 2) out[0] ^= 'A'; // short strings get an extra XOR on the first char
	  	return out;
	}
    
	private static String decode( char[] out) {  
	  	int len = out.length;
	    for( int x = 0; x < len; x++ )
	    {
	        char c = out[x];
	        switch( x % 5 ) {
	        case 0:
	            c ^= '\t';
	            break;
	        case 1:
	            c ^= '\"';
	            break;
	        case 2:
	            c ^= '\001';
	            break;
	        case 3:
	            c ^= '\031';
	            break;
	        default:
	            c ^= 'A';
	        }
	        out[x] = c;
	    }
	    return new String( out ).intern();
	}

}
