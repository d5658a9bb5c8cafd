package com.lorsatia.api;

/**
 * CPUCountException is raised when a number of CPUS larger than the supported number is detected
 */

public class CPUCountException extends LicenseException {
	
	private static final long serialVersionUID = 1L;
    
	private static final int errorCode4 = 11;
	
	private final int currentCpuCount;
	private final int cpuLimit;
	
	private static String buildMessage(int currentCpuCount, int cpuLimit){
	    StringBuilder sb = new StringBuilder();
	    sb.append(messages[0]).append(currentCpuCount).append(messages[1]).append(cpuLimit).append(".");
	    return sb.toString();
	}
	
	/**
	 * @param currentCpuCount the number of CPUs detected
	 * @param cpuLimit the number of CPUs supported. The limit
	 */
	public CPUCountException(int currentCpuCount, int cpuLimit) {
		super(buildMessage(currentCpuCount, cpuLimit), errorCode4, FailureSeverity.FATAL_ERROR);
		
		this.currentCpuCount=currentCpuCount;
		this.cpuLimit=cpuLimit;
	}
	
	/**
	 * The current number of CPUs detected
	 *
	 * @return the number of CPUs
	 */
	public int getCurrentCpuCount() {
		return currentCpuCount;
	}

	/**
	 * The limit exceeded
	 *
	 * @return the number of CPUs supported by the license
	 */
	public int getCpuLimit() {
		return cpuLimit;
	}
    
    private static final String[] messages;
    
    // Each chunk of the encoded string is prefixed by the length of the next chunk.
    static {
            String[] decoded = new String[2];
            int index = 0;
            String xorString_str = ":[cqK\u00c5\u0002\u000b]e4\u0007\u00c8\u000e\u000b@&?H\u00d8A\u000f_j>P\u008c\u0015\u0006V&?R\u00c1\u0003\u000bA&>A\u008c\u0011\u001c\\e4T\u00df\u000e\u001c@&8I\u008c\u0014\u001dV(qw\u00de\u000e\rVu\"H\u00de\u0012NRp0N\u00c0\u0000\u000c_cqS\u00c3A\u001a[o\"\u0007\u00e6\u0000\u0018R&#R\u00c2\u0015\u0007^cqI\u00c3\u0016T\u0013\u0017U\u0013j8D\u00c9\u000f\u001dVbqW\u00de\u000e\rVu\"H\u00de\u0012T\u0013";
            int xorString_len = ":[cqK\u00c5\u0002\u000b]e4\u0007\u00c8\u000e\u000b@&?H\u00d8A\u000f_j>P\u008c\u0015\u0006V&?R\u00c1\u0003\u000bA&>A\u008c\u0011\u001c\\e4T\u00df\u000e\u001c@&8I\u008c\u0014\u001dV(qw\u00de\u000e\rVu\"H\u00de\u0012NRp0N\u00c0\u0000\u000c_cqS\u00c3A\u001a[o\"\u0007\u00e6\u0000\u0018R&#R\u00c2\u0015\u0007^cqI\u00c3\u0016T\u0013\u0017U\u0013j8D\u00c9\u000f\u001dVbqW\u00de\u000e\rVu\"H\u00de\u0012T\u0013".length();
            char xorString_chunk = 'k';
            int xorString_pos = -1;
            while (true) {
                xorString_pos++;
                String xorString_xor = xorDecode(223, toXorChars(xorString_str.substring(xorString_pos, xorString_pos + xorString_chunk)));
                decoded[index++] = xorString_xor;
                if ((xorString_pos += xorString_chunk) >= xorString_len) {
                    break;
                }
                xorString_chunk = xorString_str.charAt(xorString_pos);
            }
            messages = decoded;
        }
    
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0xbe;
        }
        return chars;
    }
    
    private static String xorDecode(int key, char[] chars) {
            int len = chars.length;
            int i = 0;
            
            while (i < len) {
                int j = i % 7;
                int xorMask;
                
                switch (j) {
                    case 0:  xorMask = 0xb1; break;
                    case 1:  xorMask = 0xec; break;
                    case 2:  xorMask = 0xd9; break;
                    case 3:  xorMask = 0x8e; break;
                    case 4:  xorMask = 0xf8; break;
                    case 5:  xorMask = 0x73; break;
                    default: xorMask = 0xbe; break;
                }
                
                chars[i] ^= key ^ xorMask;
                
                ++i;
            }
            
            String res = new String(chars);
            return res.intern();
        }
}
