/*
 * Declares an empty type with no fields or methods.
 */
package com.norrora.Models;

public class CircleList {
}
