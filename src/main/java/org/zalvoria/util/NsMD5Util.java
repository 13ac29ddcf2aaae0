/*
 * MD5 helpers. calculateFileByMD5 reads a file in 2 KB chunks into the digest and renders it as 32
 * uppercase hex characters. md5 hashes a string's UTF-8 bytes into 32 lowercase hex characters.
 */
package org.zalvoria.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public final class NsMD5Util {
	
	/**
     * 计算文件的MD5
     */
    public static String calculateFileByMD5(String path) {

    	// The result stays null if the file cannot be opened or read.
    	String md5 = null;
        
        try {
        	byte[] buf = new byte[2048];
            InputStream in = new FileInputStream(path);
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            
            int len = 0;
            while((len = in.read(buf)) > 0) {
            	md5Digest.update(buf, 0, len);
            }
            in.close();
            md5 = toHexString(md5Digest.digest());
        } catch (Exception  e) {
        	e.printStackTrace();
        }
        
        return md5;
    }
	
	private static char[] HEX_DIGITS = new char[] {
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E','F'
	};
	
	public static String md5(String word) {
		// On failure the word itself is returned unhashed, so a null word gives null.
		String result = word;
		try{
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(word.getBytes("UTF-8"));
			byte b[] = md5.digest();
			StringBuffer md5code = new StringBuffer();
			for(int j = 0; j < b.length; j ++) {
				// Single-digit bytes are padded: 0x0A renders as "a", so "0a" is written.
				if(java.lang.Integer.toHexString(0xFF & b[j]).length() == 1) {
					md5code.append("0").append(java.lang.Integer.toHexString(0xFF & b[j]));
				}else{
					md5code.append(java.lang.Integer.toHexString(0xFF & b[j]));
				}
			}
			result = md5code.toString();
		}catch(Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String toHexString(byte[] b) {  
		StringBuilder sb = new StringBuilder(b.length * 2);
		for(int i = 0; i < b.length; i ++) {
			// The high nibble is written before the low one: byte -1 (0xFF) gives index 15 twice,
			// written "FF".
			sb.append(HEX_DIGITS[(b[i] & 0xf0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}
	
}
