package app.ui;

import android.net.Uri;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A content query (uri, projection, selection, its arguments and order) with the kind of list it
 * gives in type, plus the XML helpers that the feed readers share.
 */
public class MediaQuery {
    public final Uri uri;
    public final String[] projection;
    public final String selection;
    public final String[] selectionArgs;
    public final String sortOrder;
    /** 0-4: a library group's members, 5: a directory query. */
    public int type;

    /**
     * type is not set here and stays 0 until the caller assigns it.
     */
    public MediaQuery(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    static Document parseDocument(String xml) throws Exception {
        // The parser is given the text as UTF-8 bytes. Parse errors propagate to the caller.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }

    /** The text of the first element named tag under element, or "" when there is none. */
    static String getChildText(Element element, String tag) {
        // getElementsByTagName searches all descendants in document order, not only direct
        // children.
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }

    static String getAttribute(Element element, String name) {
        // DOM getAttribute returns "" for an absent attribute, never null.
        return element.getAttribute(name);
    }
}
