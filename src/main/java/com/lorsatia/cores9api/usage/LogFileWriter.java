package com.lorsatia.cores9api.usage;

import com.lorsatia.api.LorsaTiaError;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Outputs usage information to a file.
 */
@SuppressWarnings("unused")
public final class LogFileWriter implements IUsageWriter {
  
  private Document document;
  private UsageData usageData;
  private String fileBaseName;	// name part of the filename
  private String fileExtension; // extension part of the filename
  private Path outputDirectory;
	
  public LogFileWriter() {
    this.fileBaseName = strings[29];
    this.fileExtension = strings[10];
    this.outputDirectory = null;
  }
  
  @Override
  public void write(UsageData usageData) {
    this.usageData = usageData;	
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    documentBuilderFactory.setNamespaceAware(true);
    DocumentBuilder documentBuilder = null;
    try {
      documentBuilder = documentBuilderFactory.newDocumentBuilder();
    } catch (ParserConfigurationException ex) {
      
    }
    this.document = documentBuilder.newDocument();		
    // create the root element
    Element logItem = this.document.createElement(strings[25]);
    this.document.appendChild(logItem);
    
    // build the content
    buildReport(logItem);
    
    if (getOutputDirectory() == null) {
      throw new LorsaTiaError(strings[34]);
    }
    
    try {
      writeDocument();
    } catch (IOException|TransformerException ex) {
      
    }
    
    try {
      appendSignature();
    } catch (InvalidKeyException | UnrecoverableKeyException | KeyStoreException |
      NoSuchAlgorithmException | NoSuchProviderException | SignatureException |
      CertificateException | IOException ex) {
      
    }
  }
  
  // convenience class for building XML more easily
  protected class Elem {
    private Element element;
    private Document document;
    
    Elem(Document document, Element element) {
      this.document = document;
      this.element = element;
    }
    
    protected Element getElement() {
      return element;
    }
    
    public Document getD() {
      return document;
    }
    
    public Elem add(String elemName) {
      Element newElem = document.createElement(elemName);
      element.appendChild(newElem);
      return new Elem(document, newElem);
    }
    
    public Elem add(String elemName, String value) {
      Element newElem = document.createElement(elemName);
      newElem.appendChild(document.createTextNode(value));
      element.appendChild(newElem);
      return new Elem(document, newElem);
    }
  }

  private void buildReport(Element element) {
    
    final Elem root = new Elem(document, element);
    
    // add the version 
    root.add(strings[52], usageData.getProductVersion());
    
    // deal with the error information if present
    final Elem appElem = root.add(strings[4]);
    Elem progInfoElem;
    final Throwable ex = usageData.getException();
    if (ex != null) {
      appElem.add(strings[15], strings[49]);
      progInfoElem = appElem.add(strings[9]);
      progInfoElem.add(strings[20], ex.getMessage());
      Elem errorItemStackTrace = progInfoElem.add(strings[36]);
      for (StackTraceElement el : (ex.getCause() != null ? ex.getCause() : ex).getStackTrace()) {
        errorItemStackTrace.add(strings[40], el.toString());
      }
    } else {	
      appElem.add(strings[15], strings[31]);
    }
    progInfoElem = root.add(strings[3]);
    
    // dates
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(strings[42]);
    progInfoElem.add(strings[17], simpleDateFormat.format(usageData.getStartTime()));
    progInfoElem.add(strings[22], simpleDateFormat.format(usageData.getEndTime()));
    
    // time information
    final Elem perfElem = root.add(strings[51]);
    final boolean restServiceActive = usageData.getRestOptions()!= null && !usageData.getRestOptions().isEmpty();
    final String restServiceMode;
    final String restServiceTimeout;
    if(restServiceActive){
      restServiceMode = usageData.getRestOptions().getOrDefault(strings[55], null);
      restServiceTimeout = usageData.getRestOptions().getOrDefault(strings[48], null);
    }else{
      restServiceMode = null;
      restServiceTimeout = null;	
    }
    
    perfElem.add(strings[2], Long.toString(usageData.getElapsedTime()));
    perfElem.add(strings[18], Long.toString(usageData.getCpuTime()));
    if (restServiceMode!=null) {
      perfElem.add(strings[55],restServiceMode);
    }
    root.add(strings[37]).add(strings[8], Integer.toString(usageData.getDeltaCount()));
    
    // XML Info 
    final Elem fileElem = root.add(strings[0]);
    fileElem.add(strings[47], usageData.getRootName());
    Map<String, String> inputAStructure = usageData.getInputAStructure();
    Map<String, String> inputBStructure = usageData.getInputBStructure();

    Elem structElem = fileElem.add(strings[38]);
    if (inputAStructure != null) for (String key:inputAStructure.keySet()) structElem.add(key,inputAStructure.get(key));
    structElem = fileElem.add(strings[45]);

    if (inputBStructure != null) for (String key:inputBStructure.keySet()) structElem.add(key,inputBStructure.get(key));
    structElem = root.add(strings[54]);
    // component
    structElem.add(strings[19],usageData.getMechanism());
    structElem.add(strings[21],Boolean.toString(restServiceActive));
    if (restServiceTimeout!=null){
      structElem.add(strings[48],restServiceTimeout);
    }

    final Elem configElements = structElem.add(strings[50]);
    final Elem configBehavioursElement = configElements.add(strings[41]);
    configBehavioursElement.add(strings[13], usageData.getInputFilters() != null ? usageData.getInputFilters().toString() : "");
    configBehavioursElement.add(strings[30], usageData.getOutputFilters() != null ? usageData.getOutputFilters().toString() : "");
		
    // output these values before dumping out the configuration object
    final Elem configItems = configElements.add(strings[16]);
    if (usageData.getParameters() != null) for (Map.Entry<String, String> parameter : usageData.getParameters().entrySet()) {
      final Elem item = configItems.add(strings[11]);
      item.add(strings[33], parameter.getKey());
      item.add(strings[6], parameter.getValue());
    }

    // native
    if ( usageData.getConfiguration() != null && !usageData.getConfiguration().isEmpty() ) {
      for (Object aCpm : usageData.getConfiguration()) {
        final Elem c = configElements.add(aCpm.getClass().getSimpleName());
        Object configItem = aCpm;
        final Class<?> clazz = configItem.getClass();
        // record the value of every public non-void method
        for(Method method : clazz.getDeclaredMethods())
        {
          try {
            if ( !method.getReturnType().equals(Void.TYPE) && method.getModifiers() == Modifier.PUBLIC) {
              String name = method.getName();
              String value = method.invoke(configItem) != null ? method.invoke(configItem).toString() : strings[24];
              c.add(name, value);
            }
          }
          catch ( IllegalArgumentException|IllegalAccessException|InvocationTargetException e ) {
          }
        }
      }
    }
		
    // jvm
    final Elem nativeCmp = root.add(strings[43]);
    final String usedMemory = "" + usageData.getUsedMemory();
    final String maxMemory = "" + usageData.getMaxMemory();		
    nativeCmp.add(strings[1], usedMemory);
    nativeCmp.add(strings[46], maxMemory);
  }
	
  private void writeDocument() throws IOException, TransformerException{				
		
    Path outputFile = Paths.get( getOutputDirectory().toString(), getFileName() );
		
    String reportStr;
		
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(strings[35],strings[44]);
    transformer.setOutputProperty(strings[26], strings[7]);
    DOMSource source = new DOMSource(document);
    StringWriter outWriter = new StringWriter();
    StreamResult result = new StreamResult(outWriter);
    transformer.transform(source, result);
		
    reportStr = result.getWriter().toString();
		
    List<String> lines = Arrays.asList( reportStr );
		
    // always append to the file
    Files.write( outputFile, lines, StandardCharsets.UTF_8, (Files.exists(outputFile) ? StandardOpenOption.APPEND : StandardOpenOption.CREATE));
  }
	
  /*
   Sign the contents of the report file with the private key from the bundled key store
   and then append the signature, enclosed in delimiters, to the report file
    
   @throws IOException
   @throws KeyStoreException
   @throws NoSuchAlgorithmException
   @throws NoSuchProviderException
   @throws InvalidKeyException
   @throws SignatureException
   @throws CertificateException
   @throws UnrecoverableKeyException
  */
  private void appendSignature() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException
      , InvalidKeyException, SignatureException, CertificateException, UnrecoverableKeyException {    	
    
    Path xmlReportFile = Paths.get( getOutputDirectory().toString(), getFileName() );
    
    final KeyStore keyStore;
    keyStore = loadKeyStoreResource(strings[39]);
    final PrivateKey privateKey = (PrivateKey) keyStore.getKey(strings[5], strings[12].toCharArray());
    final Signature signEngine = Signature.getInstance(strings[53]);
    signEngine.initSign(privateKey);
    
    // update signEngine with bytes of file 
    FileInputStream fis = new FileInputStream(xmlReportFile.toString());
    BufferedInputStream sis= new BufferedInputStream(fis);
    byte[] dataBuffer = new byte[1024];
    int numReadBytes;
    while ((numReadBytes = sis.read(dataBuffer))>=0) {
      signEngine.update(dataBuffer, 0, numReadBytes);
    }
    sis.close();
    
    // obtain the signature
    final byte[] sign = signEngine.sign();
		
    FileOutputStream fos = new FileOutputStream(xmlReportFile.toString(), true);
    final Base64.Encoder encoder = Base64.getEncoder();
    byte[] encoded = encoder.encode(sign);
		
    try { 
      // append with a delimiter
      fos.write(strings[14].getBytes());
      fos.write(encoded);
      fos.write(strings[28].getBytes());
    } finally {
      fos.close();
    }    	
  }
	
  /*
   Load Key-Store from a file
    
   @param filename
  */
  private KeyStore loadKeyStoreFile(String filename) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {
    KeyStore keyStore;
    keyStore = KeyStore.getInstance(strings[32]);
    FileInputStream fis = new FileInputStream(filename);
    keyStore.load(new BufferedInputStream(fis), strings[23].toCharArray());
    return keyStore;
  }
	
  /*
   Load Key-Store from a resource within the jar-file
    
   @param classPathFilename
  */
  private KeyStore loadKeyStoreResource(String classPathFilename) throws KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException {    	
    
    KeyStore keyStore;
    keyStore = KeyStore.getInstance(strings[32]);
    InputStream is = getClass().getResourceAsStream(classPathFilename);
		
    if (is == null) throw new IOException(strings[27]);
    BufferedInputStream bis= new BufferedInputStream(is);		
    keyStore.load(bis,  strings[23].toCharArray() );
		
    return keyStore;
  }

  protected void setFileBaseName(String fileName){
    this.fileBaseName = fileName;
  }

  protected String getFileBaseName(){
    return this.fileBaseName;
  }

  protected void setFileExtension(String fileExtension){
    this.fileExtension = fileExtension;
  }

  protected String getFileExtension(){
    return this.fileExtension;
  }

  public void setOutputDirectory(Path outputDirectory) {
    this.outputDirectory = outputDirectory;
  }

  protected Path getOutputDirectory(){
    return this.outputDirectory;
  }

  protected String getFileName(){
    return getFileBaseName() + "." + getFileExtension();
  }

  protected Path getOutputPath(){
    return Paths.get( this.outputDirectory.toString() + File.separator + getFileBaseName() + "." + getFileExtension());
  }
	
private static final java.lang.String[] strings;
static {
final java.lang.String[] strings0 = new java.lang.String[56];
int stringsCount0 = 0;
java.lang.String string0 = "\u00dd\u00b9V!\u00fc\u0013 \u00c6\u00a0O\u0000\u00ed\n\u00d0\u00a7_\u0016\u00c5\u00048\u00ca\u00a6C\u000b\u00c0\u00b8[\u0002\u00fb\u00041\u00f1\u00bdW\u0017\u0005\u00d1\u00bdW\u0017\u00fb\u000b\u00c4\u00a4J\u001e\u00e1\u00024\u00d1\u00bdU\u001c\u0001\u0090\u0005\u00d3\u00b5V\u0007\u00ed\u0003\u00dc\u00b1I\n\u00c1\u00b1V\u0006\u00e9\":\u00d0\u00baN\u0005\u00c0\u00a6H\u001d\u00fa\u0003\u00c9\u00bb]\u0009\u00d5\u00b5H\u0013\u00e5\u0004!\u00c0\u00a6\u0001\u0090\u000c\u00cc\u00baJ\u0007\u00fc'<\u00c9\u00a0_\u0000\u00fb\u000e\u0099\u00f5\u0017_\u00fb\u00082\u00cb\u00b5N\u0007\u00fa\u0004o\u0006\u00d6\u00a0[\u0006\u00fd\u0012\n\u00d5\u00b5H\u0013\u00e5\u0004!\u00c0\u00a6I\u0009\u00d6\u00a0[\u0000\u00fc5<\u00c8\u00b1\u0007\u00c6\u00a4O&\u00e1\u000c0\u0009\u00c8\u00b1Y\u001a\u00e9\u000f<\u00d6\u00b9\u0007\u00c8\u00b1I\u0001\u00e9\u00060\u000b\u00d7\u00b1I\u0006\u00db\u0004'\u00d3\u00bdY\u0017\u0007\u00c0\u00ba^&\u00e1\u000c0\u0001\u0090\u0004\u00cb\u00a1V\u001e\u0007\u00c9\u00bb];\u00fc\u00048\u0014\u00ca\u00b9S\u0006\u00a5\u00198\u00c9\u00f9^\u0017\u00eb\r4\u00d7\u00b5N\u001b\u00e7\u000f(\u00f1\u00bc_R\u00fd\u00124\u00c2\u00b1\u001a\u0001\u00e1\u0006;\u00cc\u00ba]R\u00e3\u0004,\u00d6\u00a0U\u0000\u00edA\"\u00c4\u00a7\u001a\u001c\u00e7\u0015u\u00c3\u00bbO\u001c\u00ec\u0003\u0088\u00f9\u0004\u0005\u00d0\u00a7[\u0015\u00ed\r\u00ca\u00a1N\u0002\u00fd\u0015\u0013\u00cc\u00b8N\u0017\u00fa\u0012\u0007\u00d6\u00a1Y\u0011\u00ed\u0012&\u0003\u00ef\u009fi\u0004\u00cb\u00b5W\u0017,\u00eb\u00bb\u001a\u001d\u00fd\u0015%\u00d0\u00a0\u001a\u0016\u00e1\u00130\u00c6\u00a0U\u0000\u00f1A<\u00d6\u00f4I\u0017\u00fcA3\u00ca\u00a6\u001a\u0006\u00e0\u0004u\u00d0\u00a7[\u0015\u00edA9\u00ca\u00b3\u0006\u00cc\u00ba^\u0017\u00e6\u0015\n\u00d6\u00a0[\u0011\u00e35'\u00c4\u00b7_";
int length0 = string0.length();
char c = (char)'\f';
int i = -1;
int key = 64;
while (true) {
  java.lang.String string1 = string0.substring(++i,i+c);
  strings0[stringsCount0++] = unscrambleString(key, unscrambleChars(string1));
  i += c;
  if (i < length0) {c = string0.charAt(i);continue;}
  if (key == 29) break;
  // the second block is decoded with a different key
  string0 = "\u009b\u00e6\n_\u00b4Na\u008b\u00e6\u0009\u0006\u0091\u00e7\u0017Z\u00a1}\u0009\u008d\u00fa\u0006H\u00b0\u0012b\u0093\u00fa\u0005\u009e\u00fb\u0006B\u00b0\u0007\u009e\u00e0\u000b[\u00b0N{\u001c\u0081\u00f0\u001eV\u00f8qE\u00d5\u00ed\u0003\u0008\u0081\u001b@\u00b0\u00b3\nB\u00efO{\u00d6\u00da4|\u008ddP\u0006\u0095\u00ec\n@\u00a7E\u0003\u0081\u00ec\u0014\u0006\u0091\u00e7\u0017Z\u00a1~\u0009\u0095\u00e8\u001fb\u00b0Qg\u008a\u00f0\u0008\u008a\u00e6\u0008[\u009b]e\u009d\u0012\u008a\u00ec\u0014[\u0086Yz\u008e\u00e0\u0004J\u0081Ue\u009d\u00e6\u0012[\u0007\u009e\u00e8\u000eC\u00a0Nm\r\u009b\u00e6\u0009I\u00bc[}\u008a\u00e8\u0013F\u00baR\u000b\u0088\u00ec\u0015I\u00baNe\u0099\u00e7\u0004J\u000e\u0088\u00fb\u0008K\u00a0_|\u00ae\u00ec\u0015\\\u00bcSf\r\u00ab\u00c1&\u001d\u00e0\n\u007f\u0091\u00fd\u000f}\u0086}\n\u0091\u00e7\u0011@\u00b6]|\u0091\u00e6\u0009\u000f\u008a\u00ec\u0014[\u0086Yz\u008e\u00e0\u0004J\u0098Sl\u009d";
  length0 = string0.length();
  c = (char)'\n';
  i = -1;
  key = 29;
}
strings = strings0;
}

private static char[] unscrambleChars(java.lang.String cs) {
    final char[] cs2 = cs.toCharArray();
    if (cs2.length < 2) {
      // single characters carry an extra xor
      char c = cs2[0];
      cs2[0] = (char) (c ^ 21);
    }
    return cs2;
}

private static java.lang.String unscrambleString(int key, char[] cs) {
  for (int i=0,len=cs.length; i<len; i++) {
    char c = cs[i];
    int k;
    switch (i%7) {
      case 0: k = 229; break;
      case 1: k = 148; break;
      case 2: k = 122; break;
      case 3: k = 50; break;
      case 4: k = 200; break;
      case 5: k = 33; break;
      default: k = 21; break;
    }
    cs[i] = (char)(c ^ k ^ key);
  }
  return new java.lang.String(cs).intern();
}
  
}
