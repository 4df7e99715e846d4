/*
 * Tests the stream parser through a handler that records each event, and the escape and unescape
 * helpers the wire text goes through. parse turns start tags, text and end tags into one list
 * string, which each test compares with its expected events.
 */
package xml.stream;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.Hashtable;
import java.util.TreeMap;
import java.util.Vector;

import org.junit.Test;

/** The stream parser's rules and the text encoding the wire relies on. */
public class XmlParserTest {

    /**
     * Attributes go through a TreeMap, so they print sorted by name whatever order the Hashtable
     * has.
     */
    private static String parse(String xml) {
        final Vector events = new Vector();
        new XmlParser(new ParserHandler() {
            public void onStartTag(String name, Hashtable attributes) {
                // null attributes print as the bare name, as for message and body below, while the
                // self-closing query gets an empty map.
                events.addElement("<" + name + (attributes == null ? "" : new TreeMap(attributes).toString()));
            }

            public void onText(String text) {
                events.addElement(text);
            }

            public void onEndTag(String name) {
                events.addElement("/" + name);
            }
        }).parse(new StringReader(xml));
        return events.toString();
    }

    @Test
    public void tagsAttributesAndText() {
        // The XML declaration gives no event, tag names come out in lower case, an unquoted value
        // is read up to the next space, and the five entities are decoded in text.
        assertEquals("[<stream:stream{id=s1, to=localhost}, <iq{id=a b, type=set}, <query{}, /query, /iq, "
                + "<message, <body, Hi <you> & \"me\" 'us', /body, /message]",
                parse("<?xml version='1.0'?><stream:stream to=\"localhost\" id='s1'>"
                        + "<iq type=set id='a b'><query /></iq>"
                        + "<message><Body>Hi &lt;you&gt; &amp; &quot;me&quot; &apos;us&apos;</BODY></message>"));
        // a last attribute with no value is dropped, and parsing goes on
        assertEquals("[<item{jid=a}, /item, <b, /b]", parse("<item jid='a' checked/><b/>"));
    }

    @Test
    public void escapeAndUnescapeRoundTrip() {
        // Quotes, ampersand, angle brackets, umlauts and the euro sign together.
        String text = "<a href=\"x\">'&' \u00e4\u00f6\u00fc \u20ac</a>";
        // Each non-ASCII character is escaped as one char per UTF-8 byte, e.g. U+00E4 becomes
        // U+00C3 U+00A4.
        assertEquals("&lt;a href=&quot;x&quot;&gt;&apos;&amp;&apos; \u00c3\u00a4\u00c3\u00b6\u00c3\u00bc \u00e2\u0082\u00ac&lt;/a&gt;",
                XmlUtils.escape(text));
        assertEquals(text, XmlUtils.unescape(XmlUtils.escape(text)));
        // An entity outside the five becomes a question mark.
        assertEquals("a ? b", XmlUtils.unescape("a &nbsp; b"));
    }
}
