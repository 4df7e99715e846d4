/*
 * Callbacks that XmlParser makes, in document order, for each tag and text run.
 */
package xml.stream;

import java.util.Hashtable;

public interface ParserHandler {
	public void onStartTag(String name, Hashtable attributes);
	public void onText(String text);
	public void onEndTag(String name);
}
