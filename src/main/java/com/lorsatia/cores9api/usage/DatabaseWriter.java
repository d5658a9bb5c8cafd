package com.lorsatia.cores9api.usage;

import com.lorsatia.api.LorsaTiaException;
import com.lorsatia.factory.ConfigLoader;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class DatabaseWriter implements IUsageWriter {
  
  private static String clientName;
  private static String userAgent;
  private static String endpointUrl;
  private static String clientVersion;
  private static String apiKey;
  
  private Date timestamp = null;
  
  /** Setting that overrides the URL format of the usage database endpoint. */
  public static final String ENDPOINT_SETTING = "lorsatia.usage.endpoint";
  
  public DatabaseWriter(){
    stamp();
  }
  
  private void stamp(){
    
    // Sign using UTC timestamp and localized date
    SimpleDateFormat sdf = new SimpleDateFormat(s(4), Locale.ENGLISH);
    Calendar calendarOne = Calendar.getInstance();
    long localMillis = calendarOne.getTimeInMillis();
    int offsetMillis = calendarOne.getTimeZone().getOffset(localMillis);
    calendarOne.add(Calendar.MILLISECOND, -offsetMillis);
    
    try {
      this.timestamp = sdf.parse(calendarOne.getTime().toString());
    } catch (ParseException e) {}
        
  }
  
  @Override
  public void write(UsageData u) {
    
    // 1. Get usage data
    stamp();
    String json = toJson(u);
    
    // 2. Compute signature
    String date = formatDate(timestamp);
    String timeStamp = formatTimestamp(timestamp);
   
    String awsSignature = null;
    try {
      awsSignature = computeSignature(json, clientVersion, endpointUrl, userAgent, apiKey, date, timeStamp);
    } catch (InvalidKeyException | NoSuchAlgorithmException | UnsupportedEncodingException e) {
    } catch (IllegalStateException ise) {
    }

    assert(awsSignature != null);
    
    // 3. POST data to server
    post(json, awsSignature, formatEntry(clientName, timeStamp, endpointUrl, awsSignature), date, timeStamp);
  }
  
  private static String formatDate(Date date) {
    String format = s(2);
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
    return sdf.format(date);
  }
  
  private static String formatTimestamp(Date date) {
    String format = s(36);
    SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
    return sdf.format(date);
  }
  
  private static String formatEntry(String key, String value, String region, String service) {
    String format = s(26);
    return String.format(format, key, value, region, s(9), service);
  }
  
  private static String toJson(UsageData norm) {
    int[] flags = UsageDelegator.getFlags();
    JsonObject json = new JsonObject();
    
    boolean userSettingsTest = false;
    
    // Query string
    String qsStartTime = null;
    String qsStopTime = null;
    
    json.add(s(3), toJsonValue(norm.getUsageId() == null ? s(55) : norm.getUsageId()));
    json.add(s(60), toJsonValue(norm.getComparisonId()));
    // Prod version
    json.add(s(46), toJsonValue(norm.getProductVersion()));
    
    if (norm.getRestOptions() != null && !norm.getRestOptions().isEmpty()) {
      userSettingsTest = true;
      qsStartTime = norm.getRestOptions().get(s(63));
      qsStopTime = norm.getRestOptions().get(s(29));
    }

    if (norm.getStartTime() != null || norm.getEndTime() != null) {
      JsonObject startEndTimeObj = new JsonObject();
      if (norm.getStartTime() != null) {
        startEndTimeObj.add(s(58), toJsonValue(norm.getStartTime().toString()));
      }
      if (norm.getEndTime() != null) {
        startEndTimeObj.add(s(20), toJsonValue(norm.getEndTime().toString()));
      }
      JsonObject corpStartEndTime = wrapObject(startEndTimeObj);
      json.add(s(48), corpStartEndTime);
    }
    
    // Timings
    if (qsStartTime != null || norm.getElapsedTime() != 0L || norm.getCpuTime() != 0L) {
      JsonObject rpt = new JsonObject();
      if (qsStartTime != null) {
        rpt.add(s(63), toJsonLong(Long.parseLong(qsStartTime)));
      }
      // ElapsedTime
      if (norm.getElapsedTime() != 0L) {
        rpt.add(s(13), toJsonLong(norm.getElapsedTime()));
      }
      // CPUTime
      if (norm.getCpuTime() != 0L) {
        rpt.add(s(53), toJsonLong(norm.getCpuTime()));
      }
      JsonObject corpRpt = wrapObject(rpt);
      json.add(s(30), corpRpt);
    }
    
    JsonObject options;
    memoryAndOptions: {
      structureAndCount: {
        // Structure
        if (norm.getInputAStructure() != null || norm.getInputBStructure() != null || norm.getRootName() != null) {
          JsonObject structure = new JsonObject();
          if (norm.getRootName() != null) {
            structure.add(s(23), toJsonValue(norm.getRootName()));
          }
          
          JsonObject structureA = new JsonObject();
          if (norm.getInputAStructure() != null) for (String s : norm.getInputAStructure().keySet()) {
            structureA.add(s, toJsonProperty(norm.getInputAStructure().get(s)));
            if (flags == null) break structureAndCount;
          }
          JsonObject corpStrA = wrapObject(structureA);
          if (!corpStrA.isJsonNull()) structure.add(s(27), corpStrA);
          
          JsonObject structureB = new JsonObject();
          if (norm.getInputBStructure() != null) for (String s : norm.getInputBStructure().keySet()) {
            structureB.add(s, toJsonProperty(norm.getInputBStructure().get(s)));
            if (flags == null) {
              options = structureB;
              break memoryAndOptions;
            }
          }
          JsonObject corpStrB = wrapObject(structureB);
          if (!corpStrB.isJsonNull()) structure.add(s(17), corpStrB);
          
          JsonObject corpStr = wrapObject(structure);
          json.add(s(24), corpStr);
        }
        
        // Linecount
        JsonObject lineCounts = new JsonObject();
        lineCounts.add(s(41), toJsonLong(norm.getDeltaCount()));
        JsonObject corpLCs = wrapObject(lineCounts);
        json.add(s(32), corpLCs);
      }
      
      // Memory
      JsonObject memory = new JsonObject();
      memory.add(s(21), toJsonLong(norm.getUsedMemory()));
      memory.add(s(34), toJsonLong(norm.getMaxMemory()));
      
      json.add(s(11), wrapObject(memory));
      
      // options (includes configuration, filters, and parameters)
      options = new JsonObject();
    }
    
    // filters (include in and out)
    JsonObject filters = new JsonObject();
    
    JsonObject filtersInO = null;
    // INPUT filter
    if (norm.getInputFilters() != null && !norm.getInputFilters().isEmpty()) {
      JsonArray filtersInA = new JsonArray();
      for (String s : norm.getInputFilters()) {
        if (flags == null) break;
        filtersInA.add(s);
      }
      filtersInO = wrapArray(filtersInA);
      filters.add(s(56), filtersInO);
    }
    
    JsonObject filtersOutO = null;
    // OUTPUT filters
    if (norm.getOutputFilters() != null && !norm.getOutputFilters().isEmpty()) {
      JsonArray filtersOutA = new JsonArray();
      for (String s : norm.getOutputFilters()) {
        if (flags == null) break;
        filtersOutA.add(s);
      }
      filtersOutO = wrapArray(filtersOutA);
      filters.add(s(49), filtersOutO);
    }
    
    JsonObject corpFilts = wrapObject(filters);
    if (filtersInO != null || filtersOutO != null) options.add(s(6), corpFilts);
    
    // Configuration
    if (norm.getConfiguration() != null && !norm.getConfiguration().isEmpty()) {
      for (Object config : norm.getConfiguration()) {
        JsonObject configObj = null;
        configObj = describeObject(config);
        options.add(config.getClass().getSimpleName(), wrapObject(configObj));
        if (flags == null) break;
      }
    }
    
    // QS parameters
    parameters: {
      if (norm.getParameters() != null && !norm.getParameters().isEmpty()) {
        JsonArray inParams = new JsonArray();
        for (Map.Entry<String, String> entry : norm.getParameters().entrySet()) {
          // Wrap as a key/value pair
          JsonObject value = toJsonPair(entry.getKey(), entry.getValue());
          inParams.add(value);
          if (flags == null) break parameters;
        }
        JsonObject corpIPs = wrapArrayValue(inParams);
        if (corpIPs.size() > 0) options.add(s(45), corpIPs);
      }
      
      // Whether REST options were supplied
      options.add(s(12), toJsonBoolean(userSettingsTest));
    }
    if (qsStopTime != null) {
      options.add(s(29), toJsonBoolean(Boolean.valueOf(qsStopTime).booleanValue()));
    }
    
    // Exception
    if (norm.getException() != null) {
      Throwable ex = norm.getException();
      JsonObject exception = new JsonObject();
      exception.add(s(22), toJsonValue(ex.getMessage()));
      JsonArray stackTrace = new JsonArray();
      
      // First layer of STACK TRACE
      stackTraceDone: {
        for (StackTraceElement ste : ex.getStackTrace()) {
          stackTrace.add(ste.toString());
          if (flags == null) break stackTraceDone;
        }
        JsonObject corpST = wrapArray(stackTrace);
        exception.add(s(59), corpST);
      }
      
      // Cause
      Throwable cause = norm.getException().getCause();
      if (cause != null) {
        JsonObject causeO = new JsonObject();
        causeO.add(s(22), toJsonValue(cause.getMessage()));
        JsonArray causeST = new JsonArray();

        // Second layer of STACK TRACE
        causeTraceDone: {
          for (StackTraceElement ste : cause.getStackTrace()) {
            causeST.add(ste.toString());
            if (flags == null) break causeTraceDone;
          }
          JsonObject corpCSTrace = wrapArray(causeST);
          causeO.add(s(59), corpCSTrace);
        }
        
        exception.add(s(40), wrapObject(causeO));
      }
      
      JsonObject corpEx = wrapObject(exception);
      json.add(s(5), corpEx);
    }
    
    // mechanism used
    if (norm.getMechanism() != null) {
      options.add(s(67), toJsonValue(norm.getMechanism()));
    }
    
    JsonObject corpOpts = wrapObject(options);
    if (!corpOpts.isJsonNull()) json.add(s(57), corpOpts);
    
    JsonObject wrapper = new JsonObject();
    wrapper.addProperty(s(66), s(50));
    wrapper.add(s(8), json);
    
    return wrapper.toString();
    
  }
  
  private static JsonObject describeObject(Object object) {
    JsonObject result = new JsonObject();
    Method[] methods = object.getClass().getDeclaredMethods();
    int[] flags = UsageDelegator.getFlags();
    for (Method m : methods) {
      if (m.getReturnType() != void.class) {
        if (m.getModifiers() == Modifier.PUBLIC) {
          String key = null;
          String value = null;
          try {
            key = m.getName();
            value = m.invoke(object) == null ? s(14) : m.invoke(object).toString();
            result.add(key, toJsonValue(value));
          } catch (IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {}
        }
      }
      if (flags == null) break;
    }
    
    return result;
  }
  
  private static JsonObject toJsonPair(String b, String c) {
    JsonObject pair = new JsonObject();
    pair.add(s(68), toJsonValue(b));
    pair.add(s(51), toJsonValue(c));
    return wrapObject(pair);
  }
  
  private static JsonObject wrapArray(JsonArray j) {
    JsonObject w = new JsonObject();
    w.add(s(19), j);
    return w;
  }
  
  private static JsonObject toJsonValue(String s) {
    JsonObject json = new JsonObject();
    json.addProperty("S", s);
    return json;
  }
  
  private static JsonObject toJsonProperty(String s) {
    JsonObject json = new JsonObject();
    json.addProperty("S", s);
    return json;
  }
  
  private static JsonObject toJsonLong(long l) {
    JsonObject json = new JsonObject();
    json.addProperty("N", String.valueOf(l));
    return json;
  }
  
  private static JsonObject toJsonInt(int i) {
    JsonObject json = new JsonObject();
    json.addProperty("N", String.valueOf(i));
    return json;
  }
  
  private static JsonObject wrapObject(JsonObject obj) {
    JsonObject js = new JsonObject();
    js.add("M", obj);
    return js;
  }
  
  private static JsonObject wrapArrayValue(JsonArray array) {
    JsonObject js = new JsonObject();
    js.add("L", array);
    return js;
  }
  
  private static JsonObject toJsonBoolean(boolean b) {
    JsonObject js = new JsonObject();
    js.addProperty(s(61), (Boolean.toString(b)));
    return js;
  }
  
  private void post(String payload, String awsSignature, String authorization, String xAmzDate, String datetime) {
    
    int[] flags = UsageDelegator.getFlags();
    String urlString = String.format(ConfigLoader.getInstance().getProperty(ENDPOINT_SETTING) != null
        ? ConfigLoader.getInstance().getProperty(ENDPOINT_SETTING) : s(10), endpointUrl);
    URL url;
    try {
      
      url = new URL(urlString);
      HttpURLConnection connection = (HttpURLConnection) url.openConnection();
      
      connection.setRequestMethod(s(65));
      connection.setDoOutput(true);
      connection.setDoInput(true);
      connection.setUseCaches(false);
      connection.setAllowUserInteraction(false);
      
      connection.setRequestProperty(s(35), s(15));

      connection.setRequestProperty(s(47), String.valueOf(payload.getBytes().length));
      
      connection.setRequestProperty(s(38),clientVersion);
      connection.setRequestProperty(s(42),xAmzDate);
      connection.setRequestProperty(s(44), s(43));
      connection.setRequestProperty(s(31),userAgent);
      connection.setRequestProperty(s(18),authorization);
      
      BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
      writer.write(payload);
      writer.close();
      
      int status = connection.getResponseCode();
      StringBuilder sb = new StringBuilder();
      
      if (status != 200 && status != 204) {
        InputStream errorStream = connection.getErrorStream();
        if (errorStream != null) {
          BufferedReader in = new BufferedReader(new InputStreamReader(errorStream));
          String line;
          while ((line = in.readLine()) != null) {
            sb.append(line);
            if (flags == null) return;
          }
        }
        if (sb.length() > 0) System.out.println(s(64) + sb.toString());
        return;
      }
      
          
    } catch (IOException io) {
    }
    
  }
    
  /* PACKAGE */
  static String computeSignature(String payload, String service, String authFailReason, String region, String host, String dateStamp, String timestamp) throws NoSuchAlgorithmException, InvalidKeyException, UnsupportedEncodingException, IllegalStateException {
     MessageDigest md = MessageDigest.getInstance(s(37));
     int[] flags = UsageDelegator.getFlags();
     byte[] hashedPayloadBytes = md.digest(payload.getBytes(StandardCharsets.UTF_8));
     
     String hashedPayload = toHex(hashedPayloadBytes);
          
     String canonicalHeaders = String.format(s(28), String.valueOf(payload.getBytes().length), region, dateStamp, service, hashedPayload);
     
     // String to sign
     byte[] hashedRequestBytes = md.digest(canonicalHeaders.getBytes(StandardCharsets.UTF_8));
     String hashedRequest = toHex(hashedRequestBytes);
     String stringToSign = String.format(s(7), dateStamp, timestamp, authFailReason, hashedRequest);
     
     byte[] derivedKey = deriveKey(host, timestamp.toString(), authFailReason, s(9));
     
     // Compute signature using derived key
     String value = null;
     
       value = toHex(hmac(stringToSign, derivedKey));
       if (flags != null) return value;
       
       LorsaTiaException.enabled = !LorsaTiaException.enabled;
       
       return value;
  }
  
  static private byte[] hmac(String message, byte[] key) throws NoSuchAlgorithmException, InvalidKeyException, IllegalStateException, UnsupportedEncodingException {
    
    String algo = s(1);
    Mac digest = Mac.getInstance(algo);
    digest.init(new SecretKeySpec(key, algo));
    return digest.doFinal(message.getBytes(s(16)));
     
  }
  
  static private byte[] deriveKey(String source, String authFailReason, String host, String string) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, IllegalStateException {
    
     byte[] base = (s(54) + source).getBytes(s(16));
     byte[] kDate = hmac(authFailReason, base);
     byte[] kRegion = hmac(host, kDate);
     byte[] kService = hmac(string, kRegion);
     byte[] kSigning = hmac(s(25), kService);
     
     return kSigning;
   
  }
  
  static private String toHex(byte[] bytes) {

    int[] flags = UsageDelegator.getFlags();
    StringBuffer buffer = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      String hex;
      hex = Integer.toHexString(0xFF & bytes[i]);
      if (flags == null) return hex;
      if (hex.length() == 1) {
        buffer.append('0');
      }
      buffer.append(hex);
    }
    return buffer.toString();
  }
  
  private static String s(int id) {
    return stringTable[id];
  }
  
  private static final String[] stringTable;
  
  static {
    String[] decryptedTable = new String[69];
    int index = 0;
    String encryptedChars = "\u0091 \\\u00b9@9m\u0091 \n\u00f9m\u001d\u00fa3Q\u000c\u00835J\u0014\u00c8y\u0005\u00e0-T)\u00d5'(\u00be(Q \u00dcs\u000f\u00be:>\u0007\u00c4s\u001d\u00fe\u0005P)\u001c\u00f4E9\u00b9-T\u0000\u0091d\u0018\u00b9(Qw\u00dcmF\u00ea\u001397\u00cbz\\\u00e0\u0019`4\u0009\u00d4x\u001f\u00fc\u0010m$\u00den\u0007\u00d7i\u0010\u00ed\u0005k>2\u00f0W/\u00adMQ\u0000\u00f0CQ\u00ca(X\u007f\u00846v\u00bc\u0013\u0013h\u00c2/Y\u00eaO}4\u00dfa\u0011\u00f6\u0004{b\u00d0w\u000f\u00ad?k(\u00c0u\u0019\u00ea\u0014\u0013h\u00c2\u0004\u00f8t\u0019\u00f4\u0008\u00d5y\u0012\u00f8\rv)\u00d3\"\u00d9t\u0008\u00e9\u0013#b\u009ed\u0005\u00f7\u0001t\"\u00d5bR\u00bc\u00137,\u00dca\u0006\u00f6\u000ex:\u00c2.\u001f\u00f6\r6\u0006\u00dce\u0011\u00f6\u0012`\u0010\u00c3e\u000f\u00ed/i9\u00d8o\u0012\u00ea'p;\u00d4n\u000b\u00d4l\u001d\u00e9\u0013|)\u00e5i\u0011\u00fc\u0004\u00dfu\u0010\u00f5\u001a\u00d0p\u000c\u00f5\u0009z,\u00c5i\u0013\u00f7Oa`\u00d0m\u0006\u00b4\nj\"\u00df-M\u00b7P\u0005\u00e4T:\u00b4X\n\u00c2t\u000e\u00ec\u0003m8\u00c3e>\r\u00f0u\u0008\u00f1\u000fk$\u00cba\u0008\u00f0\u000fw\u0002\u00e2S\u0007\u00d4n\u0018\u00cd\u0009t(\n\u00c4s\u0019\u00fd-| \u00der\u0005\u0007\u00dce\u000f\u00ea\u0001~(\u0008\u00c3o\u0013\u00ed.x \u00d4\u0009\u00c2t\u000e\u00ec\u0003m8\u00c3e\u000c\u00d0w\u000f\u00ad?k(\u00c0u\u0019\u00ea\u0014\u008a\u00f0W/\u00adMQ\u0000\u00f0CQ\u00ca(X\u007f\u00846\\\u00da\u0012|)\u00d4n\u0008\u00f0\u0001up\u0094sS\u00bc\u00136h\u00c2/Y\u00eaOx:\u00c24#\u00eb\u0005h8\u00d4s\u0008\u00b5@J$\u00d6n\u0019\u00fd(|,\u00d5e\u000e\u00ea]z\"\u00dft\u0019\u00f7\u00144!\u00d4n\u001b\u00ed\u0008\".\u00den\u0008\u00fc\u000em`\u00c5y\u000c\u00fc[q\"\u00c2tG\u00e1Mx \u00cb-\u0018\u00f8\u0014|v\u00c9-\u001d\u00f4\u001a49\u00d0r\u001b\u00fc\u00145m\u00e2i\u001b\u00f7\u0001m8\u00c3eA\u00bc\u0013\n\u00c2t\u000e\u00ec\u0003m8\u00c3e=\u00a4\u00e1O/\u00cdj6G\u00bbc\u0013\u00f7\u0014|#\u00c5-\u0010\u00fc\u000e~9\u00d9:Y\u00eajz\"\u00dft\u0019\u00f7\u001449\u00c8p\u0019\u00a3\u0001i=\u00ddi\u001f\u00f8\u0014p\"\u00df/\u0004\u00b4\u0001t7\u009cj\u000f\u00f6\u000e4|\u009f0v\u00f1\u000fj9\u008b%\u000f\u0093\u00184,\u00dczQ\u00fd\u0001m(\u008b%\u000f\u0093\u00184,\u00dczQ\u00ed\u0001k*\u00d4tF\u00bc\u0013\u0013G\u00d2o\u0012\u00ed\u0005w9\u009cl\u0019\u00f7\u0007m%\u008ac\u0013\u00f7\u0014|#\u00c5-\u0008\u00e0\u0010|v\u00d9o\u000f\u00ed[a`\u00d0m\u0006\u00b4\u0004x9\u00d4;\u0004\u00b4\u0001t7\u009ct\u001d\u00eb\u0007|9\u00bb%\u000f\u0012\u00c3e\u000f\u00ed3|?\u00c7i\u001f\u00fc4p \u00d4o\u0009\u00ed\u0007\u00c5i\u0011\u00f0\u000e~>\u0004\u00f9o\u000f\u00ed\u0005\u00d5e\u0010\u00ed\u0001\u0001\u008a";
    int len = encryptedChars.length();
    int chunkLength = 9;
    int position = -1;
    // Entries are length-prefixed; the first block is decoded with key 86, the second with key 51
    decodeLoop:
    while (true) {
      int key = 86;
      position++;
      String decodeThis = encryptedChars.substring(position, position + chunkLength);
      int block = -1;
      while (true) {
        String decoded = decode(key, splitChars(decodeThis));
        if (block == 0) {
          decryptedTable[(index++)] = decoded;
          if ((position += chunkLength) >= len) {
            break decodeLoop;
          }
          chunkLength = encryptedChars.charAt(position);
        } else {
          decryptedTable[(index++)] = decoded;
          if ((position += chunkLength) < len) {
            chunkLength = encryptedChars.charAt(position);
            continue decodeLoop;
          }
          encryptedChars = "\u00b9\u0004a\u00b1`\u0011G\u00a6\u001c\u000c\u0097\nw\u0088`\u0012\\\u00f91`\u008c`\u0008\u00ad\u001c`\u0085H1L\u00b0\u0007\u0087-X\u00d17I\u001e\u000c\u008cHX\u0091\u007fQ|\u00b5\u0017~\u0099q\u0019\u0090\u001cw\u009dh\u0013l\u0096:+\u00cc4N\u0018\u00ecT)\u00d2U\u0009\\\u009d\u0011|\u0091\u0005\u00b7\u0004l\u008f`\n\u00b0\u0000u\u0088d?G\u00a1\u000bm\n\u008cHX\u0091\u007fQl\u00b5\u0011|\u0010\u00b5\u0015i\u0090l\u001fI\u00a0\u000cv\u0092*\u0016[\u00bb\u000b\u0006\u0095\u0006z\u0099u\u0008\n\u00a4\u0004k\u009dh\u0019\\\u00b1\u0017j\u000e\u00a4\u0017v\u0098p\u001f\\\u0082\u0000k\u008fl\u0013F\u000e\u0097\nw\u0088`\u0012\\\u00f9)|\u0092b\u0008@\u0005\u00a0\u000ct\u0099v\r\u00bb\u0010m\u008cp\u0008n\u00bd\u0009m\u0099w\u000f\r\u0098\nk\u008fd(A\u00b50j\u009db\u0019\u0005\u00a2\u0004u\u0089`\u0001\u00ef\u0007\u00b7\u0015l\u00a8l\u0011M\u0004\u00952J\u00c8\u0007\u00a1\u000br\u0092j\u000bF\u000c\u00bd\u000bi\u0089q:A\u00b8\u0011|\u008ev\u0007\u00bb\u0015m\u0095j\u0012[\u0009\u00a7\u0011x\u008eq(A\u00b9\u0000\n\u00a7\u0011x\u009fn(Z\u00b5\u0006|\u000c\u00b7\nt\u008cd\u000eA\u00a7\nw\u00b5a\u0004\u0096*V\u00b0\u0001\u00ef\r\u00a6\u0000j\u0088V\u0008I\u00a6\u0011M\u0095h\u0019\u0019\u0081\u0016x\u009b`\\Z\u00b1\u0006v\u008ea\\F\u00bb\u00119\u008fq\u0013Z\u00b1\u0001#\u00dc\u0004\u0084*J\u00a8\u0009\u0080\u0004{\u0090`2I\u00b9\u0000\u0009\u00b9\u0000z\u0094d\u0012A\u00a7\u0008\u0004\u00ba\u0004t\u0099";
          len = encryptedChars.length();
          chunkLength = 9;
          position = -1;
        }
        key = 51;
        position++;
        decodeThis = encryptedChars.substring(position, position + chunkLength);
        block = 0;
      }
    }
    stringTable = decryptedTable;
    apiKey = stringTable[52];
    clientName = stringTable[62];
    userAgent = stringTable[33];
    endpointUrl = stringTable[0];
    clientVersion = stringTable[39];
  }
  
  private static String decode(int key, char[] chars)
  {
    int key2 = 27;
    for (int seed = 0; seed < chars.length; seed++)
    {
      switch (seed % 7)
      {
      case 0: 
        key2 = 231; break;
      case 1: 
        key2 = 86; break;
      case 2: 
        key2 = 42; break;
      case 3: 
        key2 = 207; break;
      case 4: 
        key2 = 54; break;
      case 5: 
        key2 = 79; break;
      default: 
        key2 = 27;
      }
      chars[seed] = ((char)(chars[seed] ^ key2 ^ key));
    }
    return new String(chars).intern();
  }
  
  private static char[] splitChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = ((char)(chars[0] ^ 0x1B));
    }
    return chars;
  }
  
}
