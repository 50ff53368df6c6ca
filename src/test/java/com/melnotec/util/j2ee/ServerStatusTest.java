/*
 * Checks that serverStarted on a ServerStatus made for a path writes that file with -1 as its
 * first line. The file lies in a fresh temporary folder and does not exist beforehand.
 */
package com.melnotec.util.j2ee;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerStatusTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void serverStartedWritesTheGivenFile() throws Exception {
        File log = new File(tmp.getRoot(), "exit.log");
        ServerStatus.newInstance(log.getPath()).serverStarted();

        BufferedReader in = new BufferedReader(new FileReader(log));
        try {
            assertEquals("-1", in.readLine());
        } finally {
            in.close();
        }
    }
}
