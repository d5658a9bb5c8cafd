package com.lorsatia.api;

import com.lorsatia.base64.CodedException;
import com.lorsatia.base64.KeyedException;
import com.lorsatia.core2.ComparisonConfig;
import com.lorsatia.core.RethrowingComparatorErrorHandler;
import com.lorsatia.core2.DiffEngine;
import com.lorsatia.core2.HeartbeatTimer;
import com.lorsatia.core2.NodeCombiner;
import com.lorsatia.core2.ResultWriter;
import com.lorsatia.core2.Section;
import com.lorsatia.core2.TreeComparator;
import com.lorsatia.license.LorsaTiaLicenseExtra;
import com.lorsatia.license.c_d;

import de.schlichtherle.license.LicenseContent;
import de.schlichtherle.license.LicenseManager;
import de.schlichtherle.license.LicenseParam;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Collections;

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
    
    if (featureName.equals(FEATURE_FULL_DELTA)) {
      fullDelta = value;
      return;
    }
    if (featureName.equals(FEATURE_ENHANCED_MATCH)) {
      enhancedMatch = value;
      return;
    }
    if (featureName.equals(FEATURE_IGNORE_EMPTY_TEXT)) {
      ignoreEmptyText = value;
      return;
    }
    if (featureName.equals(FEATURE_TRACK_MOVES)) {
      trackMoves = value;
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
    if (featureName.equals(FEATURE_FULL_DELTA)) {
      return fullDelta;
    }
    if (featureName.equals(FEATURE_ENHANCED_MATCH)) {
      return enhancedMatch;
    }
    if (featureName.equals(FEATURE_IGNORE_EMPTY_TEXT)) {
      return ignoreEmptyText;
    }
    if (featureName.equals(FEATURE_TRACK_MOVES)) {
      return trackMoves;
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
    super.hasBriefcase = false;  }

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
    briefcase = (ComparisonConfig) sourceBriefcase;
    super.hasBriefcase = true;
  }

  private ComparisonConfig briefcase = null;

  private boolean fullDelta = false;
  private static final String FEATURE_FULL_DELTA;
  
  private boolean enhancedMatch = false;
  private static final String FEATURE_ENHANCED_MATCH;
      
  private boolean ignoreEmptyText = true;
  private static final String FEATURE_IGNORE_EMPTY_TEXT;
    
  private boolean trackMoves = false;
  private static final String FEATURE_TRACK_MOVES;
  
  private static final String FEATURE_TRUE_ONLY;
  private static final String FEATURE_FALSE_ONLY;
  
  void compareDocuments(Source firstSource, Source secondSource,int nodeLimit)
      throws LorsaTiaProcessingException {
    ErrorListener exceptionListener = getErrorListener();
    firstDocument = (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC1);
    firstDocument.setActive(false);
    firstDocument.process(firstSource,exceptionListener,Collections.emptyMap()); 

    if(exceptionListener.getFatalDetected() == true){
      ErrorLog.report(briefcase, 5,(String) null,(String) null);
      return;
    }
    if (nodeLimit != -1) {
      final int nodesInFirstDoc = firstDocument.size2();
      if(nodesInFirstDoc > nodeLimit){
        ErrorLog.report(briefcase, 7,Integer.toString(nodesInFirstDoc),Integer.toString(nodeLimit), "");
        return;
      }
    }
    
    processDocument (firstDocument);
    if (exceptionListener.getFatalDetected()) {
      ErrorLog.report(briefcase, 5,(String) null,(String) null); 
      return;
    }
    
    secondDocument =  (DiffEngine) briefcase.getItem(Briefcase.INPUT_DOC2);
    secondDocument.setActive(false);
    secondDocument.process(secondSource,exceptionListener,Collections.emptyMap());     
    if(exceptionListener.getFatalDetected() == true){
      ErrorLog.report(briefcase, 5,(String) null,(String) null);
      return;
    }
    
    if (nodeLimit != -1) {   
      final int nodesInSecondDoc = secondDocument.size2();
      if ((nodesInSecondDoc > nodeLimit) ){
        ErrorLog.report(briefcase, 7,Integer.toString(nodesInSecondDoc),Integer.toString(nodeLimit), "");
        return;
      }
    } 
    processDocument (secondDocument);
    if (exceptionListener.getFatalDetected()) {
      ErrorLog.report(briefcase, 5,(String) null,(String) null);
      return;
    }

    Section lpi = firstDocument.getRoot();
    Section rpi = secondDocument.getRoot();
    if (!lpi.getValue2().equals (rpi.getValue2())) {
      ErrorLog.report(briefcase, 4, lpi.getLocalName(), rpi.getLocalName());
    }
    if (exceptionListener.getFatalDetected()) {
      ErrorLog.report(briefcase, 5,(String) null,(String) null);
      return;
    }    
    
    briefcase.reset();
  }
  
  private void processDocument (DiffEngine doc) throws LorsaTiaProcessingException {
    if (doc.isValid()) { 
      ErrorLog.report(briefcase, 49, doc.getRoot());
    }
    NodeCombiner.combineNode(briefcase, doc.getRoot());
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
    if (!hasBriefcase) {
      briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    }
    new TreeComparator();
    
    verifySignature(getClass());
    ErrorListener exceptionListener = prepareComparison();
    briefcase.getContentHandler().setTrackMoves(trackMoves);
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
    briefcase.reset();
    comparison = briefcase.getMapper();
    comparison.putElementAt(0, firstDocument);
    comparison.putElementAt(1, secondDocument);
    comparison.clear();
    if (NodeCombiner.sectionsMatch(false, false, false, firstDocument.getRoot(), secondDocument.getRoot(), heartbeatTimer)) {
      comparison.insertNodeAt(0, firstDocument.getRoot());
      if (processingFlag) {
        LorsaTiaException.c_b++;
        NodeCombiner.combineNodes(briefcase, firstDocument.getRoot(), secondDocument.getRoot(), comparison, heartbeatTimer); 
      }
    }
    else {
      NodeCombiner.combineNodes(briefcase, firstDocument.getRoot(), secondDocument.getRoot(), comparison, heartbeatTimer);
    }
    comparison.setOutputEnabled(true);
    if(exceptionListener.getFatalDetected() == true){
      ErrorLog.report(briefcase, 5,(String) null, (String) null);
      return;
    }
    comparison.write(result, exceptionListener);
  }

  /**
   * Sets the briefcase up for one comparison with this comparator's features and listener: the one set by the
   * caller, or a new default one, so that no fatal error of an earlier comparison is carried over.
   */
  ErrorListener prepareComparison() {
    briefcase.getContentHandler().deactivate();
    briefcase.getMatcher().init();
    briefcase.getContentHandler().setKeepUnchanged(fullDelta);
    briefcase.getContentHandler().setIgnoreEmptyText(ignoreEmptyText);
    ErrorListener exceptionListener = getErrorListener();
    if (exceptionListener == null || exceptionListener instanceof RethrowingComparatorErrorHandler) {
      exceptionListener = new RethrowingComparatorErrorHandler();
      setErrorListener(exceptionListener);
    }
    briefcase.setErrorListener(exceptionListener);
    return exceptionListener;
  }

  LicenseContent loadLicense() throws LorsaTiaProcessingException{
    LicenseContent extra = null;
    LicenseManager lm = ComparatorFactoryImpl.c_a();
    try {
      extra = lm.verify();
      return extra;
    } catch (de.schlichtherle.license.NoLicenseInstalledException e) {
      ErrorLog.report(briefcase, 8,((LicenseParam)lm.getLicenseParam()).getSubject(),null);
    } catch (KeyedException e) {
      ErrorLog.report(briefcase, 10,e.getValue(),e.getKey());
    } catch (CodedException e) {
      ErrorLog.report(briefcase, 11,""+e.getProcessorCount(),""+e.getCode());
    } catch (SecurityException e) {
      ErrorLog.report(briefcase, 12,e.getMessage(),null);
    } catch (c_d e) {
      ErrorLog.report(briefcase, 6, e.c_a() + "",null);
    } catch (com.lorsatia.license.c_e e) {
      ErrorLog.report(briefcase, 13, e.c_a() + "",null);
    } catch (de.schlichtherle.license.LicenseContentException e) {
      //Other errors
      ErrorLog.report(briefcase, 9, e.getLocalizedMessage(),null);
    } catch (Exception e) {
      ErrorLog.report(briefcase, 9, (String) null,(String) null);
    }
    return extra;
  }
  
  public synchronized boolean isEqual(Source firstSource, Source secondSource)  throws LorsaTiaProcessingException{
    boolean processingFlag = LorsaTiaProcessingException.c_d;
    if (!hasBriefcase) {
      briefcase = (ComparisonConfig) BriefcaseFactory.newInstance().newBriefcase();
    }
    new TreeComparator();
    
    verifySignature(getClass());
    ErrorListener exceptionListener = prepareComparison();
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
    boolean result = NodeCombiner.sectionsMatch(false,false,false,firstDocument.getRoot(),secondDocument.getRoot(),heartbeatTimer);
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
    if (!hasBriefcase) {
      throw new LorsaTiaProcessingException(STRINGS[12]);
    }
    compare(source1,source2,result);
  }

  /**
   * Redistribution licences are not accepted: no licence is installed by this implementation.
   */
  public void setRedistributionLicenseContent(long content[]) throws LicenseContentException, LicenseSecurityException {
    throw new LicenseContentException("A redistribution licence cannot be installed");
  }

  /**
   * Licence files are not installed by this implementation.
   */
  public void setLicenseFile(File location) throws SecurityException, IOException, LicenseContentException {
    throw new LicenseContentException("A licence file cannot be installed: " + location);
  }

  /**
   * Licence servers are not used by this implementation.
   */
  public void setLicenseServer(String serverAddress) throws LicenseContentException {
    throw new LicenseContentException("A licence server cannot be used: " + serverAddress);
  }

  /**
   * Licence servers are not used by this implementation.
   */
  public void setLicenseServer(String serverAddress, int portNum) throws IllegalArgumentException, LicenseContentException {
    throw new LicenseContentException("A licence server cannot be used: " + serverAddress + ":" + portNum);
  }

  /**
   * Sets the listener that the comparison calls at intervals while it runs; null for none.
   */
  public void setComparisonHeartbeatListener(ComparisonHeartbeatListener heartbeatListener) {
    if (heartbeatListener == null) {
      heartbeatTimer = null;
    } else {
      heartbeatTimer = new HeartbeatTimer();
      heartbeatTimer.setListener(heartbeatListener);
    }
  }

  private HeartbeatTimer heartbeatTimer;
  private DiffEngine firstDocument;
  private DiffEngine secondDocument;
  private ResultWriter comparison;
  private ErrorListener errorListener;

  private static final String[] STRINGS;

  static {
    String[] strings = new String[13];
    FEATURE_TRUE_ONLY = decode(stringToChars("tNl$83\u0015`9n2Uj3-o[`{dy[l!pyI7:cq_k$c\u007f_k"));
    FEATURE_FALSE_ONLY = decode(stringToChars("tNl$83\u0015`9n2Uj3-o[`{dy[l!pyI7:cq_k$c\u007f_5$py\\q,go"));
    FEATURE_IGNORE_EMPTY_TEXT = decode(stringToChars("tNl$83\u0015o#u2Vw&q}Nq5,\u007fUu{clS72g}Nm&g3S\u007f:mn_]9rhCL1zh"));
    FEATURE_FULL_DELTA = decode(stringToChars("tNl$83\u0015o#u2Vw&q}Nq5,\u007fUu{clS72g}Nm&g3Sk\u0012wpV\\1nh["));
    FEATURE_ENHANCED_MATCH = decode(stringToChars("tNl$83\u0015o#u2Vw&q}Nq5,\u007fUu{clS72g}Nm&g3_v<crY}0O}N{<"));
    FEATURE_TRACK_MOVES = decode(stringToChars("tNl$83\u0015o#u2Vw&q}Nq5,\u007fUu{clS72g}Nm&g3Nj5awww\"go"));
    strings[0] = decode(stringToChars("HR}tdy[l!py\u001aq'\"rUltpyYw3lu@}0"));
    strings[1] = decode(stringToChars("HR}tl}W}toiIltlsN86g<Tm8n"));
    strings[2] = decode(stringToChars("HRq'\"z_y wn_87crTw \"~_8'gh\u001al;\"hHm18<"));
    strings[3] = decode(stringToChars("HRq'\"z_y wn_87crTw \"~_8'gh\u001al;\"z[t'g&\u001a"));
    strings[4] = decode(stringToChars("RU8$psJ}&vu_ktcn_8'wlJw&vy^"));
    strings[5] = decode(stringToChars("HR}tap[k'\"uI8'k{T}0\"~C85l<Ov?lsMvtqu]v1p"));
    strings[6] = decode(stringToChars("HR}tqu]v=l{\u001a{1phS~=a}N}'\"\u007f[v:mh\u001az1\"n_y0"));
    strings[7] = decode(stringToChars("In^y:"));
    strings[8] = decode(stringToChars("D\u0014-d;"));
    // the two vendor certificates were blanked and are not part of this build:
    // verifySignature cannot read them and refuses every class
    strings[9] = "";
    strings[10] = "";
    strings[11] = decode(stringToChars("HR}tgrYw0kr]8;d<Np1\"oS\u007f:kr]87gnNq2k\u007f[l1q<SktlsN8'wlJw&vy^"));
    strings[12] = decode(stringToChars("nOv\u001amk\u00121tly_|'\"}\u001az&ky\\{5qy\u000087mrIl&w\u007fN8 jy\u001a{;ol[j5vsH8#khR8;ly"));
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
