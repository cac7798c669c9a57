package service.jujutec.jucanbao.util;

import java.io.UnsupportedEncodingException;

public class ByteUtil {

	/**
	 * The 8 bytes a DES key or IV needs: the first 8 UTF-8 bytes of str, padded with zeros when
	 * str is shorter.
	 */
	public static byte[] getKeyByStr(String str) {
		byte[] key = new byte[8];
		try {
			byte[] bytes = str.getBytes("UTF-8");
			System.arraycopy(bytes, 0, key, 0, Math.min(bytes.length, key.length));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return key;
	}
}
