package com.melnotec.util.io;

/**
 * Shares one repository read from "_images_.zip" on the classpath.
 */
public final class Images
{
	/**
	 * The images repository.
	 */
	public static ImagesRepository images =
		new ImagesRepository("_images_.zip");

	/**
	 * The main method and a test.
	 *
	 * @param  args  The command line arguments
	 */
	public static void main(String args[]) throws Exception
	{
		// A test of the ImageRespository.
		byte[] image = images.get(args[0]);

		System.out.println((image != null) ? "found" : "not found");
	}
}
// end of class
