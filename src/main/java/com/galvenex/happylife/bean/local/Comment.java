/*
 * Empty Serializable type: with no fields, serializing it carries no data.
 */
package com.galvenex.happylife.bean.local;

import java.io.Serializable;

public class Comment implements Serializable {
}
