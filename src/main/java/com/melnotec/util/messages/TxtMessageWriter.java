/*
 * Command-line tool that converts an XML message catalogue into a plain-text listing. The
 * constructor reads the whole file into memory, closes an unterminated messages element and parses
 * the result. writeToDestination then appends one text block per Message element to the output
 * file. main requires exactly two arguments and an input name ending in .xml before running both
 * steps.
 */
package com.melnotec.util.messages;

import com.melnotec.util.xml.XMLUtil;
import com.sun.xml.tree.XmlDocument;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class TxtMessageWriter {
	//XmlElement of Messages top level
	private static final String MSGS = "messages";
	//XmlElement of individual Message
	private static final String MSG = "Message";
	
	private static final String KEY = "Key";
	private static final String DESC = "Desc";
	private static final String TIP = "Tip";
	private static final String LEVEL = "Severity";
	private static final String AREA = "Context";
	
	private static final String LINE_SEP = System.getProperty("line.separator");
		
	private XmlDocument doc;
	private Element root;
	private XMLUtil xmlUtil;
	public TxtMessageWriter(String fileName)throws Exception{
		Reader r = closeFileIfReqd(new FileReader(fileName));
		if(r==null)
			throw new Exception("Xml file could not be read, check if it is correct server message file");
		doc = XmlDocument.createXmlDocument(new InputSource(r), false);
		root=doc.getDocumentElement();
	}
	
	/**
	 * Lines are joined without separators, and the given reader is always closed. If the text
	 * lacks a closing messages tag, it is cut after the last closing Message tag, or after the
	 * opening messages tag if there is none, and a closing tag is appended. Returns null when
	 * neither tag is found.
	 */
	private Reader closeFileIfReqd(Reader reader) throws Exception{
		BufferedReader br = new BufferedReader(reader);
		StringBuffer sb = new StringBuffer();
		String temp = null;
		try{
			while((temp=br.readLine())!=null){
				sb.append(temp);
			}
		}finally{
			br.close();
		}
		String info = (new String(sb)).trim();
		if(!info.endsWith("</messages>") && !info.endsWith("<messages/>")){
			int i = info.lastIndexOf("</Message>");
			int x;
			if(i==-1){
				//just messages ending should be there
				x =info.lastIndexOf("<messages>");
				if(x==-1){
					//xml file is not correct
					System.out.println("XML file is not correct");
					return null;
				}
				x=x+("<messages>").length();
			}else{
				x = i + ("</Message>").length();
				
			}
				
			info = info.substring(0,x)+LINE_SEP+"</messages>";
		}
		return new StringReader(info);
	}
	
	/**
	 * Opens the destination in append mode, so repeated runs add to the existing file. Each block
	 * is key, then severity in parentheses, a colon and the context, with the description on the
	 * next line, an optional Tip line, and a blank line.
	 */
	private void writeToDestination(String destination){
		FileWriter writer=null;
		try{
			writer = new FileWriter(destination,true);

			Vector v = new Vector();
			Iterator nodes = XMLUtil.getVectorOfNodesUnder(root, MSG).iterator();
			String key="";
			String desc="";
			String tip="";
			String severity="";
			String  context="";
			String tipStr="";
			String temp="";
			while(nodes.hasNext()){
				Element msgNode= (Element)nodes.next();
				key=XMLUtil.getValueOf(msgNode,MSG,KEY).trim();
				desc = XMLUtil.getTextFor(msgNode,DESC).trim();
				tip = XMLUtil.getTextFor(msgNode,TIP).trim();
				severity=XMLUtil.getValueOf(msgNode,MSG,LEVEL).trim();
				context=XMLUtil.getTextFor(msgNode,AREA).trim();
				
				//tip is optional; only written when present
				tipStr = (tip!=null && !tip.trim().equals(""))?
					(LINE_SEP+"Tip : "+tip):
					"";
				temp = key+"("+severity+") : "+context+LINE_SEP+
												 desc+
												 tipStr+LINE_SEP+LINE_SEP;
			 	writer.write(temp);
			}	
			writer.flush();	
			writer.close();
			
		}catch(Exception e){
			e.printStackTrace();
			try{
			writer.close();
			}catch(Exception ne){}
		}
	}
	
	/**
	 * Exits with a message, without an exit code, on a wrong argument count or a non-.xml input
	 * name.
	 */
	public static void main(String[] args){
		TxtMessageWriter w=null;
		String fileName=null;
		String destFile=null;
		if(args.length!=2){
			System.out.println("\n**********************************************************************\n");
			System.out.println("Usage : java com.melnotec.util.messages.TxtMessageWriter messageXmlFileName outputFile");
			System.out.println("\n**********************************************************************\n");
			return;
		}
		if(args[0]!=null){
			fileName=args[0];
			if(!fileName.trim().toUpperCase().endsWith(".XML")){
				System.out.println("Input file should be of .xml type");
				return;
			}
		}
		if(args[1]!=null){
			destFile=args[1].trim();
		}
		try{
			w  = new TxtMessageWriter(fileName);
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		if(w!=null){
			w.writeToDestination(destFile);
		}
	}

	
}
