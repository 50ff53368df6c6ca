package com.melnotec.jsp.core;

import static org.junit.Assert.assertTrue;

import com.melnotec.jsp.demo.DemoWebApp;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class NonXmlJspParserTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainTranslatesAndCompilesOnePage() throws Exception {
        File root = tmp.newFolder("webapp");
        DemoWebApp.write(root);
        NonXmlJspParser.main(new String[] { new File(root, "index.jsp").getPath(), root.getPath() });
        assertTrue(new File(root, "WEB-INF/classes/com/melnotec/jsp/generated/index_pmt_0.class").isFile());
        assertTrue(new File(root, "index_pmt_0.java").isFile());
    }
}
