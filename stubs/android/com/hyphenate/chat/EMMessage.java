/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate): one chat message.
 */
package com.hyphenate.chat;

public class EMMessage {
}
