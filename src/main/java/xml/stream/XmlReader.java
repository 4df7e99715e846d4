/*
 * Parses an input stream on its own thread and rebuilds each top-level element as an XmlElement
 * tree. It hands each tree to a PacketDispatcher, which delivers it on the dispatcher's thread.
 * The enclosing stream:stream tag is skipped, so each element directly inside it counts as top
 * level.
 */
package xml.stream;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;

public class XmlReader extends Thread implements ParserHandler {

	private XmlParser parser;
	private InputStream input;
	private PacketDispatcher dispatcher;
	private XmlElement current;

	public XmlReader(XmlListener listener)
	{
		dispatcher = new PacketDispatcher(listener);
	}

	public void startReading(InputStream input)
	{
		this.input = input;
		start();
	}

	public void run()
	{
		try {
			parser = new XmlParser(this);
			parser.parse(new DataInputStream(input));
			input.close();
			// A normal end of input also stops the dispatcher and calls onError with null.
			dispatcher.fail(null);
		}
		catch (Exception e){ dispatcher.fail(e); }
	}

	public void stopReading()
	{
		if (parser != null)
			parser.stop();
		dispatcher.stopDispatching();
	}

	public void setListener(XmlListener listener)
	{
		dispatcher.setListener(listener);
	}

	public void onStartTag(String name, Hashtable attributes)
	{
		if (!name.equals("stream:stream")) {
			// The parent link is set now, but the node joins the parent's children only at its end
			// tag.
			current = new XmlElement(name, current, attributes);
		}
	}

	public void onText(String text)
	{
		if (current != null) {
			current.addText(text);
		}
	}

	public void onEndTag(String name)
	{
		if (current == null) return;

		XmlElement parent = current.getParent();
		if (parent == null)
			dispatcher.enqueue(current);
		else
			parent.addChild(current);
		current = parent;
	}

}
