package com.df.global;

/**
 * Drops emoji before text is read aloud: every character outside the BMP (surrogate pairs) and the
 * BMP symbol blocks emoji use (arrows and technical signs, misc symbols, dingbats, variation
 * selectors, the joiner and the keycap mark).
 */
public class EmojiFilter {
	public static String filterEmoji(String source) {
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!Character.isSurrogate(c) && !(c >= 0x2190 && c <= 0x21FF)
					&& !(c >= 0x2300 && c <= 0x23FF) && !(c >= 0x2600 && c <= 0x27BF)
					&& !(c >= 0x2B00 && c <= 0x2BFF) && !(c >= 0xFE00 && c <= 0xFE0F)
					&& c != 0x200D && c != 0x20E3) {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
