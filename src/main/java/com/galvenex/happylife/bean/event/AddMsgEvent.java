/*
 * Empty class with no fields, so an instance carries only its type.
 */
package com.galvenex.happylife.bean.event;

public class AddMsgEvent {
}
