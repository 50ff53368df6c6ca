package com.melnotec.transport.common;

import com.melnotec.services.transport.spi.Fragment;
import com.melnotec.services.transport.spi.Message;
import com.melnotec.services.transport.spi.UVMID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TransportUtil {

	/**
	 * The filter for the first object a connecting peer sends: only its UVMID, with the VMID and
	 * UID it holds, is read.
	 */
	public static final ObjectInputFilter UVMID_FILTER = ObjectInputFilter.Config.createFilter(
			UVMID.class.getName() + ";java.rmi.dgc.VMID;java.rmi.server.UID;!*");

	/**
	 * Returns object as byte array.
	 * 
	 * @param object
	 *            object to be converted to byte array.
	 * @return byte array representing given object.
	 * @throws IOException
	 */
	public static byte[] toByteArray(Serializable object) throws IOException {

		ByteArrayOutputStream bos = new ByteArrayOutputStream(65535);
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(object);
		return bos.toByteArray();
	}

	/**
	 * Converts byte array to object.
	 * 
	 * @param object
	 *            byte array.
	 * @return object converted from byte array.
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object toObject(byte[] object) throws IOException, ClassNotFoundException {

		Object obj = null;
		if (object == null) {
			return obj;
		}

		ByteArrayInputStream inp = new ByteArrayInputStream(object);
		obj = new ObjectInputStream(inp).readObject();
		return (obj == null) ? null : obj;
	}

	/**
	 * Generates a random number witin specified upper Limit.
	 * 
	 * @param upperLimit
	 *            range of random number.
	 * @return generated random number.
	 */
	public static long random(long upperLimit) {
		long millis = (long) (Math.random() * 100000.0 % upperLimit);
		return millis + 1;
	}

	/**
	 * Used for debugging purpose prints the content of the PLMessage .
	 * 
	 * @param message
	 *            PL Message to be converted - mostly the byte content
	 * @return string representation of the contents if it corresponds to a
	 *         java.io.serializable object else returns an empty string
	 */
	public static String printMessage(Message message) {

		Object object = null;

		if (message == null) {
			return ("");
		}

		byte[] bytes = message.getBuffer();

		if (bytes == null) {
			return null;
		}

		try {
			object = toObject(bytes);
			return (object.toString());
		} catch (Exception e) {
			return ("");
		}
	}

	public static void printThreads() {
		Thread t[] = new Thread[Thread.activeCount()];
		int count = Thread.enumerate(t);

		System.out.println("------- Threads - Total[" + count + "]-------\n");
		for (int i = 0; i < t.length; i++) {
			System.out.println("#" + i + ": " + t[i]);
		}
		System.out.println("------- Threads -------\n");
	}

	public static String activeThreads() {
		StringBuffer stringbuffer = new StringBuffer();
		Thread t[] = new Thread[Thread.activeCount()];
		int count = Thread.enumerate(t);
		stringbuffer.append("------- Threads - Total[" + count + "]-------\n");
		for (int i = 0; i < t.length; i++) {
			stringbuffer.append("#" + i + ": " + t[i] + "\n");
		}
		stringbuffer.append("------- Threads -------\n");
		return stringbuffer.toString();
	}

	public static Fragment[] fragmentMessage(Message input, int size) {

		byte[] tempBuffer = input.getBuffer();
		long messageLength = tempBuffer.length;

		int bytesProcessed = 0;
		int fragmentIndex = 0;

		Fragment[] fragments = new Fragment[(tempBuffer.length % size == 0) ? (tempBuffer.length / size) : ((tempBuffer.length / size) + 1)];
		while (bytesProcessed < messageLength) {

			int requestedlength = ((bytesProcessed + size) <= messageLength) ? size : (int) (messageLength - bytesProcessed);
			byte[] bytes = new byte[requestedlength];
			System.arraycopy(tempBuffer, bytesProcessed, bytes, 0, requestedlength);
			bytesProcessed += requestedlength;

			fragments[fragmentIndex] = new DefaultFragment(bytes, fragmentIndex);
			fragmentIndex++;
		}

		return fragments;
	}

	public static Message defragmentMessage(Fragment[] fragments) {

		int messageLength = 0;
		Message message = null;
		int copiedBytes = 0;

		if (fragments == null || fragments.length == 0) {
			return null;
		}

		// loops for processing each fragmen
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				continue;
			}

			messageLength += fragments[i].size();
		}

		byte byteFinalArray[] = new byte[messageLength];

		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i] == null) {
				continue;
			}

			System.arraycopy(fragments[i].getBuffer(), 0, byteFinalArray, copiedBytes, fragments[i].size());
			copiedBytes += fragments[i].size();
		}

		message = new DefaultMessage(byteFinalArray);

		return message;

	}

}
