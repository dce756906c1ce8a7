/*
 * Declares an empty public class with no fields or methods.
 */
package com.galvenex.happylife.text;

public class Data{
}
