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
	    String packed = "";
	    int end = packed.length();
	    int segmentLength = 20;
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
	    packed = "";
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
	        Object result = null;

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
	        return (ResolverConfig) result;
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
