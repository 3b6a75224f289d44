/*
 * Either constructor keeps the whole feed as bytes. parse builds a namespace-aware DOM from them,
 * turns each item element into a FullRSS through parseItem and caches the list in items. getItems
 * and getFullRSSItems return that cache or parse on first use. getXml hands back the same bytes,
 * so a feed read from a stream can be both stored and parsed.
 */
package com.velrotor.reader.base.parser;

import com.velrotor.reader.base.model.FullRSS;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Turns an RSS 2.0 feed into {@link FullRSS} items. Besides the standard item elements it reads the
 * image from {@code enclosure}, {@code media:content} or {@code media:thumbnail} (with their
 * width and height), and the optional {@code group}, {@code teaser} and {@code source} elements.
 */
public class FullRSSParser {

    /**
     * Tried in order until one parses; day and month names are read in English.
     */
    private static final String[] PUB_DATE_FORMATS = {
            "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z", "d MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd HH:mm"};

    private final byte[] xml;
    private List<FullRSS> items;

    /**
     * Copies the stream in 8 KB chunks until read reports no more bytes. The stream is not closed
     * here; the caller still owns it.
     */
    public FullRSSParser(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        this.xml = out.toByteArray();
    }

    /**
     * The array is kept as given, not copied.
     */
    public FullRSSParser(byte[] xml) {
        this.xml = xml;
    }

    /** The feed as it was read, for storing it. */
    public byte[] getXml() {
        return xml;
    }

    /**
     * A failed parse leaves items null, so the next call parses again.
     */
    public List<FullRSS> getItems() throws IOException {
        return items != null ? items : parse();
    }

    public List<FullRSS> getFullRSSItems() throws IOException {
        return getItems();
    }

    /**
     * synchronized keeps concurrent parse calls from running at once; each call parses anew and
     * replaces the cache.
     */
    public synchronized List<FullRSS> parse() throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // Errors end up in the IOException below instead of being printed.
            builder.setErrorHandler(new DefaultHandler());
            // External entities and DTDs read as empty, so a feed can't pull in files or addresses.
            builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
            document = builder.parse(new ByteArrayInputStream(xml));
        } catch (Exception e) {
            // Any parser or configuration failure reaches the caller as one IOException carrying
            // the cause.
            throw new IOException("Invalid RSS feed: " + e.getMessage(), e);
        }
        List<FullRSS> result = new ArrayList<>();
        // Matches item elements at any depth, in document order. An item with none of the optional
        // children still yields a FullRSS, with null text fields and 0 width and height.
        NodeList nodes = document.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            result.add(parseItem((Element) nodes.item(i)));
        }
        items = result;
        return result;
    }

    private FullRSS parseItem(Element item) {
        String pubDate = text(item, "pubDate");
        String image = null;
        int width = 0;
        int height = 0;
        // child matches by local name, so media:content and an unprefixed content element both
        // count. thumbnail is the fallback when content is absent or has no url.
        Element media = child(item, "content");
        if (media == null || media.getAttribute("url").isEmpty()) {
            media = child(item, "thumbnail");
        }
        Element enclosure = child(item, "enclosure");
        // Image precedence: the media url first, then an enclosure whose type starts with image,
        // then the text of an image element.
        if (media != null && !media.getAttribute("url").isEmpty()) {
            image = media.getAttribute("url");
            width = number(media.getAttribute("width"));
            height = number(media.getAttribute("height"));
        } else if (enclosure != null && enclosure.getAttribute("type").startsWith("image")) {
            image = enclosure.getAttribute("url");
            width = number(enclosure.getAttribute("width"));
            height = number(enclosure.getAttribute("height"));
        } else if (text(item, "image") != null) {
            image = text(item, "image");
        }
        // pubDate goes in twice: reformatted, and as the feed wrote it.
        return new FullRSS(text(item, "title"), text(item, "link"), text(item, "guid"),
                text(item, "description"), text(item, "category"), text(item, "group"),
                formatDate(pubDate), pubDate, image, width, height, text(item, "teaser"),
                text(item, "source"));
    }

    /** The publication date as "yyyy-MM-dd HH:mm" in local time, or null when it can't be read. */
    private static String formatDate(String pubDate) {
        if (pubDate == null) {
            return null;
        }
        for (String pattern : PUB_DATE_FORMATS) {
            try {
                // The input is trimmed first; the output uses the device's default locale and time
                // zone.
                Date date = new SimpleDateFormat(pattern, Locale.ENGLISH).parse(pubDate.trim());
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(date);
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /** The first direct child element with this local name (any namespace). */
    private static Element child(Element parent, String localName) {
        // Only direct children are searched, not deeper descendants.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                // Nodes without a local name fall back to their node name.
                String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
                if (localName.equals(name)) {
                    return (Element) node;
                }
            }
        }
        return null;
    }

    private static String text(Element parent, String localName) {
        Element element = child(parent, localName);
        if (element == null) {
            return null;
        }
        // Whitespace-only text counts as absent.
        String value = element.getTextContent().trim();
        return value.isEmpty() ? null : value;
    }

    private static int number(String value) {
        try {
            // An absent attribute arrives as an empty string, which fails to parse and gives 0, as
            // does any non-integer value.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
