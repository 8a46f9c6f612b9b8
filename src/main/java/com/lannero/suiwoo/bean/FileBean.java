/*
 * Serializable wrapper around one string, filepath, null until set.
 */
package com.lannero.suiwoo.bean;

import java.io.Serializable;

public class FileBean implements Serializable {

    public String filepath;
}
