/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.daldato.dc2dm;

class EmptyMarker {
}
