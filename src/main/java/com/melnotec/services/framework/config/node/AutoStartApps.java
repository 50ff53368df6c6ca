package com.melnotec.services.framework.config.node;

import java.io.Serializable;

/**
 * An application archive to be copied into the autodeploy directory of a new
 * node: its file name, its contents and whether it is to be extracted there.
 */
public class AutoStartApps implements Serializable {

    private String fileName;

    private byte[] fileInBytes;

    private boolean exploded;

    public AutoStartApps(String fileName, byte[] fileInBytes, boolean exploded) {
        this.fileName = fileName;
        this.fileInBytes = fileInBytes;
        this.exploded = exploded;
    }

    public String getFileName() {
        return fileName;
    }

    public byte[] getFileInBytes() {
        return fileInBytes;
    }

    public boolean isExploded() {
        return exploded;
    }
}
