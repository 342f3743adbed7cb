package com.prideren.imagepicker;

import android.support.v4.content.FileProvider;

/**
 * <p> 数据提供者，继承自{@link android.support.v4.content.FileProvider}
 *
 * @see android.support.v4.content.FileProvider
 */

public class ImagePickerProvider extends FileProvider {

}
