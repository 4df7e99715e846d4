package xml.stream;

public class XmlUtils {

	// Escapes XML special characters and writes non-ASCII characters as UTF-8 byte values
	public static String escape(String original)
	{
		// Each non-ASCII character becomes one char per UTF-8 byte. For example, 'é' (0xE9)
		// becomes 0xC3 0xA9.
		StringBuffer sb = new StringBuffer();
		int ch;

		for(int i = 0; i < original.length(); i++) {
			ch = original.charAt(i);

			/* ASCII Characters */
			if(ch < 128) {
				if(ch == '<') sb.append("&lt;");
				else if(ch == '>') sb.append("&gt;");
				else if(ch == '"') sb.append("&quot;");
				else if(ch == '&') sb.append("&amp;");
				else if(ch == '\'') sb.append("&apos;");
				else sb.append((char) ch);
			}

			/* 2 Byte */
			else if(ch < 2048) {
				sb.append((char)((ch >> 6) | 0xC0));
				sb.append((char)((ch & 0x3F) | 0x80));
			}

			/* 3 Byte */
			else if(ch < 0xD800 || ch > 0xDBFF) {
				sb.append((char)((ch >> 12) | 0xE0));
				sb.append((char)((ch >> 6 & 0x3F) | 0x80));
				sb.append((char)((ch & 0x3F) | 0x80));
			}

			 /* 4 Byte */
			else {
				// A surrogate pair is one character beyond 16 bits
				ch = ((ch - 0xD7C0) << 10) | (original.charAt(++i) & 0x3FF);
				sb.append((char)((ch >> 18) | 0xF0));
				sb.append((char)((ch >> 12 & 0x3F) | 0x80));
				sb.append((char)((ch >> 6 & 0x3F) | 0x80));
				sb.append((char)((ch & 0x3F) | 0x80));
			}
		}

		return sb.toString();
	}

	// Decodes UTF-8 byte values and resolves the predefined XML entities
	public static String unescape(String original)
	{
		// Combines chars holding UTF-8 byte values, so 0xC3 0xA9 gives 0xE9. It then resolves &lt;
		// &gt; &quot; &amp; &apos;, and any other entity becomes '?'.
		StringBuffer sb = new StringBuffer();
		StringBuffer entity = new StringBuffer();
		char ch;
		char result = 0;
		boolean in_entity = false;
		int code_point = 0;
		int num_bytes = 0;

		for (int i = 0; i < original.length(); i++)
		{
			ch = original.charAt(i) ;
			result = 0;

			/* Check for bits 10xx xxxx */
			if ((ch & 0xC0) == 0x80) {
				// Each continuation byte adds six bits; the character is complete when num_bytes
				// reaches zero.
				code_point = code_point << 6;
				code_point = code_point | (ch & 0x3F);
				num_bytes--;

				// A character beyond 16 bits becomes a surrogate pair
				if (num_bytes == 0 && code_point > 0xFFFF) {
					sb.append((char)(0xD7C0 + (code_point >> 10)));
					result = (char)(0xDC00 | (code_point & 0x3FF));
				}
				else if (num_bytes == 0)
					result = (char)code_point;
			}

			/* Check for bits 0xxx xxxx */
			else if ((ch & 0x80) == 0) {
				result = ch;
			}

			/* Check for bits 110x xxxx */
			else if ((ch & 0xE0) == 0xC0) {
				code_point = ch & 0x1F;
				num_bytes = 1;
			}

			/* Check for bits 1110 xxxx */
			else if ((ch & 0xF0) == 0xE0) {
				code_point = ch & 0x0F;
				num_bytes = 2;
			}

			/* Check for bits 1111 0xxx */
			else if ((ch & 0xF8) == 0xF0) {
				code_point = ch & 0x07;
				num_bytes = 3;
			}

			/* Check for bits 1111 10xx */
			else if ((ch & 0xFC) == 0xF8) {
				code_point = ch & 0x03;
				num_bytes = 4;
			}

			/* Check for bits 1111 11xx */
			else {
				code_point = ch & 0x01;
				num_bytes = 5;
			}

			/* If this is a valid character */
			if (result != 0) {
				// Characters after '&' are collected until ';'. If no ';' follows, they never
				// reach the output.
				if(result == '&') {
					// Inside an entity
					in_entity = true;
				}
				else if(result == ';' && in_entity) {
					// End of entity
					in_entity = false;

					// Check entities
					if(entity.toString().equals("lt"))
						sb.append('<');
					else if(entity.toString().equals("gt"))
						sb.append('>');
					else if(entity.toString().equals("quot"))
						sb.append('\"');
					else if(entity.toString().equals("amp"))
						sb.append('&');
					else if(entity.toString().equals("apos"))
						sb.append('\'');
					else // Illegal entity, replace
						sb.append('?');

					// Reset entity value
					entity.delete(0, entity.length());
				}
				else {
					// Add to entity mask
					if(in_entity)
						entity.append(result);

					// Add to string mask
					if(!in_entity)
						sb.append(result);
				}
			}
		}

		return sb.toString();

	}
}
