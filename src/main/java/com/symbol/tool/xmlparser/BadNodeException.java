package com.symbol.tool.xmlparser;

/**
 * A node that is not one XmlDoc can walk.
 */
public class BadNodeException extends Exception {
}
