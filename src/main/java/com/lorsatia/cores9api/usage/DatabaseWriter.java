package com.lorsatia.cores9api.usage;

import com.lorsatia.api.LorsaTiaException;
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
  
  public DatabaseWriter(){
    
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
          for (String s : norm.getInputAStructure().keySet()) {
            structureA.add(s, toJsonProperty(norm.getInputAStructure().get(s)));
            if (flags == null) break structureAndCount;
          }
          JsonObject corpStrA = wrapObject(structureA);
          if (!corpStrA.isJsonNull()) structure.add(s(27), corpStrA);
          
          JsonObject structureB = new JsonObject();
          for (String s : norm.getInputBStructure().keySet()) {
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
      if (!norm.getParameters().isEmpty()) {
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
    json.addProperty("", s);
    return json;
  }
  
  private static JsonObject toJsonProperty(String s) {
    JsonObject json = new JsonObject();
    json.addProperty("", s);
    return json;
  }
  
  private static JsonObject toJsonLong(long l) {
    JsonObject json = new JsonObject();
    json.addProperty("", String.valueOf(l));
    return json;
  }
  
  private static JsonObject toJsonInt(int i) {
    JsonObject json = new JsonObject();
    json.addProperty("", String.valueOf(i));
    return json;
  }
  
  private static JsonObject wrapObject(JsonObject obj) {
    JsonObject js = new JsonObject();
    js.add("", obj);
    return js;
  }
  
  private static JsonObject wrapArrayValue(JsonArray array) {
    JsonObject js = new JsonObject();
    js.add("", array);
    return js;
  }
  
  private static JsonObject toJsonBoolean(boolean b) {
    JsonObject js = new JsonObject();
    js.addProperty(s(61), (Boolean.toString(b)));
    return js;
  }
  
  private void post(String payload, String awsSignature, String authorization, String xAmzDate, String datetime) {
    
    int[] flags = UsageDelegator.getFlags();
    String urlString = String.format(s(10), endpointUrl);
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
    String encryptedChars = "";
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
          encryptedChars = "";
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
