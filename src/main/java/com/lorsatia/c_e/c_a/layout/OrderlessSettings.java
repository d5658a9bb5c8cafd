package com.lorsatia.c_e.c_a.layout;

import com.lorsatia.core2.DeltaRuntimeException;
import com.lorsatia.cores9api.config.ContentAnalysisOrderlessProcessingConfig;
import com.lorsatia.cores9api.config.ContentAnalysisOrderlessProcessingConfig.OutputOrderingMode;
import com.lorsatia.cores9api.config.IContentAnalysisOrderlessProcessingConfig;
import com.lorsatia.cores9api.config.LegacyOrderlessProcessingConfig;

/**
 * Maintains orderless properties for use during comparison.
 */
public class OrderlessSettings {

  private static final OrderlessSettings LEGACY_MODE_INSTANCE;
  public static final OrderlessSettings DISABLED;
  public static final OrderlessSettings LEGACY;
  /** Alias of {@link #DISABLED} */
  public static final OrderlessSettings NONE;
  private static final String[] strings;
  
  public boolean useContentAnalysis = false;
  public boolean strictMode = false;
  public ComparisonSettings settings;
  
  public void applySettings() {
    if (!useContentAnalysis) {
      return;
    }
    if (settings==null) {
      throw new IllegalArgumentException(strings[1]);
    }
    settings.checkThreshold();
  }
  
  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(strings[3]).append(useContentAnalysis);
    builder.append(strings[2]).append(strictMode);
    builder.append(strings[4]).append(settings);
    return builder.append("]").toString();
  }
  
  private static OutputOrderingMode toOrderingMode(ComparisonSettings settings) {
    switch (settings.ordering) {
      case OrderByA: return OutputOrderingMode.OrderByA;
      case OrderByB: return OutputOrderingMode.OrderByB;
      case OrderByProbability: return OutputOrderingMode.OrderByProbability;
      case UseLegacyOrderlessMode: return OutputOrderingMode.UseLegacyOrderlessMode;
      default: throw new DeltaRuntimeException(strings[0] + settings.ordering);
    }
  }
  
  public IContentAnalysisOrderlessProcessingConfig toConfig() {
    if (!useContentAnalysis) {
      return LegacyOrderlessProcessingConfig.SINGLETON;
    }
    ContentAnalysisOrderlessProcessingConfig res = new ContentAnalysisOrderlessProcessingConfig();
    res.setOrderingMode(toOrderingMode(this.settings));
    res.setPartInclusionThreshold(PartInclusionLevel.toThreshold(this.settings.thresholdMode));
    return res;
  }
  
  public static OrderlessSettings fromConfig(ContentAnalysisOrderlessProcessingConfig cacConfig) {
    assert cacConfig != null;
    OrderlessSettings config = new OrderlessSettings();
    config.useContentAnalysis = true;
    ComparisonSettings settings = new ComparisonSettings();
    config.settings = settings;
    settings.matchStrings = null;
    if (cacConfig.getOrderingMode()!=null) {
      settings.ordering = MatchMode.fromOutputOrderingMode(cacConfig.getOrderingMode());
    }
    if (cacConfig.getPartInclusionThreshold()!=null) {
      settings.thresholdMode = PartInclusionLevel.fromThreshold(cacConfig.getPartInclusionThreshold());
    }
    settings.debugEnabled = cacConfig.isOutputOriginalPosition();
    return config;
  }


static {
  String[] encodedStrings=new String[5];
  int encodedEntryCount=0;
  String encodedStringTable="\u00b8\u0088K\u00cc\u00b0\u008aJ\u00cd\u0089R\u00c6\u00ba\u008fM\u0083\u0081\u0000\u00c4\u00b0\u008f\u0004\u0082\u0093T\u00d2\u00aa\u0089\u0004\u0082\u0094D\u00c7\u00ad\u00c7\u0004";
  int encodedEntryOffset="\u00b8\u0088K\u00cc\u00b0\u008aJ\u00cd\u0089R\u00c6\u00ba\u008fM\u0083\u0081\u0000\u00c4\u00b0\u008f\u0004\u0082\u0093T\u00d2\u00aa\u0089\u0004\u0082\u0094D\u00c7\u00ad\u00c7\u0004"
.length();
  int encodedEntryLimit=35;
  
  int position=-1;
  LOOP: while(true)
  {
    int dc=180;
    position+=1;
    
    String es=encodedStringTable.substring(position,position+encodedEntryLimit);
    int strPart=-1;
    
    while(true)
    {
      String cs=decryptString(dc,stringToChars(es));
      switch(strPart)
      {
        case 0:
        {
            encodedStrings[encodedEntryCount++]=cs;
            if((position+=encodedEntryLimit) < (encodedEntryOffset))
            {
                encodedEntryLimit=encodedStringTable.charAt(position);
                break;
            }
            strings=encodedStrings;
            break LOOP;
        }
        
        default:
        {
            encodedStrings[encodedEntryCount++]=cs;
            if((position+=encodedEntryLimit) < (encodedEntryOffset))
            {
                encodedEntryLimit=encodedStringTable.charAt(position);
                continue LOOP;
            }
            encodedStringTable="\u00e0\u00c7\u0000\u0098\u00f4\u00dd\u001e\u0083\u00c9\u0000\u008d\u00fd\u00ca\u0019\u00ca\u00dbN\u0082\u00f4\u00d6\u000e\u00d0\u0088\u001d\u0089\u00e5\u00c7\u0003\u00cd\u00cf\u001d\u00c0\u00b1\u00d1\u001f\u00d7\u0088\u0000\u0083\u00ff\u00d6J\u00c4\u00c1\u0018\u0089\u00ff\u009d\r\u008f\u0088\u001d\u0098\u00e3\u00da\u0009\u00d7\u00e5\u0001\u0088\u00f4\u008e&\u00ec\u00da\n\u0089\u00e3\u00df\u000f\u00d0\u00db=\u0089\u00e5\u00c7\u0003\u00cd\u00cf\u001d\u00cc\u00ca\u00c6\u0019\u00c6\u00eb\u0001\u0082\u00e5\u00d6\u0004\u00d7\u00e9\u0000\u008d\u00fd\u00ca\u0019\u00ca\u00dbS\u000b\u008f\u0088\u001d\u0089\u00e5\u00c7\u0003\u00cd\u00cf\u001d\u00d1";
            encodedEntryOffset="\u00e0\u00c7\u0000\u0098\u00f4\u00dd\u001e\u0083\u00c9\u0000\u008d\u00fd\u00ca\u0019\u00ca\u00dbN\u0082\u00f4\u00d6\u000e\u00d0\u0088\u001d\u0089\u00e5\u00c7\u0003\u00cd\u00cf\u001d\u00c0\u00b1\u00d1\u001f\u00d7\u0088\u0000\u0083\u00ff\u00d6J\u00c4\u00c1\u0018\u0089\u00ff\u009d\r\u008f\u0088\u001d\u0098\u00e3\u00da\u0009\u00d7\u00e5\u0001\u0088\u00f4\u008e&\u00ec\u00da\n\u0089\u00e3\u00df\u000f\u00d0\u00db=\u0089\u00e5\u00c7\u0003\u00cd\u00cf\u001d\u00cc\u00ca\u00c6\u0019\u00c6\u00eb\u0001\u0082\u00e5\u00d6\u0004\u00d7\u00e9\u0000\u008d\u00fd\u00ca\u0019\u00ca\u00dbS\u000b\u008f\u0088\u001d\u0089\u00e5\u00c7\u0003\u00cd\u00cf\u001d\u00d1"
.length();
            encodedEntryLimit=48;
            position=-1;
            break;
        }
      }
      dc=250;
      position+=1;
      es=encodedStringTable.substring(position,position+encodedEntryLimit);
      strPart=0;
    }
  }
}/** END STRING INIT **/

private static char[] stringToChars(String source)
{
    char[] encodedChars=source.toCharArray();
    if(encodedChars.length<2)encodedChars[0]^=144;
    return encodedChars;
}

private static String decryptString( int k,char[] encodedChars )
{
    for (int i=0, key=k,N=encodedChars.length; i<N; i++)
    encodedChars[i]^=key^(i%7==0?89:i%7==1?82:i%7==2?148:i%7==3?22:i%7==4?107:i%7==5?73:144);
    return (new String(encodedChars)).intern();
}

  

  static {
    LEGACY_MODE_INSTANCE = new OrderlessSettings();
    LEGACY_MODE_INSTANCE.useContentAnalysis = true;
    LEGACY_MODE_INSTANCE.settings = new ComparisonSettings();
    LEGACY_MODE_INSTANCE.settings.ordering = MatchMode.UseLegacyOrderlessMode;
    
    DISABLED = new OrderlessSettings();
    DISABLED.useContentAnalysis = false;
    
    
    LEGACY = LEGACY_MODE_INSTANCE;
    NONE = DISABLED;
  }
}
