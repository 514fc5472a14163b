/*
 * Inherits all file-sharing behavior from the support library FileProvider, unchanged.
 */
package com.norlatra.android.apps.villepropre.util;

public class GenericFileProvider extends android.support.v4.content.FileProvider {

}
