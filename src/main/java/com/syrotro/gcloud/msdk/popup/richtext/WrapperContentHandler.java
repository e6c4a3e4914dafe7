/*
 * Does nothing until Html first calls handleTag; from then on it is the XMLReader's content
 * handler, and Html's own handler is kept in systemHandler. Each start and end tag goes through
 * the wrapped handler's hooks in order (before, handleTag, behind) and reaches Html's handler only
 * when handleTag returns false. Every other SAX event is passed straight on, and end tags carry
 * null attributes.
 */
package com.syrotro.gcloud.msdk.popup.richtext;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Html hands a TagHandler only the tags it does not know, without their attributes. At the first
 * such tag this handler puts itself in front of Html's own SAX handler, so from then on the
 * wrapped handler sees every tag with its attributes, before and after Html handles it, and may
 * take a tag over by returning true from handleTag.
 */
public class WrapperContentHandler implements Html.TagHandler, ContentHandler {
    private final WrapperTagHandler tagHandler;
    private ContentHandler systemHandler;
    private Editable output;

    public WrapperContentHandler(WrapperTagHandler tagHandler) {
        this.tagHandler = tagHandler;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Html keeps calling handleTag for tags it does not know, now from inside systemHandler's
        // start and end calls; this null check makes those repeats do nothing, since startElement
        // and endElement have already given those tags to the wrapped handler.
        if (systemHandler == null) {
            // The same Editable serves the whole parse, so it is kept here for the SAX callbacks,
            // which do not carry it.
            this.output = output;
            systemHandler = xmlReader.getContentHandler();
            xmlReader.setContentHandler(this);
            // This first tag has already been through Html's handler, so it reaches the wrapped
            // handler only here, with null attributes, and the return value cannot take it over.
            tagHandler.handleTag(opening, tag, output, null);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
        tagHandler.beforeSystemHandleTag(true, localName, output, atts);
        if (!tagHandler.handleTag(true, localName, output, atts)) {
            systemHandler.startElement(uri, localName, qName, atts);
        }
        tagHandler.behindSystemHandleTag(true, localName, output, atts);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        tagHandler.beforeSystemHandleTag(false, localName, output, null);
        if (!tagHandler.handleTag(false, localName, output, null)) {
            systemHandler.endElement(uri, localName, qName);
        }
        tagHandler.behindSystemHandleTag(false, localName, output, null);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        systemHandler.setDocumentLocator(locator);
    }

    @Override
    public void startDocument() throws SAXException {
        systemHandler.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        systemHandler.endDocument();
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        systemHandler.startPrefixMapping(prefix, uri);
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
        systemHandler.endPrefixMapping(prefix);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        systemHandler.characters(ch, start, length);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        systemHandler.ignorableWhitespace(ch, start, length);
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
        systemHandler.processingInstruction(target, data);
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
        systemHandler.skippedEntity(name);
    }
}
