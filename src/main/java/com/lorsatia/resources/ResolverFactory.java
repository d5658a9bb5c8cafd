package com.lorsatia.resources;

import com.lorsatia.api.LorsaTiaError;
import com.lorsatia.factory.XmlFactory;
import com.lorsatia.factory.XmlFactoryLocator;

public class ResolverFactory {
	private final static String[] strings;

	// Each packed string is a run of segments; every segment after the first is preceded by its length.
	static {
	    String[] decoded = new String[5];
	    int count = 0;
	    String packed = "'P\u000f`\u009f\u008b\u00a87^\u0016'\u0092\u00ca\u00a8!L\r;\u0081\u0087\u00bf7\u00110+\u0095\u0088\u00bf'K\u000b8\u0096\u00a8\u00b5%[\u0007<\u0018\u0016Z\u0011!\u009f\u0092\u00bf6\u001f\u0001\"\u0092\u0097\u00a9dQ\r:\u00d3\u0082\u00b51Q\u0006,'P\u000f`\u009f\u008b\u00a87^\u0016'\u0092\u00ca\u00a8!L\r;\u0081\u0087\u00bf7\u0011!/\u0087\u0085\u00b6+X /\u0090\u008f\u00bf m\u0007=\u009c\u0088\u00ac!M";
	    int end = packed.length();
	    int segmentLength = 39;
	    int pos = 0;
	    while (true) {
	        decoded[count++] = decodeString(170, prepareChars(packed.substring(pos, pos + segmentLength)));
	        pos += segmentLength;
	        if (pos >= end) {
	            break;
	        }
	        segmentLength = packed.charAt(pos);
	        pos++;
	    }
	    packed = "\u008b\u00cc\u009c\u00f5\u001a\u001a2\u00b0\u00c8\u008f\u00b0\u001a_\"\u00b3\u00c5\u008a\u00a6H\u001c \u00b1\u00ca\u0096\u00a1H\u001d$\u00ff\u00cd\u0097\u00a6\u001c\u001e/\u00ab\u00cd\u0098\u00a1\r\u001ba\u00a8\u00cd\u008d\u00bdH\u00165\u00ac\u0084\u009a\u00ba\u0006\u000c5\u00ad\u00d1\u009a\u00a1\u0007\ro\u001d\u008d\u00c1\u008a\u00ba\u0004\u0009$\u00ad\u0084\u009a\u00b9\u0009\u000c2\u00ff\u00ca\u0096\u00a1H\u001e\"\u00bc\u00c1\u008a\u00a6\u0001\u001d-\u00ba";
	    end = packed.length();
	    segmentLength = 63;
	    pos = 0;
	    while (true) {
	        decoded[count++] = decodeString(49, prepareChars(packed.substring(pos, pos + segmentLength)));
	        pos += segmentLength;
	        if (pos >= end) {
	            break;
	        }
	        segmentLength = packed.charAt(pos);
	        pos++;
	    }
	    strings = decoded;
	}
	
	public static ResolverConfig createResolver()  {
	        Class<? extends ResolverConfig> klass;
	        ResolverConfig result = null;

	        final XmlFactory xmlFactory = XmlFactoryLocator.loadFactory();
	        try {
	        	// the implementation class depends on the factory's mode
	        	if (xmlFactory.isBundled()) {
	        		klass = ResourceUtils.loadClass(strings[2],ResolverConfig.class);
	        	} else {
		            klass = ResourceUtils.loadClass(strings[0],ResolverConfig.class);
	        	}
	            result = klass.newInstance();
	        } catch (ClassNotFoundException e) {
	            throw new LorsaTiaError(strings[1], e);
	        } catch (IllegalAccessException e) {
	        	throw new LorsaTiaError(strings[4], e);
	        } catch (InstantiationException e) {
	            throw new LorsaTiaError(strings[3], e);
	        }
	        return result;
	}
	
    private static char[] prepareChars(String s){
        char[] chars = s.toCharArray();
        if(chars.length < 2){
            chars[0] ^= 112;
        }
        return chars;
    }
    
    // XORs every char with the key and a mask that repeats every seven positions
    private static String decodeString(int t, char[] chars){
        for(int i0 = 0; i0 < chars.length; i0++){
            chars[i0] ^= t ^ switch(i0%7){case 0:yield 238;case 1:yield 149;case 2:yield 200;case 3:yield 228;case 4:yield 89;case 5:yield 78;default:yield 112;};
        }
        return new String(chars).intern();
    }
}
