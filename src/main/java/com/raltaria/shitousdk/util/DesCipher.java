/*
 * Encrypts text with DES under a key derived from a fixed class-level string and returns the
 * ciphertext as lowercase hex. The public constructor delegates to the private one, which builds
 * an encrypting and a decrypting Cipher from the same key. Only the encrypting one is used by
 * encrypt.
 */
package com.raltaria.shitousdk.util;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * des encrypt and decrypte
 */
public final class DesCipher {
	   private Cipher encryptCipher = null;   // 加密器   
	   private Cipher decryptCipher = null;   // 解密器   
	   private static String key="DES_KEY_PLACEHOLDER";
	   public DesCipher()  
			    throws InvalidKeyException,NoSuchAlgorithmException, NoSuchPaddingException  
			  {  
			    this(key);  
			  }  
		   
		   private DesCipher(String strKey)  
			    throws InvalidKeyException,NoSuchAlgorithmException, NoSuchPaddingException  
			  {  
			    // Derive an 8-byte DES key   
			    Key key = makeKey(strKey.getBytes());  
			    // Asking for plain DES leaves the mode and padding to the provider's defaults.
			    encryptCipher = javax.crypto.Cipher.getInstance("DES");  
			    encryptCipher.init(Cipher.ENCRYPT_MODE, key);   
			    decryptCipher = javax.crypto.Cipher.getInstance("DES");  
			    decryptCipher.init(Cipher.DECRYPT_MODE, key);  
			  }   		   
		   private static Key makeKey(byte[] keybase)  
			  {  
			    // Copies at most the first eight bytes of keybase; a shorter source leaves the
			    // remaining bytes zero, and anything past byte eight is ignored.
			    byte[] keyBytes = new byte[8];  
			    for (int i = 0; (i < keybase.length && i < keyBytes.length); i++)  
			    {  
			      keyBytes[i] = keybase[i];  
			    }
			    return new SecretKeySpec(keyBytes,"DES");  
			  }   
		   public final String encrypt(String str) throws BadPaddingException, IllegalBlockSizeException  
		  {  
		    // Encode the string into bytes   
		    byte bc[] = str.getBytes();  
		    // Encrypt   
		    byte[] enc = this.encryptCipher.doFinal(bc);  
		    // Encode bytes as hex to get a string   
		    int j = enc.length;  
		    // Each ciphertext byte becomes two hex digits, so the output is twice the ciphertext
		    // length.
		    StringBuffer strBuf = new StringBuffer(j * 2);  
		    for (int i = 0; i < j; i++)  
		    {  
		      int k = enc[i];  
		      // Adding 256 maps a negative byte into 0 through 255; for example, -5 becomes 251,
		      // printed as fb.
		      while (k < 0)  
		        k += 256;  
		      // Values under 16 get a leading zero, so 10 prints as 0a and not as a.
		      if (k < 16)  
		        strBuf.append("0");  
		      strBuf.append(Integer.toString(k, 16));  
		    }
		    return strBuf.toString();  
		  }   

}
