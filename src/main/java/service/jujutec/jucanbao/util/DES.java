/*
 * Encrypts and decrypts byte arrays with DES in CBC mode; both public methods build a fresh Cipher
 * through cipher and run doFinal on the whole input at once.
 */
package service.jujutec.jucanbao.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES in CBC mode with PKCS5 padding.
 */
public class DES {

	public byte[] encryptByDES(byte[] data, byte[] key, byte[] iv) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(data);
	}

	public byte[] decryptByDES(byte[] data, byte[] key, byte[] iv) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(data);
	}

	private Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		// DESKeySpec needs at least 8 key bytes and CBC needs an 8-byte IV, so the 8-byte arrays
		// from ByteUtil.getKeyByStr fit both.
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)),
				new IvParameterSpec(iv));
		return cipher;
	}
}
