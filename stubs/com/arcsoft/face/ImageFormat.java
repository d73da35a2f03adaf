// Stand-in for the 虹软sdk (com.arcsoft.face), a native library that no registry serves; see README.
package com.arcsoft.face;

/** The pixel layout of ImageInfo's bytes: blue, green, red, row by row. */
public enum ImageFormat {
	BGR24
}
