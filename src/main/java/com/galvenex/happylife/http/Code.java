/*
 * Declares an empty public class with no members.
 */
package com.galvenex.happylife.http;

public class Code {
}
