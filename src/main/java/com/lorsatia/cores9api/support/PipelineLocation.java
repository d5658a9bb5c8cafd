package com.lorsatia.cores9api.support;

import com.lorsatia.core.PipelineIOIdentifier;
import com.lorsatia.cores9api.FilterStep;
import com.lorsatia.cores9api.PipelineLocationEntry;

import java.util.NoSuchElementException;

public class PipelineLocation implements PipelineLocationEntry {

    final PipelineLocationEntry parent;
    final int position;
    final String name, source;
    int cachedDepth = -1;
    String cachedString;
    public static PipelineLocationEntry inputAEntry, inputBEntry, resultEntry;

    private final static String[] messages;
    
    public static PipelineLocationEntry forIdentifier (PipelineIOIdentifier id) {
        if (id == null) {
            return null;
        } else switch (id) {
        case INPUT_A:
            return inputAEntry;
        case INPUT_B:
            return inputBEntry;
        case RESULT:
            return resultEntry;
        default:
            throw new IllegalArgumentException(messages[1] + id);
        }
    }

    public PipelineLocation(PipelineLocationEntry previous, int pos, FilterStep fs) {
        parent = previous;
        position = pos;
        name = fs.getStepName();
        source = fs.getStepSource();
    }
    
    public PipelineLocation(PipelineLocationEntry previous, int pos, String name, String source) {
        parent = previous;
        position = pos;
        this.name = name;
        this.source = source;
    }

    private PipelineLocation(PipelineIOIdentifier id) {
        parent = null;
        position = 0;
        name = id.toString();
        source = null;   
    }
    
    @Override
    public PipelineLocationEntry getParent() {
        return parent;
    }
    
    @Override
    public int getPosition() throws NoSuchElementException {
        if (parent == null) {
            throw new NoSuchElementException(messages[0]);
        }
        return position;
    }
    
    @Override
    public int getDepth() {
        if (cachedDepth  < 0) {
            cachedDepth = parent == null ? 1 : parent.getDepth() + 1;
        }
        return cachedDepth;
    }
    
    @Override
    public String getName() {
        return name;
    }
    
    @Override
    public String toString() {
        if (cachedString == null) {
            if (parent == null) {
                cachedString = name;
            } else {
                cachedString =  parent.toString()
                    + "/" + position + ":"
                        +name;
            }
        }
        return cachedString;
    }
    
    @Override
    public String getSource() {
        return source;
    }

    private static char[] decodeChars(String charString) {
        char[] decodeChars = charString.toCharArray();
        if (decodeChars.length < 2) {
            decodeChars[0] ^= 0xc5;
        }
        return decodeChars;
    }

    private static String decodeString(int seed, char[] decode) {
        char[] decodeChars = decode;
        for (int i = 0; i < decodeChars.length; i++) {
            char c = decodeChars[i];
            switch (i % 7) {
            case 0:
                c ^= seed ^ 230;
                break;
            case 1:
                c ^= seed ^ 82;
                break;
            case 2:
                c ^= seed ^ 114;
                break;
            case 3:
                c ^= seed ^ 42;
                break;
            case 4:
                c ^= seed ^ 161;
                break;
            case 5:
                c ^= seed ^ 80;
                break;
            default:
                c ^= seed ^ 197;
                break;
            }
            decodeChars[i] = c;
        }
        return new String(decodeChars).intern();
    }

    static {
        // each encoded message is preceded by its length, the first length is fixed
        String[] decoded = new String[2];
        int count = 0;
        String packed = "\u00c8\u001di*\u00be\u0012\u00c6\u00ecKx)\u00eeO\u00c3\u00f9Xq,\u00a0Z\u008a\u00e5R~$\u00baV\u00c5\u00e7\u001du$\u00bd\u001f\u00c4\u00e6\u001dm*\u00bdV\u00de\u00e0Rsk*\u00dcSv+\u00a1H\u00c4\u00a9Mt5\u00abS\u00c3\u00e7X=,\u00a0O\u00df\u00fd\u0012r0\u00baO\u00df\u00fd\u001dt!\u00abQ\u00de\u00e0[t \u00bc\u0005\u008a";
        int length = packed.length();
        char partLength = '.';
        int start = -1;
        while (true) {
            start++;
            decoded[count++] = decodeString(111, decodeChars(packed.substring(start, start + partLength)));
            if ((start += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(start);
        }
        messages = decoded;
        inputAEntry = new PipelineLocation(PipelineIOIdentifier.INPUT_A);
        inputBEntry = new PipelineLocation(PipelineIOIdentifier.INPUT_B);
        resultEntry = new PipelineLocation(PipelineIOIdentifier.RESULT);
    }

}
