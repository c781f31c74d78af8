// Stand-in for the map library's image loader (the library is not in this repo).
package com.velvorix.rdf_psf_lite.util;

import java.awt.Image;
import java.io.IOException;

import javax.imageio.ImageIO;

public class ImageLoader {

	/** Reads an image from the classpath. */
	public static Image readImage(String path) throws IOException {
		return ImageIO.read(ImageLoader.class.getClassLoader().getResource(path));
	}
}
