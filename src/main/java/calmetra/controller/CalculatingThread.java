/*
 * Declares an empty public class in the controller package.
 */
package calmetra.controller;

public class CalculatingThread {
}
