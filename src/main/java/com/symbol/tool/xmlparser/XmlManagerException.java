package com.symbol.tool.xmlparser;

/**
 * An XML request that XmlDoc cannot parse, with the reason.
 */
public class XmlManagerException extends Exception {
    /**
     * The only constructor, so every instance carries a message.
     */
    public XmlManagerException(String message) {
        super(message);
    }
}
