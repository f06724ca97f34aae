/*
 * Declares Search, a public class with no fields or methods.
 */
package org.zentenor.lib.bibliom;

public class Search {

}
