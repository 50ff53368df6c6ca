package com.melnotec.jsp.runtime;

import com.melnotec.jsp.util.JspDataObject;
import com.melnotec.util.messages.PLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * This is defines the behaviour of JspWriter. The result output of JspWriter will go 
 * to the ServletResponse's writer.
 */

public class JspWriterImpl extends JspWriter {
	
	/**
	 * The writer to which all output of out object is going to go.
	 */
	private Writer 				out;
	
	/**
	 * The outputstream to which all output is going to go in case out is not available 
	 */
	private OutputStream        outputStream;
	
	/**
	 * Seved the response object for this JspWriter.
	 */
	private ServletResponse 	response;
	
	/**
	 * Seved the request object for this JspWriter.
	 */
	private ServletRequest		request; 
	
	/**
	 * The pointer in the current buffer that points to next free location
	 */
	private int 				pointer;
	
	/**
	 * The default buffer
	 */
	private char[] 				defaultBuf = new char[JspDataObject.getJspBufferSize()];
	
	/**
	 * The buffer used to write data to 
	 */
	private char[]	 			buf = defaultBuf;
	
	/**
	 * The system's line separator
	 */
	private static String   	lineSep = System.getProperty("line.separator");
	
	/**
	 * Gives whether TOMCAT compatibilty mode is enabled or not.
	 */
	private static boolean      lenient = JspDataObject.isTomcatModeEnabled();
	
	/**
	 * Gives whether this JspWriter has already flushed out the data
	 */
	private boolean isOutFlushed = false;
	
	/**
	 * Gives whether this JspWriter has closed the out stream.
	 */
	private boolean isClosed     = false;
	
	/**
	 * The private logger for this class
	 */	
	private PLogger 			logger = PLogger.getLogger(JspWriterImpl.class.getName());
	
	/**
	 * Sets the content type on the underlying response.
	 * 
	 * @param contentType The contentType for the response.
	 */	
	public void setContentType(String contentType) { 
		if(contentType != null) {
			response.setContentType(contentType);
		}
	}
	
	public JspWriterImpl() {
		// The size and autoFlush passed here are placeholders; initialize() replaces them before
		// the writer is used.
		super(JspDataObject.getJspBufferSize(), true);
	}
	
	/**
	 * Used to initialize the JspWriterImpl with response, request, buffersize and autoflush value
	 * 
	 * @param response The response for this JspWriterImpl
	 * @param request The request for this JspWriterImpl
	 * @param bufferSize The buffer size for this JspWriterImpl
	 * @param autoFlush Gives whether autoFlush is on for this JspWriterImpl.
	 */
	
	public void initialize(ServletResponse response,ServletRequest request,int bufferSize,boolean autoFlush) {
		// Zero is allowed and makes the writer unbuffered, so every write goes straight to the
		// response stream.
		if(bufferSize < 0) {
			String message = "Buffer size of JspWriter<0.";
			logger.logMessage("WEB1100",message); 
			throw new IllegalArgumentException(message);
		}
		this.bufferSize = bufferSize;
		this.autoFlush = autoFlush;
		this.response  = response;
		this.request   = request;
		// The buffer only grows. A smaller request keeps defaultBuf and uses only its first
		// bufferSize chars. For example, with a default of 8192 and a request of 1024, flushing
		// happens at 1024.
		if(bufferSize > JspDataObject.getJspBufferSize()) {
			this.buf = new char[this.bufferSize];
		}
	}
	
	/** 
	 * To reset the fields of this object to default values.
	 */
	void reset() {
		pointer     	= 0; 
		isOutFlushed 	= false;
		isClosed        = false;
		// Dropping back to defaultBuf lets a buffer enlarged for one page be garbage-collected
		// before the next use.
		buf          	= defaultBuf;
		out        		= null; 
		outputStream    = null;
		response     	= null;
	}
	
	/**
	 * To make sure that this JspWriter is still open for this.
	 * @throws IOException If the writer is already closed.
	 */
	private void ensureOpen() throws IOException {
		// reset() clears response, so a released writer fails here until initialize() runs again.
		if(response == null) {
			String message = "Stream not open. Response not available.";
			logger.debug(message);
			throw new IOException(message);
		}
		if(isClosed) {
			String message = "Writer already closed.";
			logger.debug(message);
			throw new IOException(message);
		}
	}
	
	/**
	 * To make sure that one of two streams(Writer &  OutputStream) is available to 
	 * write data to from this JspWriter.
	 * @throws IOException if I/O exception is encountered while accessing the response streams.
	 */	
	private void ensureResponseStreamAvailable() throws IOException {
		// The response writer is preferred. If the servlet already took the output stream,
		// getWriter throws IllegalStateException and output goes to the stream instead. Whichever
		// stream is found is cached until reset().
		if(out == null) {
			try {
				out = response.getWriter();
			} catch(IllegalStateException iex) { //outputstream got already called.
				outputStream = response.getOutputStream();
			}			
		}
	}
	
	/**
	 * It flushes the current contents of the buffer to the outputstream.
	 * @param callResponseFlush Gives whether the response buffer is flushed as well.
	 * @throws IOException If any I/O error is encountered while writing to the response streams.
	 */	
	void flushBuffer(boolean callResponseFlush) throws IOException {
		ensureOpen();
		if(bufferSize == 0) {
			String message = "Can not flush unbuffered jspwriter.";
			logger.logMessage("WEB1100",message);
			throw new IOException(message);
		}
		// An empty buffer returns before response.flushBuffer, so flushing with nothing buffered
		// does not commit the response.
		if(pointer == 0) {
			return;
		}
		__write(buf, 0, pointer);
		isOutFlushed = true;
		if(callResponseFlush) {
			response.flushBuffer();
		}
		// The pointer resets only after __write succeeds. If the write throws, the buffered chars
		// stay in place.
		pointer = 0;
	}
	
	/**
	 * Returns the minimum of two ints.
	 * 
	 * @param int1 The first integer to compare.
	 * @param int2 The second integer to compare.
	 */
	private int min(int int1, int int2) {
		if(int1 < int2) return int1;
		return int2;
	}
	
	/**
	 * It throws an IOException exception indicating that buffer overflow has taken place.
	 * @throws IOException If the buffer overflows.
	 */
	private void overflow() throws IOException {
		String message=" Buffer overflow bufferSize ="+bufferSize;
		logger.logMessage("WEB1100",message);
		throw new IOException(message);
	}	
	
	/**
	 * To check if we need any flush and do it if needed.
	 * @throws IOException If autoflush is false and the buffer is full before a write op. 
	 */
	private void checkAndFlush()  throws IOException {
		// A full buffer is emptied when autoFlush is on. Otherwise writing into a full buffer
		// raises an IOException.
		if(pointer >= bufferSize) {
			if(autoFlush) {
				flushBuffer(false);
			} else {
				overflow();
			}
		}
	}

	public void flush() throws IOException {
		synchronized(lock) {
			if(bufferSize > 0) {
				flushBuffer(true);
			} else {
				ensureOpen();
				response.flushBuffer();
			}
			// After isOutFlushed is set, clear() refuses to run.
			if(out!=null) {
				out.flush();
			}
			isOutFlushed = true;
		}
	}
	

	public void close() throws IOException {
		if(isClosed) return;
		synchronized(lock) {
			// A forwarded request skips the final flush, so this page's buffered output is not
			// written. An unbuffered writer skips it too, because flushBuffer throws when
			// bufferSize is 0.
			if(bufferSize > 0 && request.getAttribute("__melnotec_forwarded") == null) {
				flushBuffer(false);
			}
			isClosed = true;
		}
	}

	public void clear() throws IOException,IllegalStateException{
		synchronized(lock) {
			if(isOutFlushed){
				String message = "The writer has already been flushed. Can not clear the writer now.";
				logger.logMessage("WEB1100",message);
				throw new IOException(message);
			}
			ensureOpen();
			pointer=0;
		}
	}

	public void clearBuffer() throws IOException,IllegalStateException {
		// Unlike clear(), clearing a closed writer is silently ignored.
		if(isClosed) return;
		synchronized(lock) {
			ensureOpen();
			pointer = 0;
		}
	}
	
	/**
	 * Gives the remaining size of the buffer.
	 */
	public int getRemaining(){
		return bufferSize - pointer;
	}
	
	public void write(char cbuf[], int off, int len)  throws IOException {
		ensureOpen();
		synchronized(lock){
			if(bufferSize == 0) {
				// The unbuffered path passes the arguments through without checking bounds.
				__write(cbuf,off,len);
			}else if(cbuf != null &&
							off >= 0 && off <= cbuf.length && 
							(off+len) <= cbuf.length && len >=0){
				if(len == 0) return;
				// A chunk at least as large as the buffer is written directly. The buffered data
				// is flushed first so output order is kept. Without autoFlush this throws even
				// when the buffer is empty.
				if(len >= bufferSize) {
					if(autoFlush) {
						flushBuffer(false);
					} else {
						overflow();
					}
					__write(cbuf,off,len); //to sync with the buffered data
				} else {
					int limit = off+len;
					int fromIndex = off;
					// Copies fill the buffer in pieces and flush between them. For example, with
					// bufferSize 8, pointer 5 and len 6: copy 3, flush at 8, then copy 3, leaving
					// pointer at 3.
					while(fromIndex < limit) {
						checkAndFlush();
						int lenToCopy = min(getRemaining(), limit-fromIndex);
						System.arraycopy(cbuf,fromIndex,buf,pointer,lenToCopy);
						pointer     += lenToCopy;
						fromIndex += lenToCopy;
					}
				}
			}else{
				throw new IndexOutOfBoundsException();
			}
		}
	}
	
	public void write(char cbuf[]) throws IOException {
		write(cbuf, 0, cbuf.length);
	}

	public void write(int c) throws IOException {
		synchronized(lock){
			ensureOpen();
			if(bufferSize == 0) {
				__write(c);
				return;
			}
			checkAndFlush();
			buf[pointer++]=(char)c;
		}
	}

	public void write(String str, int off, int len) throws IOException {
		// A null or empty string returns before ensureOpen, so nothing is checked and nothing is
		// written.
		if(str==null || len == 0) return;
		int limit = off+len;
		synchronized(lock) {
			ensureOpen();
			if(bufferSize == 0) {
				__write(str.toCharArray(),off,len);
				return;
			}
			int fromIndex = off;
			while(fromIndex < limit) {
				checkAndFlush();
				int lenToCopy = min(getRemaining(),limit-fromIndex);
				str.getChars(fromIndex, fromIndex+lenToCopy, buf, pointer);
				pointer += lenToCopy;
				fromIndex += lenToCopy;
			}
		}
	}

	public void write(String str) throws IOException {
		if(str == null || str.length() == 0) return;
		// A string at least as long as the buffer goes through the char-array path, which writes
		// it directly. With bufferSize 0 every string goes this way.
		if(str.length() >= bufferSize) {
			//strings not fitting in the buffer are written directly after flushing it
			write(str.toCharArray(), 0, str.length());
		} else {
			write(str, 0, str.length());
		}
	}

	public void newLine() throws IOException {
		write(lineSep);
	}

	public void print(boolean b) throws IOException {
		write((b ? "true" : "false"));
	}
	
	public void println(boolean rcvdBool) throws IOException {
		// Holding the lock keeps the value and its line separator together when other threads
		// write. The lock is re-entered by the nested calls.
		synchronized(lock){
			print(rcvdBool);
			newLine();
		}
	}

	public void print(char[] ch) throws IOException {
		write(ch);
	}

	public void println(char[] rcvdChArr) throws IOException {
		synchronized(lock){
			print(rcvdChArr);
			newLine();
		}
	}

	public void print(char rechCh) throws IOException {
		write(String.valueOf(rechCh));
	}

	public void println(char ch) throws IOException {
		synchronized(lock){
			print(ch);
			newLine();
		}
	}

	public void print(int reci) throws IOException {
		write(String.valueOf(reci));
	}

	public void println(int i) throws IOException {
		synchronized(lock){
			print(i);
			newLine();
		}
	}

	public void print(float rfloat) throws IOException {
		write(String.valueOf(rfloat));
	}

	public void println(float rfloat) throws IOException {
		synchronized(lock){
			print(rfloat);
			newLine();
		}
	}

	public void print(double rdou) throws IOException {
		write(String.valueOf(rdou));
	}

	public void println(double dub) throws IOException {
		synchronized(lock){
			print(dub);
			newLine();
		}
	}

	public void print(long rel) throws IOException {
		write(String.valueOf(rel));
	}

	public void println(long l) throws IOException {
		synchronized(lock){
			print(l);
			newLine();
		}
	}

	public void print(String inStr)  throws IOException{
		// In Tomcat compatibility mode a null string prints nothing. Otherwise it prints "null".
		if (inStr == null && lenient){
			write("");
		}else if(inStr == null){
			write("null");			
		}else {
			write(inStr);
		}
	}

	public void println(String inStr) throws IOException {
		synchronized(lock){
			print(inStr);
			newLine();
		}
	} 
	
	public void print(Object reObj)throws IOException {
		// String.valueOf prints "null" for a null object whether or not lenient mode is on.
		write(String.valueOf(reObj));
	}

	public void println(Object o)throws IOException {
		synchronized(lock){ 
			print(o);
			newLine();
		}
	}

	public void println() throws IOException{
		newLine();
	}
	
	/**
	 * Basic write op.
	 * @param cbuf The chars to be written.
	 */
	private void __write(char[] cbuf, int off, int len) throws IOException {
		ensureResponseStreamAvailable();
		if(out != null) {
			out.write(cbuf,off,len);
		} else if(outputStream != null) {
			// The chars are encoded with the response's character encoding.
			String str = new String(cbuf,off,len);
			outputStream.write(str.getBytes(response.getCharacterEncoding()));
		} 
	}
	
	/**
	 * Basic write op.
	 * @param c The integer to be written.
	 */
	private void __write(int c) throws IOException{
		ensureResponseStreamAvailable();
		if(out != null) {
			out.write(c);
		} else if(outputStream != null) {
			// The char is encoded with the response's character encoding.
			__write(new char[] {(char)c}, 0, 1);
		} 
	}
}
