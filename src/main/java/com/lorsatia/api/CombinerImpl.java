package com.lorsatia.api;

import com.lorsatia.c_a.c_cb;
import com.lorsatia.c_a.c_e;
import com.lorsatia.c_a.c_eb;
import com.lorsatia.c_a.c_g;
import com.lorsatia.c_a.c_kb;
import com.lorsatia.c_a.c_m;
import com.lorsatia.c_a.c_n;
import com.lorsatia.c_a.c_q;
import com.lorsatia.c_a.c_r;
import com.lorsatia.c_a.c_w;
import com.lorsatia.license.c_d;
import com.lorsatia.license.c_f;

import de.schlichtherle.license.c_a;
import de.schlichtherle.license.c_b;
import de.schlichtherle.license.c_k;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

class CombinerImpl extends RunnableXMLCombiner
{
    private c_e briefcase;

    private c_r doc1Item, doc2Item;

    private ErrorListener errorListener;

    private boolean featureEnabled = true;

    private c_cb output;


    
  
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
        c_a = false;
    }

    CombinerImpl(Briefcase bc, Source oldDoc1, Source oldDoc2, Result outputSrc)
    {
        super(bc, oldDoc1, oldDoc2, outputSrc);
        this.briefcase = (c_e) bc;
        c_a = true;
    }

    private void processInputs(Source oldDoc1, Source oldDoc2) throws LorsaTiaProcessingException
    {
        ErrorListener el = getErrorListener();

        // the INPUT_DOC1 item is filled from the second source
        this.doc1Item  = (c_r) briefcase.getItem(Briefcase.INPUT_DOC1);
    	doc1Item.c_a(true);
        doc1Item.c_a(oldDoc2, el);
        if( el.getFatalDetected())
        {
            briefcase.c_e().c_a( 5,null,null);
            return;
        }
        processItem( this.doc1Item);

        if( el.getFatalDetected())
        {
            briefcase.c_e().c_a( 5,null,null);
            return;
        }
        // the INPUT_DOC2 item is filled from the first source
        this.doc2Item  = (c_r) briefcase.getItem(Briefcase.INPUT_DOC2);
    	doc2Item.c_a(false);
        doc2Item.c_a(oldDoc1, el);

        if( el.getFatalDetected())
        {
            briefcase.c_e().c_a( 5,null,null);
            return;
        }
        processItem( this.doc2Item);

        if( el.getFatalDetected())
        {
            briefcase.c_e().c_a( 5,null,null);
            return;
        }
        
        c_n nsTab1 = doc1Item.c_e();
        c_n nsTab2 = doc2Item.c_e();
        if (!nsTab2.c_e().equals(nsTab1.c_e()))
        {
            briefcase.c_j.c_a( 4, 
                    nsTab2.c_d(), 
                    nsTab1.c_d());
        }


        if( el.getFatalDetected())
        {
            briefcase.c_e().c_a( 5,null,null);
            return;
        }
        
        briefcase.c_l();
        
    }

    
    /**
     * Processes <code>briefcaseItem</code> in the briefcase. Depending on the item's state a message is added
     * to the briefcase's log, then the item's content is processed.
     * 
     * @param briefcaseItem the input document which is to be processed.
     * @throws LorsaTiaProcessingException if the processing can't be completed.
     */
    private void processItem(c_r briefcaseItem) throws LorsaTiaProcessingException {
        
        if( briefcaseItem.c_a() == true && 
                briefcaseItem.c_b() == false) 
        {
            
            briefcase.c_j.c_b( 50, 
                    briefcaseItem.c_e());
        }
        if( briefcaseItem.c_a() == false && 
                briefcaseItem.c_b() == true) 
        {
            briefcase.c_j.c_a( 49, 
                    briefcaseItem.c_e());
        }
        c_q.c_a(briefcase, briefcaseItem.c_e());
        if (briefcaseItem.c_b())
        {
            c_q.c_b(briefcase, briefcaseItem.c_e());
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
        if (!c_a)
        {
            briefcase = (c_e) BriefcaseFactory.newInstance().newBriefcase();
        }

        // instances are discarded; only their construction is needed
        new c_q();
        new c_eb();
        new c_g();

        ComparatorImpl.c_a(getClass());

        briefcase.c_j().c_e();
        briefcase.c_i().c_a();
        
      	if( errorListener == null)
    	{
    	    setErrorListener( new DefaultErrorHandler());
    	}
      	
        briefcase.c_e().c_a( errorListener);

        c_k save = ComparatorFactoryImpl.c_a();

        try {
            save.c_c();
        } catch (c_b ex)
        {
            briefcase.c_e().c_a(8, null, null);
        } catch (c_f ex)
        {
            briefcase.c_e().c_a(10, ex.c_b(), ex.c_a());
        } catch (com.lorsatia.license.c_b ex)
        {
            briefcase.c_e().c_a(11, "" + ex.c_b(), "" + ex.c_a());
        } catch (SecurityException ex)
        {
            briefcase.c_e().c_a(12, ex.getMessage(), null);
        } catch (c_d cex)
        {
            briefcase.c_e().c_a(6, cex.c_a() + "", null);
        } catch (com.lorsatia.license.c_e ex)
        {
            briefcase.c_e().c_a(13, ex.c_a() + "", null);
        } catch (c_a ica)
        {
            briefcase.c_e().c_a(9, null, null);
        } catch (Exception ex)
        {   
            briefcase.c_e().c_a(9, null, null);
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
        
        briefcase.c_l();
        this.output = briefcase.c_d();

        output.c_a(0, this.doc2Item);
        output.c_a(1, this.doc1Item);
        output.c_a();
        
        // The value read from the first item selects the algorithm to use.
        String alg = doc1Item.c_e().c_b(c_m.c_G).c_f();
        
        if (alg.equals(strs[1]))
        {
            output.c_a(0, (c_w)doc2Item.c_e());
        }
        if (!alg.equals(strs[1]) || LorsaTiaProcessingException.c_d)
        {
            if (strs[0].equals(alg))
            {
                c_kb.c_a(briefcase, doc2Item.c_e(), 
                        doc1Item.c_e(), 
                        featureEnabled, 
                        this.output);
                if (LorsaTiaProcessingException.c_d)
                {
                    c_eb.c_a(briefcase, doc2Item.c_e(), 
                         doc1Item.c_e(), 
                         featureEnabled, 
                         this.output);
                }
            } else {
                c_eb.c_a(briefcase, doc2Item.c_e(), 
                        doc1Item.c_e(), 
                        featureEnabled, 
                        this.output);
            }
        }

        
        output.c_a(false);
        output.c_b(featureEnabled);
        
        if( this.errorListener.getFatalDetected())
        {
            briefcase.c_e().c_a( 5,null,null);
            return;
        }
        
        this.output.c_a(outputSrc, errorListener);
    }

    /**
     * Processes the documents passed to the <code>CombinerImpl</code> constructor. Results are written to the <code>Result</code> object passed to the constructor.
     * 
     * @throws LorsaTiaProcessingException if the processing can't be completed.
     */
    public synchronized void runNow() throws LorsaTiaProcessingException
    {
        if( !c_a) 
        {
            throw new LorsaTiaProcessingException(strs[5]);
        }
       combine( c_d, c_e, c_f);
    }
    
    private final static String strs[];
    private final static String featureName = decode( toChars( ""));
    static {
        strs = new String [6];
        strs[0] = decode( toChars( ""));
        strs[1] = decode( toChars( ""));
        strs[2] = decode( toChars( ""));
        strs[3] = decode( toChars( ""));
        strs[4] = decode( toChars( ""));
        strs[5] = decode( toChars( ""));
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
