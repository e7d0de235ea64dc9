/*
 * Declares an empty class with no fields or methods.
 */
package com.elnera;

public class Register {
}
