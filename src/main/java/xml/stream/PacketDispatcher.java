/*
 * Hands parsed top-level elements from a producer thread to an XmlListener on a thread of its own,
 * which each constructor starts at once. enqueue appends to a Vector and run removes the oldest
 * first, so onElement sees elements in enqueue order.
 */
package xml.stream;

import java.util.Vector;

public class PacketDispatcher extends Thread
{
	private Vector queue;
	private XmlListener listener;
	private boolean running;

	public PacketDispatcher()
	{
		listener = null;
		queue = new Vector();
		start();
	}

	public PacketDispatcher(XmlListener listener)
	{
		this.listener = listener;
		queue = new Vector();
		start();
	}

	public void setListener(XmlListener listener)
	{
		this.listener = listener;
	}

	public void run()
	{
		running = true;
		while (running) {
			// Polls every 100 ms until an element arrives or dispatching stops; interrupts are ignored.
			while (running && queue.size() == 0) {
				try {
					Thread.sleep(100);
				}
				catch (InterruptedException ie) {}
			}
			if (!running)
				break;
			XmlElement root = (XmlElement) queue.elementAt(0);
			queue.removeElementAt(0);

			if (listener != null)
			  	listener.onElement(root);
		}
	}

	/**
	 * Once the flag is cleared, run exits within one poll, and any elements still queued are never
	 * delivered.
	 */
	public void stopDispatching()
	{
		running = false;
	}

	public void enqueue(XmlElement element)
	{
		queue.addElement(element);
	}

	public void fail(Exception e)
	{
		stopDispatching();
		if (listener != null)
			listener.onError(e);
	}
}
