/*
 * Plain holder for one picked image's file path, extension and data string.
 */
package com.prideren.jsbridge;

public class ImagePickerResult {
    public String filepath;
    public String ext;
    public String data;
}
