/*
 * Declares a public class with no fields, methods or behavior of its own.
 */
package pl.weldevo.googleplayservices;

public class GPGame {
}
