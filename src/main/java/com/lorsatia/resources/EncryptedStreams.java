package com.lorsatia.resources;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedStreams {
    public final static String encryptedExtension;
    private static byte[] keyBytes;
	private static final String[] strings;

	// Each packed string is a run of segments; every segment after the first is preceded by its length.
	static {
	    String[] decoded = new String[6];
	    int count = 0;
	    String packed = "eP\u00bf\u0002\u00c8\u0085\u0018\u0005\\\u00ed\u0008\u00cd\u00926kP\u00a4\u000b\u00d0\u0094,kR\u00a1\u001c\u00d7\u00837?[\u00a0\u0003\u000fv\u009e\u0016\u0005\\\u00ed\u0008\u00cd\u00926kP\u00a4\u000b\u00d0\u0094,kC\u00ac\u001f\u00dc\u00980,";
	    int end = packed.length();
	    int segmentLength = 6;
	    int pos = 0;
	    while (true) {
	        decoded[count++] = decodeString(74, prepareChars(packed.substring(pos, pos + segmentLength)));
	        pos += segmentLength;
	        if (pos >= end) {
	            break;
	        }
	        segmentLength = packed.charAt(pos);
	        pos++;
	    }
	    packed = "\u0096\u00ef\u0007\u00cdd+\u0085\u00fd\u00fa\u001f\u00a1r]\u0097\u00b3\u00ce0\u008bO\u000f\u0012\u009b\u00c4\"\u0083M\u0001\u00a3\u00f2\u00c9=\u0092I\r\u00b5\u00f2\u00c11\u009b";
	    end = packed.length();
	    segmentLength = 20;
	    pos = 0;
	    while (true) {
	        decoded[count++] = decodeString(211, prepareChars(packed.substring(pos, pos + segmentLength)));
	        pos += segmentLength;
	        if (pos >= end) {
	            break;
	        }
	        segmentLength = packed.charAt(pos);
	        pos++;
	    }
	    strings = decoded;
	    encryptedExtension = strings[0];
	    keyBytes = new byte[]{};
	}
    
	private static synchronized Cipher createCipher(int mode) throws GeneralSecurityException {
	    // the stored key is masked until its first use
	    if (keyBytes[14] == 'm') {
	        for (int i=0; i<keyBytes.length; ++i) {
	            keyBytes[i] ^= (byte) 0x35;
	        }
	    }
		SecretKeySpec key = new SecretKeySpec(keyBytes, 5, 8, strings[2]);
		try {
            Cipher cipher = Cipher.getInstance(strings[4]);
            cipher.init(mode, key);
            return cipher;
        } catch (NoSuchAlgorithmException e) {
            throw new GeneralSecurityException(strings[1]);
        } catch (NoSuchPaddingException e) {
            throw new GeneralSecurityException(strings[3]);
        } catch (InvalidKeyException e) {
            throw new GeneralSecurityException(strings[5]);
        }
	}

	public static InputStream decryptStream(InputStream in) throws GeneralSecurityException,
			IOException {
		return new CipherInputStream(in, createCipher(Cipher.DECRYPT_MODE));
	}

	public static OutputStream encryptStream(OutputStream out) throws GeneralSecurityException,
			IOException {
		return new CipherOutputStream(out, createCipher(Cipher.ENCRYPT_MODE));
	}

	public static InputStream openDecryptedFile(final File file) throws GeneralSecurityException,
			IOException {
		InputStream result = new BufferedInputStream(new FileInputStream(file));
		if (file.getName().endsWith(encryptedExtension)) {
			result = decryptStream(result);
		}
		return result;
	}

	public static InputStream openDecryptedUrl(final URL url) throws GeneralSecurityException,
			IOException {
		InputStream result = new BufferedInputStream(url.openStream());
		if(url.toExternalForm().endsWith(encryptedExtension)) {
		    result = decryptStream(result);
		}
		return result;
	}
	
	private static char[] prepareChars(String s){
	    char[] chars = s.toCharArray();
	    if(chars.length < 2){
	        chars[0] ^= 20;
	    }
	    return chars;
	}
	
	// XORs every char with the key and a mask that repeats every seven positions
	private static String decodeString(int t, char[] chars){
	    for(int i0 = 0; i0 < chars.length; i0++){
	        chars[i0] ^= t ^ switch(i0%7){case 0:yield 1;case 1:yield 121;case 2:yield 135;case 3:yield 49;case 4:yield 242;case 5:yield 187;default:yield 20;};
	    }        
	    return new String(chars).intern();
	}

}
