/*
 * A class with no members and only the implicit no-argument constructor.
 */
package app.core;

public class EmptyMarker {}
