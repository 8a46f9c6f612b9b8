/*
 * Stand-in for the Hyphenate chat SDK (com.hyphenate), whose Android build needs native
 * libraries and whose server can't be had: a small in-process chat with only the members the
 * app calls.
 */
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
