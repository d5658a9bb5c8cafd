package com.lorsatia.api;

import com.lorsatia.c_a.c_cb;
import com.lorsatia.c_a.c_e;
import com.lorsatia.c_a.c_eb;
import com.lorsatia.c_a.c_g;
import com.lorsatia.c_a.c_n;
import com.lorsatia.c_a.c_q;
import com.lorsatia.c_a.c_r;
import com.lorsatia.license.LorsaTiaLicenseExtra;
import com.lorsatia.license.c_a.c_a;
import com.lorsatia.license.c_d;
import com.lorsatia.license.c_f;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.c_b;
import de.schlichtherle.license.c_k;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.xml.transform.Result;
import javax.xml.transform.Source;

import org.xml.sax.SAXNotSupportedException;

class ComparatorImpl extends RunnableXMLComparator {

  /**
   * Provides access to the Error Listener associated with this object.
   * @return an object implementing the ErrorListener interface.  
   * @see ErrorListener
   */
  public ErrorListener getErrorListener() {
    return errorListener;
  }
  
  /**
   * Sets the Error Listener for this object.
   * @param e an object implementing the ErrorListener interface. 
   * @see ErrorListener
   */
  public void setErrorListener(ErrorListener e) {
    errorListener = e;
  }
  /**
   * Provides a means to set feature values.
   * 
   * @param featureName a string which identifies the feature being set
   * @param value  the value to set the feature to
   * 
   * @throws XMLComparatorConfigurationException if either the feature is not recognized or is 
   * not supported by this implementation  
   */
  public void setFeature(String featureName, boolean value)
      throws XMLComparatorConfigurationException {
    if (featureName == null) {
      throw new IllegalArgumentException(STRINGS[1]);
    }
    
    if (featureName.equals(FEATURE_ONE)) {
      featureOne = value;
      return;
    }
    if (featureName.equals(FEATURE_TWO)) {
      featureTwo = value;
      return;
    }
    if (featureName.equals(FEATURE_THREE)) {
      featureThree = value;
      return;
    }
    if (featureName.equals(FEATURE_FOUR)) {
      featureFour = value;
      return;
    }
    if (featureName.equals(FEATURE_TRUE_ONLY)) {
      if (!value) {
        throw new XMLComparatorConfigurationException(new SAXNotSupportedException(STRINGS[3]
            + featureName));
      }
    }
    else
    if (featureName.equals(FEATURE_FALSE_ONLY)) {
      if (value) {
        throw new XMLComparatorConfigurationException(new SAXNotSupportedException(STRINGS[2]
            + featureName));
      }
    }
    else {
      throw new XMLComparatorConfigurationException(STRINGS[0]);
    }
  }
  
  /**
   * Provides a means to query feature values. 
   * 
   * @param featureName the feature identifier
   * @return the value of the feature
   * 
   * @throws XMLComparatorConfigurationException if either the feature is not recognized or is 
   * not supported by this implementation        
   */

  public boolean getFeature(String featureName)
      throws XMLComparatorConfigurationException {
    if (featureName == null) {
      throw new IllegalArgumentException(STRINGS[1]);
    }
    if (featureName.equals(FEATURE_ONE)) {
      return featureOne;
    }
    if (featureName.equals(FEATURE_TWO)) {
      return featureTwo;
    }
    if (featureName.equals(FEATURE_THREE)) {
      return featureThree;
    }
    if (featureName.equals(FEATURE_FOUR)) {
      return featureFour;
    }
    if (featureName.equals(FEATURE_TRUE_ONLY)) {
      return true;
    }
    if (featureName.equals(FEATURE_FALSE_ONLY)) {
      return false;
    }
    throw new XMLComparatorConfigurationException(STRINGS[0]);
  }
  /**
   * Provides a means to set property values, though as there are currently no properties,
   * this version of the method serves no purpose.
   * 
   * @param propId a string identifying the property being set
   * @param value the value to assign to the property
   * 
   * @throws XMLComparatorConfigurationException if either the feature is not recognized or is 
   * not supported by this implementation        
   */
  public void setProperty(String propId, Object value) throws XMLComparatorConfigurationException {
    if (propId == null) {
      throw new IllegalArgumentException(STRINGS[1]);
    }
    throw new XMLComparatorConfigurationException(STRINGS[4]);
  }
  
  /**
   * Provides a means to query property values.
   * 
   * @param propId a string identifying a property
   * @return the object identified by the property id
   * 
   * @throws XMLComparatorConfigurationException if either the feature is not recognized 
   * or is not supported by this implementation        
   */
  public Object getProperty(String propId) throws XMLComparatorConfigurationException {
    if (propId == null) {
      throw new IllegalArgumentException(STRINGS[1]);
    }
    throw new XMLComparatorConfigurationException(STRINGS[4]);
  }
  
  /**
   * Creates a ComparatorImpl without a briefcase; each comparison obtains a new one.
   */
  ComparatorImpl () {
    super();
    super.c_a = false;  }

  /**
   * Creates a ComparatorImpl based on the briefcase and parameters provided. 
   * @param sourceBriefcase instance of com.lorsatia.api.Briefcase provided from this implementation
   * calling BriefcaseFactory.newInstance().newBriefcase()
   * 
   * @param firstSource represents the first input document to the comparator
   * @param secondSource represents the second input document to the comparator
   * @param result represents the result XML document to be written out
   */
  ComparatorImpl (Briefcase sourceBriefcase, Source firstSource, Source secondSource, Result result)
  {
    super(sourceBriefcase, firstSource, secondSource, result);
    briefcase = (c_e) sourceBriefcase;
    super.c_a = true;
  }

  private c_e briefcase = null;

  private boolean featureOne = false;
  private static final String FEATURE_ONE;
  
  private boolean featureTwo = false;
  private static final String FEATURE_TWO;
      
  private boolean featureThree = true;
  private static final String FEATURE_THREE;
    
  private boolean featureFour = false;
  private static final String FEATURE_FOUR;
  
  private static final String FEATURE_TRUE_ONLY;
  private static final String FEATURE_FALSE_ONLY;
  
  private void compareDocuments(Source firstSource, Source secondSource,int nodeLimit)
      throws LorsaTiaProcessingException {
    ErrorListener exceptionListener = getErrorListener();
    firstDocument = (c_r) briefcase.getItem(7);
    firstDocument.c_a(false);
    firstDocument.c_a(firstSource,exceptionListener); 

    if(exceptionListener.getFatalDetected() == true){
      briefcase.c_e().c_a(5,(String) null,(String) null);
      return;
    }
    if (nodeLimit != -1) {
      final int nodesInFirstDoc = firstDocument.c_c();
      if(nodesInFirstDoc > nodeLimit){
        briefcase.c_e().c_a(7,Integer.toString(nodesInFirstDoc),Integer.toString(nodeLimit), "");
        return;
      }
    }
    
    processDocument (firstDocument);
    if (exceptionListener.getFatalDetected()) {
      briefcase.c_e().c_a(5,(String) null,(String) null); 
      return;
    }
    
    secondDocument =  (c_r) briefcase.getItem(8);
    secondDocument.c_a(false);
    secondDocument.c_a(secondSource,exceptionListener);     
    if(exceptionListener.getFatalDetected() == true){
      briefcase.c_e().c_a(5,(String) null,(String) null);
      return;
    }
    
    if (nodeLimit != -1) {   
      final int nodesInSecondDoc = secondDocument.c_c();
      if ((nodesInSecondDoc > nodeLimit) ){
        briefcase.c_e().c_a(7,Integer.toString(nodesInSecondDoc),Integer.toString(nodeLimit), "");
        return;
      }
    } 
    processDocument (secondDocument);
    if (exceptionListener.getFatalDetected()) {
      briefcase.c_e().c_a(5,(String) null,(String) null);
      return;
    }

    c_n lpi = firstDocument.c_e();
    c_n rpi = secondDocument.c_e();
    if (!lpi.c_e().equals (rpi.c_e())) {
      briefcase.c_j.c_a (4, lpi.c_d(), rpi.c_d());
    }
    if (exceptionListener.getFatalDetected()) {
      briefcase.c_e().c_a(5,(String) null,(String) null);
      return;
    }    
    
    briefcase.c_l();
  }
  
  private void processDocument (c_r doc) throws LorsaTiaProcessingException {
    if (doc.c_b()) { 
      briefcase.c_j.c_a (49, doc.c_e());
    }
    c_q.c_a(briefcase, doc.c_e());
  }

  
  static void verifySignature(Class klass) throws SecurityException{
    String certStr = STRINGS[9];
    Certificate localCert;
    try{
        BufferedInputStream bis  = new BufferedInputStream(new ByteArrayInputStream(certStr.getBytes(STRINGS[7])));
        CertificateFactory cf = CertificateFactory.getInstance(STRINGS[8]);
        localCert = cf.generateCertificate(bis);
    } catch (CertificateException e) {
      throw new SecurityException(STRINGS[6]);
    } catch (UnsupportedEncodingException e) {
      throw new SecurityException(STRINGS[11]);
    }
    String oldCertStr = STRINGS[10];
    Certificate secondCert;
    try{
        BufferedInputStream bis  = new BufferedInputStream(new ByteArrayInputStream(oldCertStr.getBytes(STRINGS[7])));
        CertificateFactory cf = CertificateFactory.getInstance(STRINGS[8]);
        secondCert = cf.generateCertificate(bis);
    } catch (CertificateException e) {
      throw new SecurityException(STRINGS[6]);
    } catch (UnsupportedEncodingException e) {
      throw new SecurityException(STRINGS[11]);
    }
    final Object[] signers = klass.getSigners();
    if (signers == null) {
      return; // unsigned classes are accepted
    }

    for(int i = 0; i != signers.length; i++){
      if( (signers[i].equals(localCert)) || (signers[i].equals(secondCert) )){
        return;
      }
    }
    throw new SecurityException( STRINGS[5]);
  }

  

  /**
   * Compares the two sources and writes the comparison to the result.
   */
  
  public synchronized void compare(Source firstSource, Source secondSource, Result result)
          throws LorsaTiaProcessingException{
    boolean processingFlag = LorsaTiaProcessingException.c_d;
    if (!c_a) {
      briefcase = (c_e) BriefcaseFactory.newInstance().newBriefcase();
    }
    new c_q();
    new c_eb();
    new c_g();
    
    verifySignature(getClass());
    briefcase.c_j().c_e();
    briefcase.c_i().c_a();
    briefcase.c_j().c_a(featureOne);
    briefcase.c_j().c_b(featureThree);
    briefcase.c_j().c_c(featureFour);
    ErrorListener exceptionListener = getErrorListener();
    if (exceptionListener == null) {
      exceptionListener = new DefaultErrorHandler();
      setErrorListener(exceptionListener);
    }
    briefcase.c_e().c_a(exceptionListener);
    LicenseContent content = loadLicense();
    if( exceptionListener.getFatalDetected() == true){
        return;
    }
    LorsaTiaLicenseExtra extra = (LorsaTiaLicenseExtra)content.getExtra();
    int nodeLimit=extra.getNodeLimit();
    compareDocuments(firstSource, secondSource,nodeLimit);
    if (exceptionListener.getFatalDetected()) {
      return;
    }
    briefcase.c_l();
    comparison = briefcase.c_d();
    comparison.c_a(0, firstDocument);
    comparison.c_a(1, secondDocument);
    comparison.c_a();
    if (c_q.c_a(false, false, firstDocument.c_e(), secondDocument.c_e())) {
      comparison.c_c(0, firstDocument.c_e());
      if (processingFlag) {
        LorsaTiaException.c_b++;
        c_q.c_a(briefcase, firstDocument.c_e(), secondDocument.c_e(), comparison); 
      }
    }
    else {
      c_q.c_a(briefcase, firstDocument.c_e(), secondDocument.c_e(), comparison);
    }
    comparison.c_a(true);
    if(exceptionListener.getFatalDetected() == true){
      briefcase.c_e().c_a(5,(String) null, (String) null);
      return;
    }
    comparison.c_a(result, exceptionListener);
  }

  private LicenseContent loadLicense() throws LorsaTiaProcessingException{
    LicenseContent extra = null;
    c_k lm = ComparatorFactoryImpl.c_a();
    try {
      extra = lm.c_c();
      return extra;
    } catch (c_b e) {
      briefcase.c_e().c_a(8,((c_a)lm.c_b()).c_a(),null);
    } catch (c_f e) {
      briefcase.c_e().c_a(10,e.c_b(),e.c_a());
    } catch (com.lorsatia.license.c_b e) {
      briefcase.c_e().c_a(11,""+e.c_b(),""+e.c_a());
    } catch (SecurityException e) {
      briefcase.c_e().c_a(12,e.getMessage(),null);
    } catch (c_d e) {
      briefcase.c_e().c_a(6, e.c_a() + "",null);
    } catch (com.lorsatia.license.c_e e) {
      briefcase.c_e().c_a(13, e.c_a() + "",null);
    } catch (de.schlichtherle.license.c_a e) {
      //Other errors
      briefcase.c_e().c_a(9, e.getLocalizedMessage(),null);
    } catch (Exception e) {
      briefcase.c_e().c_a(9, (String) null,(String) null);
    }
    return extra;
  }
  
  public synchronized boolean isEqual(Source firstSource, Source secondSource)  throws LorsaTiaProcessingException{
    boolean processingFlag = LorsaTiaProcessingException.c_d;
    if (!c_a) {
      briefcase = (c_e) BriefcaseFactory.newInstance().newBriefcase();
    }
    new c_q();
    new c_eb();
    new c_g();
    
    verifySignature(getClass());
    briefcase.c_j().c_e();
    briefcase.c_i().c_a();
    briefcase.c_j().c_a(featureOne);
    briefcase.c_j().c_b(featureThree);    
    ErrorListener exceptionListener = getErrorListener();
    if (exceptionListener == null) {
      exceptionListener = new DefaultErrorHandler();
      setErrorListener(exceptionListener);
    }
    briefcase.c_e().c_a(exceptionListener);
    LicenseContent content = loadLicense();
    if( exceptionListener.getFatalDetected() == true){
      return false;
    }
    LorsaTiaLicenseExtra extra = (LorsaTiaLicenseExtra)content.getExtra();
    int nodeLimit=extra.getNodeLimit();    
    compareDocuments(firstSource, secondSource,nodeLimit);
    
    if (exceptionListener.getFatalDetected()) {
      return false;
    }
    boolean result = c_q.c_a(false,false,firstDocument.c_e(),secondDocument.c_e());
    // toggles the shared processing flag read at the start of this call
    if (LorsaTiaException.c_b != 0) {
      LorsaTiaProcessingException.c_d = !processingFlag;
    }
    return result;
 }

  /**
   * Runs the comparison on the briefcase, sources and result given at construction.
   * @throws LorsaTiaProcessingException if no briefcase was provided or the comparison fails
   */
  synchronized public void runNow() throws LorsaTiaProcessingException {
    if (!c_a) {
      throw new LorsaTiaProcessingException(STRINGS[12]);
    }
    compare(c_d,c_e,c_f);
  }

  private c_r firstDocument;
  private c_r secondDocument;
  private c_cb comparison;
  private ErrorListener errorListener;

  private static final String[] STRINGS;

  static {
    String[] strings = new String[13];
    FEATURE_TRUE_ONLY = decode(stringToChars(""));
    FEATURE_FALSE_ONLY = decode(stringToChars(""));
    FEATURE_THREE = decode(stringToChars(""));
    FEATURE_ONE = decode(stringToChars(""));
    FEATURE_TWO = decode(stringToChars(""));
    FEATURE_FOUR = decode(stringToChars(""));
    strings[0] = decode(stringToChars(""));
    strings[1] = decode(stringToChars(""));
    strings[2] = decode(stringToChars(""));
    strings[3] = decode(stringToChars(""));
    strings[4] = decode(stringToChars(""));
    strings[5] = decode(stringToChars(""));
    strings[6] = decode(stringToChars(""));
    strings[7] = decode(stringToChars(""));
    strings[8] = decode(stringToChars(""));
    strings[9] = decode(stringToChars(""));
    strings[10] = decode(stringToChars(""));
    strings[11] = decode(stringToChars(""));
    strings[12] = decode(stringToChars(""));
    STRINGS = strings;
  }

  // first step of decoding an embedded string
  private static char[] stringToChars(String string) {
    char[] result = string.toCharArray();
    if (result.length < 2) {
      result[0] = (char) (result[0] ^ 2);
    }
    return result;
  }

  // XORs each character with a key chosen by its position
  private static String decode(char[] chars) {
    for (int i = 0, l = chars.length; i < l; ++i) {
      final char originalChar = chars[i];
      int magic = 2;
      switch (i % 5) {
        case 0: magic = 28; break;
        case 1: magic = 58; break;
        case 2: magic = 24; break;
        case 3: magic = 84; break;
        default : magic = 2;
      }
      final char newChar= (char) (originalChar ^ magic);
      chars[i] = newChar;
    }
    return new String(chars).intern();
  }
}
