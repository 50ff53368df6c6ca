package com.melnotec.jsp.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;

/**
 * Maps line numbers between JSP sources and the servlet generated from them, loaded from a
 * properties-format map.
 */
public class LineNumberMap {
	// jspFileIdentifier stores the jspfilename vs the jsptoservletfile name
	// (like F0=Fold1\\Gd1.jsp and F0 is the namespace nomenclature
	//  Gd1.jsp=com.melnotec.jsp.generated.Fold1_p2f_Gd1_pmt_0)
	Properties jspFileIdentifier = new Properties();
	
	// after the map is loaded, jspVsServletProps, contains the jspfile along with 
	// all the linesnos 
	// and their corresponding servlet nos.
	// e.g. Gd1.jsp#19=20
	Properties jspVsServletProps = new Properties();

	// Here the servlet lno is given, and the value is jspname and the jsp lno
	// e.g. 5=Gd1.jsp#18
	Properties servletVsJspProps = new Properties();

	/**
	 * Loads map given a byte array which contains the map (in properties format)
	 */
	public void loadMap(byte[] serialMap) throws IOException {
		// The order matters. Region entries are resolved through jspFileIdentifier, which
		// resolveJspName fills first, and the reverse map is built only from the per-line entries
		// that parseJspRegion leaves behind.
		ByteArrayInputStream str = new ByteArrayInputStream(serialMap);
		jspVsServletProps.load(str);
		resolveJspName();
		parseJspRegion();
		populateServletVsJspProps();
	}
	
	/**
	 * resolves the jspname and populates the jspFileIdentifier with jspname=servletname
	 */
	private void resolveJspName() {

		Enumeration names = jspVsServletProps.propertyNames();
		while (names.hasMoreElements()) {
			String jspname = (String)names.nextElement();

			// Keys without "(" are name entries, such as F0 or a relative JSP path. Region keys
			// are handled in parseJspRegion.
			if (jspname.indexOf("(") < 0) {
				String servletname = jspVsServletProps.getProperty(jspname);
				if (servletname.startsWith("\\")) {
					servletname = servletname.substring(1);
				}
				jspFileIdentifier.setProperty(jspname, servletname);
			}
		}
	}
	
	/**
	 * parses the region of lines in the jsp e.g. (17,25)
	 *  populates the jspVsServletProps for each jsp line, the corresponding servletline no
	 */
	private void parseJspRegion() {
		Properties newJspVsServlet = new Properties();
		String jspname = null;

		Enumeration names = jspVsServletProps.propertyNames();
		while (names.hasMoreElements()) {
			try {
				jspname = (String)names.nextElement();

				// Example: key "F0#(19,24)" with value 20 gives file key "F0", because the
				// character before "(" is dropped. If F0 names Fold1\Gd1.jsp, this yields
				// Fold1\Gd1.jsp#19=20 through Fold1\Gd1.jsp#24=25.
				int index = jspname.indexOf("(");

				if (index < 0)
					continue;

				// get the servlet lno
				String servletlno = jspVsServletProps.getProperty(jspname);
				int servletline = Integer.parseInt(servletlno);

				// parse the file name
				String key = jspname.substring(0, index - 1);

				// parsethe jsp line no.
				String temp =
					jspname.substring(
						index + 1,
						jspname.indexOf(")"));
				int index1 = temp.indexOf(",");
				int start =
					Integer.parseInt(temp.substring(0, index1));

				int end =
					Integer.parseInt(temp.substring(index1 + 1));

				String orname =
					jspFileIdentifier.getProperty(key);

				// populate the jspVsServlet prop
				int sno = servletline;
				// Both ends of the range are included, and consecutive JSP lines map to
				// consecutive servlet lines.
				for (int i = start; i <= end; i++) {
					newJspVsServlet.setProperty(
						orname + "#" + i,
						"" + (sno++));
				}

			} catch (Exception fm) {
				// malformed entries are skipped
			}
		}
		
		// From here on jspVsServletProps holds only per-line entries; name entries live in
		// jspFileIdentifier.
		jspVsServletProps = newJspVsServlet;	
	}

	/**
	 *  given a servlet line number return the jsp name and line no
	 * 
	 * @param slno
	 * @return 
	 */
	public String getJspNameAndLineNumber(int slno) {
		// Returns null for a servlet line that has no JSP line.
		return servletVsJspProps.getProperty(slno + "");
	}
	/**
	 * given a servlet line no return the corresponding jspname
	 * 
	 * @param slno
	 * @return 
	 */
	public String getJspNameFromServletLNo(int slno) {
		String jspName_lno = getJspNameAndLineNumber(slno);
		if (jspName_lno == null) {
			return null;
		}
		int index = jspName_lno.indexOf('#');
		// Every stored value contains '#', as built in parseJspRegion, so index is never -1 here.
		return jspName_lno.substring(0, index);

	}

	/**
	 * given a servlet line no return the corresponding jsplno
	 * 
	 * @param slno
	 * @return 
	 */
	public int getJspLNoFromServletLNo(int slno) {
		String jspName_lno = getJspNameAndLineNumber(slno);
		if (jspName_lno == null) {
			// -1 marks an unmapped servlet line.
			return -1;
		}
		int index = jspName_lno.indexOf('#');
		String lno = jspName_lno.substring(index + 1);
		return new Integer(lno).intValue();
	}

	/**
	 * given a servlet name return the corresponding jspname
	 * 
	 * @param sname
	 * @return 
	 */
	public String getJspName(String sname) {
		// Matches the trimmed stored value against sname. The returned key has '/' turned into '\'
		// so it matches the JSP names used in per-line entries.
		Enumeration names = jspFileIdentifier.propertyNames();
		while (names.hasMoreElements()) {
			String key = ((String)names.nextElement()).trim();
			if (jspFileIdentifier
				.getProperty(key)
				.trim()
				.equals(sname)) {
				return key.replace('/', '\\');
			}
		}
		return null;
	}

	/**
	 * given a servlet line no, it returns the next valid servlet line no after it
	 * 
	 * @param slno
	 * @return 
	 */
	public int getNextValidServletNo(int slno) {
		// The line numbers are collected and sorted on every call, and the first one strictly
		// greater than slno is returned.
		int[] allServletlno = getAllServletLNos();

		for (int i = 0; i < allServletlno.length; i++) {
			if (allServletlno[i] > slno)
				return allServletlno[i];
		}
		// the search failed so return -1
		return -1;
	}
	/**
	 * return all servlet line numbers in a sorted array
	 * 
	 */
	private int[] getAllServletLNos() {
		// Duplicate servlet line numbers are kept.
		int[] allServletlno = new int[jspVsServletProps.size()];
		Collection col = jspVsServletProps.values();
		int i = 0;
		for (Iterator iter = col.iterator(); iter.hasNext();) {
			allServletlno[i++] = Integer.parseInt((String)iter.next());
		}
		Arrays.sort(allServletlno);
		return allServletlno;
	}

	/**
	 * given the jsp name and a line number , it returns the servlet lineno
	 *               
	 * @param jspName
	 * @param lno
	 * @return 
	 */
	public int getServletLineNumber(String jspName, int lno) {
		String servletlno =
			jspVsServletProps.getProperty(jspName + "#" + lno);

		// An unmapped JSP line returns 0, because parseInt of the null lookup throws and is
		// caught. This differs from the -1 used by getJspLNoFromServletLNo.
		int retuVal = 0;
		try {
			retuVal = Integer.parseInt(servletlno);
		} catch (Exception ex) {
			System.out.println(
				"Not able to parse "
					+ servletlno
					+ " as integer in LineNumberMap.getServletLineNumber");
			ex.printStackTrace();
		}
		return retuVal;
	}

	/**
	 * If two JSP lines share a servlet line, whichever is enumerated last wins.
	 */
	private void populateServletVsJspProps() {
		Enumeration names = jspVsServletProps.propertyNames();
		while (names.hasMoreElements()) {
			String jspNameAndLno = (String)names.nextElement();
			String lno = jspVsServletProps.getProperty(jspNameAndLno);

			servletVsJspProps.setProperty(lno, jspNameAndLno);
		}
	}
	/**
	 * In this sample, line 32 lies in region (28,62)=80, so getServletLineNumber returns 80 + (32
	 * - 28) = 84.
	 */
	public static void main(String[] args) {
		 String gen ="#Thu Sep 18 16:17:42 GMT+05:30 2003\r\n" + 
		 "F0=Fold1\\\\Gd1.jsp\r\n" + 
		 "F0\\#(19,24)=20\r\n" + 
		 "Fold1/Gd1.jsp=com.melnotec.jsp.generated.Fold1_p2f_Gd1_pmt_0\r\n" + 
		 "F0\\#(25,27)=76\r\n" + 
		 "F0\\#(28,62)=80\r\n";
		 System.out.println("gen = "+gen);
		 LineNumberMap map = new LineNumberMap();
		 System.out.println(""+map.getClass().getProtectionDomain().getCodeSource().getLocation());
		 LineNumberMap newMap = new LineNumberMap();
		 try{
		 	newMap.loadMap(gen.getBytes());
		 } catch (IOException ioe) {
		 	ioe.printStackTrace();
		 }
		 
		 int[] lnos = newMap.getAllServletLNos();
		 for (int i = 0, n = lnos.length ; i < n ; i ++) {
		 	System.out.println("lno:"+lnos[i]);
		 }
		 String jspName = newMap.getJspName("com.melnotec.jsp.generated.Fold1_p2f_Gd1_pmt_0");
		 System.out.println("servlet name = "+newMap.getServletLineNumber(jspName, 32));
		 System.out.println("jsp name:"+jspName);
	}

}
