package com.melnotec.util.io;

import com.melnotec.util.logging.Level;
import com.melnotec.util.logging.Tracer;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * An Images Repository implemented using a Zip File.
 */
public class ImagesRepository {
	private Hashtable imagesTable = new Hashtable();
	private boolean loadedImages = false;
	private String zipFileName = null;

	private final static Tracer tracer = Tracer.getLogger(ImagesRepository.class.getName());

	/**
	 * The variable representing the zip input stream.
	 */
	ZipInputStream zis = null;
	
	/**
	 * Whether the zip file was found.
	 */
	boolean found = false;

	/**
	 * A buffer.
	 */
	byte[] buffer = new byte[2048];

	/**
	 * Creates an ImagesRepository using the given zip file.
	 *
	 * @param  ziName  The name of the zip file.
	 */
	public ImagesRepository(String ziName)  {
		if (ziName == null || ziName.equals(""))
			throw new IllegalArgumentException("The file name can't be null or blank");
		zipFileName = ziName;
			// A missing resource leaves found false, so get and getNext throw IOException.
			InputStream in = this.getClass().getClassLoader().getResourceAsStream(ziName);
		if (in != null) {
			zis = new ZipInputStream(in);
			found = true;
		}
		
	}

	/**
	 *  Gets the next entry and its name in the zip file.
	 *
	 * @return     byte[][] An array of two elements; first element is name
	 *      and the second element is data, in bytes of the entry.
	 * @exception  IOException  If unable to read the file.
	 */
	private byte[][] getNext() throws IOException {
		if (!found)
			throw new IOException("FileNotFound: " + zipFileName);
		ZipEntry entry = null;

		// The stream is read once; after the last entry zis is cleared and later calls return
		// null.
		if (zis != null) {
			entry = zis.getNextEntry();
			if (entry == null) {
				zis.close();
				zis = null;
				return null;
			}
			byte[][] toRet = new byte[2][];
			toRet[0] = entry.getName().getBytes();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Reads until ZipInputStream returns -1 at the end of the entry.
			int len = zis.read(buffer);
			while (len > 0) {
				baos.write(buffer, 0, len);
				len = zis.read(buffer);
			}
			baos.flush();
			toRet[1] = baos.toByteArray();
			zis.closeEntry();
			return toRet;
		}
		return null;
	}

	/**
	 *  Gets the content of the specified entry from the ImagesRepository.
	 *
	 * @param  aName  The name of the image in the zip file.
	 * @return        byte[]  The value of the specified image.
	 * @exception  IOException  If unable to read the zip file for the content
	 *      of the entry.
	 */
	public byte[] get(String aName) throws IOException {
		// Searches forward from the current stream position, so entries already passed are not
		// seen.
		if (!found)
			throw new IOException("FileNotFound: " + zipFileName);
		ZipEntry entry = null;
		if (zis != null) {
			entry = zis.getNextEntry();
			while (entry != null && !entry.getName().equals(aName)) {
				entry = zis.getNextEntry();
			}
			if (entry == null) {
				zis.close();
				throw new IOException("FileNotFound: " + aName);
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int len = zis.read(buffer);
			while (len > 0) {
				baos.write(buffer, 0, len);
				len = zis.read(buffer);
			}
			baos.flush();
			zis.closeEntry();
			// The stream is closed after one lookup; later reads through this instance get
			// IOException from the closed stream.
			zis.close();
			return baos.toByteArray();
		}
		return null;
	}

	/**
	 *  Unzip all the files in the zip file.
	 */
	public Hashtable loadAllImageFiles() {

		// Maps each entry name to its raw bytes; on an error the entries read so far are kept and
		// the error is logged.
		Hashtable table = new Hashtable();
		try {
			byte[][] element = getNext();

			while (element != null) {
				table.put((new String(element[0])), element[1]);
				element = getNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(tracer.isLoggable(Level.WARNING))
				tracer.log(Level.WARNING,"Exception occured in ImagesRepository while loading all image files: " + e);
		}
		return table;
	}

	/**
	 *  Unzip all the files in the zip file.
	 */
	public Hashtable loadAllImages() {
		byte[][] element = null;
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		String name = null;
		Image aImg = null;

		try {
			element = getNext();

			while (element != null) {
				name = new String(element[0]);
				aImg = toolkit.createImage(element[1]);
				imagesTable.put(name, aImg);
				element = getNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if(tracer.isLoggable(Level.WARNING))
				tracer.log(Level.WARNING,"Exception occured in ImagesRepository while loading all images: " + e);
		}
		// Set even after a failure, so loading is attempted only once.
		loadedImages = true;
		return imagesTable;
	}

	/**
	 * Gets an Image, using the class loader of this class for the classpath lookup.
	 * @param aName The name of the image. It can be a path, such as /<path>/<filename>
	 *              
	 * @return Image The image.
	 */
	public Image getImage(String aName) {
		final ClassLoader loader = this.getClass().getClassLoader();
		return getImage(aName, loader);
	}
	
	/**
	 * Gets an Image from the classpath using the specified ClassLoader.
	 * @param aName The name of the image. It can be a path, such as /<path>/<filename>
	 * 
	 * @param loader The class loader using which the image is searched on the
	 *               classpath.
	 *               
	 * @return Image The image.
	 */
	public Image getImage(String aName, ClassLoader loader) {
//		first see if the image is loaded from the repository.
		if (!loadedImages)
			loadAllImages();
		
		// The repository is checked first; the classpath is consulted only when the name is absent
		// and a loader is given.
		Image anImage = (Image) imagesTable.get(aName);
		
		if (anImage == null && loader != null)
			anImage = getImageFromClassPath(aName, loader);
		
		return anImage;
	}
	
	/**
	 * Gets an Image from the classpath using the specified ClassLoader.
	 * @param aName The name of the image. It can be a path, such as /<path>/<filename>
	 * 
	 * @param loader The class loader using which the image is searched on the
	 *               classpath.
	 *               
	 * @return Image The image.
	 */
	private Image getImageFromClassPath(String aName, ClassLoader loader) {
		Image anImage = null;
		URL url = loader.getResource(aName.startsWith("/") ? aName.substring(1) : aName);
		if (url != null)
			anImage = Toolkit.getDefaultToolkit().createImage(url);
		
		return anImage;
	}

	
}
