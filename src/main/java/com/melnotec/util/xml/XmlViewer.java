/*
 * Swing tool that parses the XML file named on the command line and shows its element tree in a
 * JTree. The taglib has the parser build each element as com.melnotec.util.xml.XmlAndTreeNode,
 * which lets the root element be cast to TreeNode and used as the tree's root.
 */
package com.melnotec.util.xml;

import com.sun.xml.tree.XmlDocument;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.tree.TreeNode;

public class XmlViewer extends JFrame {

   public XmlViewer(){
      super("XmlViewer");
      setSize(600,400);
      // Closing the window ends the whole JVM.
      addWindowListener (new java.awt.event.WindowAdapter(){
          public void windowClosing (java.awt.event.WindowEvent e){
          	System.exit(0);
          }

          public void windowOpened (java.awt.event.WindowEvent e){}
      }
   );		

   }


  public static void main(String[] args) throws Exception{
    if(args.length != 1){
      System.out.println("Usage : XmlViewer fileName");
      return ;
    }

    XmlDocumentGenerator gen = new XmlDocumentGenerator();
    Properties taglib = new Properties();
        taglib.put("*Element","com.melnotec.util.xml.XmlAndTreeNode");

    gen.setTaglib(taglib);		
    XmlDocument doc = gen.createXmlDocument(args[0]);		
    // The cast fails with ClassCastException unless the root element's class implements TreeNode.
    JTree tree = new JTree((TreeNode)doc.getDocumentElement());



    JFrame frame = new XmlViewer();

    frame.addWindowListener(
          new WindowAdapter(){
              public void    windowActivated(WindowEvent e){}
              public void  windowClosed(WindowEvent e){}
              public void  windowClosing(WindowEvent e){System.exit(0);}
              public void  windowDeactivated(WindowEvent e){}
              public void  windowDeiconified(WindowEvent e){}
              public void  windowIconified(WindowEvent e){}
              public void  windowOpened(WindowEvent e){}
          });


      frame.getContentPane().setLayout(new BorderLayout());
      frame.getContentPane().add(tree);
      // This size replaces the 600x400 set in the constructor; the tree fills the centre region
      // because add without a constraint uses BorderLayout's default.
      frame.setSize(175,250);
      frame.show();
  }

}
