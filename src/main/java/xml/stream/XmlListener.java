/*
 * Receives each complete top-level element, and onError when reading ends.
 */
package xml.stream;

public interface XmlListener {
	public void onElement(XmlElement element);
	public void onError(Exception ex);
}
