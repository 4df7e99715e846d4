/*
 * Splits a character stream into tags and text with a small state machine and reports them to a
 * ParserHandler. parse reads one char at a time into a buffer. A '<' flushes buffered text and
 * enters tag state, and a '>' hands the buffered tag body to emitElement and enters text state.
 * emitElement takes the tag name and uses parseAttributes for the rest. With escaping on, names,
 * attribute values and text go through XmlUtils.unescape first. parse runs until end of input, a
 * read error or stop.
 */
package xml.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class XmlParser {

	private static final int TAG_OPEN	= '<';
	private static final int TAG_CLOSE	= '>';

	private static final int STATE_TEXT = 0;
	private static final int STATE_TAG	= 1;
	private static final int STATE_NONE = -1;

	private ParserHandler handler;

	/**
	 * Stays STATE_NONE until the first '>', so text before any tag is never emitted.
	 */
	private int state;
	private boolean running = true;

	public boolean escaping;

	public XmlParser(ParserHandler handler)
	{
		this(handler, true);
	}

	public XmlParser(ParserHandler handler, boolean escaping)
	{
		this.escaping = escaping;
		this.handler = handler;
		state = STATE_NONE;
	}

	private boolean isWhitespace(char c)
	{
		if(c == ' ' || c == '\t' || c == '\r' || c == '\n')
			return true;
		return false;
	}

	public void stop()
	{
		state = STATE_NONE;
		running = false;
	}

	public void parse(Reader reader)
	{
		StringBuffer sb = new StringBuffer();
		running = true;
		while (running)
		{
			try {
				int read = reader.read();
				if (read == -1)
					stop();
				else if (read == TAG_OPEN) {
					// Text is only emitted when the next '<' arrives, so text after the last tag
					// is not reported.
					if (sb.length() > 0) {
						if (state == STATE_TEXT)
							emitText(sb.toString());
						sb.delete(0, sb.length());
					}
					state = STATE_TAG;
				}
				else if (read == TAG_CLOSE) {
					if (state == STATE_TAG)
						emitElement(sb.toString());
					sb.delete(0, sb.length());
					state = STATE_TEXT;
				}
				else sb.append((char) read);
			}
			catch (IOException ioe) { stop(); }
		}
	}

	public void parse(InputStream is) throws UnsupportedEncodingException
	{
		// One char per byte, whatever the platform's default: XmlUtils.unescape decodes the UTF-8
		parse(new InputStreamReader(is, "ISO-8859-1"));
	}

	private void emitText(String text)
	{
		if (escaping)
			handler.onText(XmlUtils.unescape(text));
		else handler.onText(text);
	}

	/**
	 * Example: the body "a x='1'/" is a self-closing tag. start stays 0, end drops the slash, the
	 * name is "a" and the attributes are {x=1}, so both onStartTag and onEndTag fire. The body
	 * "/a" fires only onEndTag.
	 */
	private void emitElement(String elementString)
	{
		boolean open = true;
		boolean close = false;
		Hashtable attributes = null;

		// Skip processing instructions such as "<?xml version="1.0" ?>"
		if (elementString.startsWith("?")) return;

		// Determine the element type
		int start = 0;
		int end = elementString.length();
		if (elementString.startsWith("/")) {
			open = false;
			start++;
		}
		if (elementString.endsWith("/")) {
			close = true;
			end--;
		}
		elementString = elementString.substring(start, end);

		// Determine tag name
		int name_end = 0;
		while (name_end < elementString.length()
			&& !isWhitespace(elementString.charAt(name_end))) name_end++;
		// Tag names are lowercased, so handlers see "item" for <Item>.
		String tagName = elementString.substring(0, name_end).toLowerCase();

		// Determine any attributes
		if (name_end != elementString.length())  {
			// Skips the one whitespace char that ended the name. attributes stays null when the
			// tag has no whitespace.
			elementString = elementString.substring(name_end + 1);
			attributes = parseAttributes(elementString);
		}

		// Emit values
		if (escaping) {
			if (open) {
				handler.onStartTag(XmlUtils.unescape(tagName), attributes);
			}
			if (close || !open) {
				handler.onEndTag(XmlUtils.unescape(tagName));
			}
		}
		else {
			if (open) {
				handler.onStartTag(tagName, attributes);
			}
			if (close || !open) {
				handler.onEndTag(tagName);
			}

		}

	}

	/**
	 * Example for "id='7' lang=en": the name is "id", and the quote sets the terminator, so "7" is
	 * read up to the closing quote. Next comes "lang", whose unquoted value starts with 'e' and
	 * runs to whitespace or the end, giving "en". A name with no '=' after it ends the scan.
	 */
	private Hashtable parseAttributes(String attributes)
	{
		Hashtable attributeTable = new Hashtable();
		char c;
		String name = "";
		String value = "";
		int pos = 0;

		int length = attributes.length();
		while (pos < length) {
			StringBuffer sb = new StringBuffer();

			// Read current character
			c = attributes.charAt(pos);

			// Eat whitespace
			while (isWhitespace(c) && ++pos < length)
				c = attributes.charAt(pos);

			// Only > and end-of-element are expected at this time
			if (c == '>' || pos == length) break;

			// Read in attribute name up to the '='
			while (c != '=' && pos < length) {
				sb.append(c);
				if (++pos < length)
					c = attributes.charAt(pos);
			}
			if (pos == length) break;
			name = sb.toString().trim();
			sb.delete(0, sb.length());

			// Eat the '=' and any succeeding whitespace
			c = attributes.charAt(++pos);
			while (isWhitespace(c) && pos < length)
				c = attributes.charAt(++pos);

			// Determine the quote type
			boolean has_quotes = false;
			char quote = 'n';
			if (c == '"') {
				has_quotes = true;
				quote = '"';
			}
			else if (c == '\'') {
				has_quotes = true;
				quote = '\'';
			}

			// For an unquoted value the first char is already in c and must be kept.
			if (!has_quotes)
				sb.append(c);

			// Read in attribute value, terminated by quote or if no quotes, whitespace
			pos++;
			while(pos < length) {
				c = attributes.charAt(pos++);
				if(
					(!has_quotes && isWhitespace(c))
						||
					(quote == '"' && c == '"')
						||
					(quote == '\'' && c == '\'')
				)
					break;
				sb.append(c);
			}
			value = sb.toString();
			if (escaping) {
				attributeTable.put(
					XmlUtils.unescape(name),
					XmlUtils.unescape(value)
				);
			} else {
				attributeTable.put(name, value);
			}
		}

		return attributeTable;

	}

}
