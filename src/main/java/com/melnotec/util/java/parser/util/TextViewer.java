/*
 * Swing panel that shows one fixed file in a text area, with a red label giving the caret offset,
 * zero-based line and column, and a Refresh button that rereads the file. The file is read whole
 * by getFileContents at construction and on each refresh; read errors are printed and give empty
 * text.
 */
package com.melnotec.util.java.parser.util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.Document;

public class TextViewer extends JPanel {

   private static final  String PARSER_FILE = "C:\\cvs_root\\studio_framework\\com\\melnotec\\studio\\parser\\JavaParserTree.java";
   private static final String JAVA_FILE = "C:\\cvs_root\\studio_framework\\com\\melnotec\\studio\\parser\\JavaFile.java";
   private static final String TEST_FILE = "C:\\3.5\\studio30\\util\\com\\melnotec\\util\\java\\parser\\impl\\test\\TestParserJavaFile.java";
   /**
    * Selects which of the three paths above is loaded.
    */
   private static final String FILE_NAME = TEST_FILE;
   JLabel label = new JLabel(" ");
   
   
public TextViewer() throws IOException {
   super(new BorderLayout());
   final JTextArea area = new JTextArea();
   final Document doc = area.getDocument();
   area.setText(getFileContents());   
   add(new JScrollPane(area), BorderLayout.CENTER);
   add(label, BorderLayout.SOUTH);

   label.setForeground(Color.red);
   area.getCaret().addChangeListener(new ChangeListener() {
      StringBuffer sbuf = new StringBuffer();
      public void stateChanged(ChangeEvent ev) {
         // The buffer is reused for every event, so it is cleared before the new message is built.
         sbuf.setLength(0);
         int cp = area.getCaretPosition();
         sbuf.append("cp = " + cp);

         int lineNumber = doc.getDefaultRootElement().getElementIndex(cp);
         if (lineNumber == -1)
            return;
            
         int startOffset = doc.getDefaultRootElement().getElement(lineNumber).getStartOffset();
         int column =  cp - startOffset;

         sbuf.append(" : l = " + lineNumber);
         sbuf.append(" : c = " + column);
         
         label.setText(sbuf.toString());
      }
   });
   
   JButton b = new JButton("Refresh");
   b.addActionListener(new ActionListener() {
        public void actionPerformed(
            ActionEvent e) {
            try {
                area.setText(getFileContents());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    });
    add(b, BorderLayout.NORTH);
}

private String getFileContents() throws IOException{
try{
  File f = new File(FILE_NAME);
  // Sized to the file but at least one char, because reading into a zero-length array returns 0
  // and the loop would never end.
  char array[] = new char[Math.max(1, (int) f.length())];
  FileReader fr = new FileReader(f);
  try {
    StringBuffer sb = new StringBuffer();
    int n;
    while ((n = fr.read(array)) != -1)
      sb.append(array, 0, n);
    return sb.toString();
  } finally {
    // Closed in finally so the reader is released even if a read fails.
    fr.close();
  }
  }catch( IOException e){
  e.printStackTrace();
  }
  return "";
}


public static void main(String[] args) throws IOException {
    JFrame frame = new JFrame("Test");
    frame.getContentPane().add(new TextViewer());
    frame.setLocation(200, 200);
    frame.setSize(300, 400);
    frame.show();
}
}
