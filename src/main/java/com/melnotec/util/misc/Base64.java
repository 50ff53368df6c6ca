/*
 * Converts bytes to Base64 text and back: encode packs each group of up to three bytes into 24
 * bits and writes four characters, with '=' standing in for absent bytes, while decode maps each
 * character through a reverse table built at class load and emits a byte whenever eight bits are
 * pending.
 */
package com.melnotec.util.misc;

/**
 * Encode/decode base64 data as defined,RFC 1521
 *
 * @see Encryptor 
 */
public class Base64 {

    private static char[] S_BASE_64_CHAR = ("ABCDEFGHIJKLMNOP" +
			"QRSTUVWXYZabcdef" +
			"ghijklmnopqrstuv" +
			"wxyz0123456789+/" +
			"=").toCharArray();
    /**
     * Reverse lookup indexed by a character's low byte; -1 marks characters outside the alphabet,
     * such as '=', which decode skips.
     */
    private static byte[] S_BASE_64_BYTE = new byte[256];

    static {
	for (int i = 0; i < 256; ++i)
	    S_BASE_64_BYTE[i] = -1;
	for (int i = 'A'; i <= 'Z'; ++i)
	    S_BASE_64_BYTE[i] = (byte) (i - 'A');
	for (int i = 'a'; i <= 'z'; ++i)
	    S_BASE_64_BYTE[i] = (byte) (26 + i - 'a');
	for (int i = '0'; i <= '9'; ++i)
	    S_BASE_64_BYTE[i] = (byte) (52 + i - '0');
	S_BASE_64_BYTE['+'] = 62;
	S_BASE_64_BYTE['/'] = 63;
    }

	/**
	 * Encode using BASE64 encoder.
	 * @param buf byte[] the input byte array
	 * @return char[] encoded char array
	 */
    public static char[] encode(byte[] buf) {

	// Four characters for each started group of three bytes, e.g. 4 bytes give (4+2)/3*4 = 8.
	char[] dest = new char[(buf.length + 2) / 3 * 4];
	int src_ndx = 0;
	int dest_ndx = 0;
	while (src_ndx < buf.length) {
	    boolean hasThird = false;
	    boolean hasSecond = false;
	    int bits = (((int) buf[src_ndx]) & 255) << 8;
	    if (src_ndx + 1 < buf.length) {
		bits |= ((int) buf[src_ndx + 1]) & 255;
		hasSecond = true;
	    }
	    bits <<= 8;
	    if (src_ndx + 2 < buf.length) {
		bits |= ((int) buf[src_ndx + 2]) & 255;
		hasThird = true;
	    }

	    // 000000 111111 222222 333333
	    dest[dest_ndx + 3] = S_BASE_64_CHAR[hasThird ? (bits & 63) : 64];
	    bits >>= 6;
	    dest[dest_ndx + 2] = S_BASE_64_CHAR[hasSecond ? (bits & 63) : 64];
	    bits >>= 6;
	    dest[dest_ndx + 1] = S_BASE_64_CHAR[bits & 63];
	    dest[dest_ndx] = S_BASE_64_CHAR[(bits >> 6) & 63];
	    src_ndx += 3;
	    dest_ndx += 4;
	}

	return dest;
    }

	/**
	 * Decode using BASE64 decoder.
	 * @param buf char[] the input char array
	 * @return byte[] decoded byte array
	 */
    public static byte[] decode(char[] buf) {


	// Three bytes per four characters, less one per trailing '=', e.g. TQ== gives 3-2 = 1.
	int dest_len = (buf.length + 3) / 4 * 3;
	if (buf.length > 0 && buf[buf.length - 1] == '=')
	    --dest_len;
	if (buf.length > 1 && buf[buf.length - 2] == '=')
	    --dest_len;
	byte[] dest = new byte[dest_len];
	// state counts the pending bits, old_state holds them
	int state = 0;
	int old_state = 0;
	int dest_ndx = 0;
	for (int src_ndx = 0; src_ndx < buf.length; ++src_ndx) {
	    int code = (int) S_BASE_64_BYTE[buf[src_ndx] & 0xff];
	    if (code >= 0) {
		state += 6;
		old_state <<= 6;
		old_state |= code;
		if (state >= 8) {
		    state -= 8;
		    int out = (old_state >> state) & 0xff;
		    dest[dest_ndx++] = (byte) out;
		}
	    }
	}

	// Unpadded TQ expects 3 bytes but yields 1, so it ends here.
	if (dest_ndx != dest.length)
	    throw new Error("miscalculated data length!");
	return dest;
    }


}
