/*
 * Three outcomes for a permission lookup: granted, denied or not found.
 */
package com.lannero.suiwoo.support.im.chat.runtimepermissions;

enum Permissions {
    GRANTED,
    DENIED,
    NOT_FOUND
}
