/*
 * A mutable XML tree node with a name, an optional attribute table, accumulated text, a child list
 * and a parent link. The attribute table, text buffer and child Vector start null and are created
 * on the first add. toString writes the node recursively as open tag, then all text, then each
 * child's string, then close tag, so the text comes before every child whatever order it was added
 * in.
 */
package xml.stream;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XmlElement {

	private String name;
	protected Vector children;
	protected StringBuffer text = null;
	protected XmlElement parent;
	protected Hashtable attributes;

	public XmlElement()
	{
		this("unknown", null, null);
	}

	public XmlElement(String name)
	{
		this(name, null, null);
	}

	public XmlElement(XmlElement parent)
	{
		this("unknown", parent, null);
	}

	public XmlElement(XmlElement parent, Hashtable attributes)
	{
		this("unknown", parent, attributes);
	}

	public XmlElement(String name, XmlElement parent, Hashtable attributes)
	{
		this.parent = parent;
		this.attributes = attributes;
		this.name = name;
	}

	/**
	 * Also points the child's parent link here. A node moved to a new parent keeps only the latest
	 * link and is not removed from the old parent's list.
	 */
	public void addChild(XmlElement child)
	{
		if (children == null)
			children = new Vector();
		children.addElement(child);
		child.setParent(this);
	}

	public void setParent(XmlElement parent)
	{
		this.parent = parent;
	}

	public void addText(String text)
	{
		if (this.text == null)
			this.text = new StringBuffer();
		this.text.append(text);
	}

	public XmlElement getParent()
	{
		return this.parent;
	}

	/**
	 * getBytes without an argument encodes with the platform default charset.
	 */
	public byte[] toBytes()
	{
		return this.toString().getBytes();
	}

	public String getText()
	{
		if (text != null)
			return text.toString();
		return null;
	}

	public String getAttribute(String key)
	{
		if (attributes == null) return null;
		return (String) attributes.get(key);
	}


	public void setAttribute(String attribute, String value)
	{
		if (attribute == null || value == null)
			return;

		if (attributes == null)
			attributes = new Hashtable();

		attributes.put(attribute, value);
	}

	public Vector getChildren()
	{
		return children;
	}

	/**
	 * Returns the first child whose name equals the given one, or null. children must already have
	 * been created by addChild.
	 */
	public XmlElement getChild(String name)
	{
		XmlElement child;
		for (Enumeration e = children.elements(); e.hasMoreElements(); ) {
			child = (XmlElement) e.nextElement();
			if (child.getName().equals(name))
				return child;
		}
		return null;
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer(this.openTag());

		if (text != null)
			sb.append(text.toString());

		if (children != null) {
			for (Enumeration e = children.elements(); e.hasMoreElements(); )
				sb.append(((XmlElement) e.nextElement()).toString());
		}

		sb.append(closeTag());

		return sb.toString();
	}

	/**
	 * Writes each pair as key="value" with a leading space. Pairs come in the Hashtable's own
	 * unspecified order, and values are written as stored.
	 */
	protected void appendAttributes(StringBuffer sb)
	{
		Enumeration e = attributes.keys();
		while (e.hasMoreElements()) {
			String key = (String) e.nextElement();
			String value = (String) attributes.get(key);
			sb.append(' ');
			sb.append(key);
			sb.append("=\"");
			sb.append(value);
			sb.append('"');
		}
	}

	public String openTag()
	{
		StringBuffer sb = new StringBuffer("<");
		sb.append(getName());

		// Append any attributes
		if(attributes != null)
			appendAttributes(sb);

		sb.append('>');
		return sb.toString();
	}

	public String closeTag()
	{
		StringBuffer sb = new StringBuffer("</");
		sb.append(getName());
		sb.append('>');
		return sb.toString();
	}


	public String getName()
	{
		return name;
	}
}
