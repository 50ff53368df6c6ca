package com.melnotec.services.ejb.data;

import com.melnotec.services.ServiceDataObject;

/**
 * This class contains the various pool size related information. This will be
 * constructed with the corresponding pool sizes and will contain logic to
 * determine the number of instances in use.
 */
public class BeanPoolStatus implements ServiceDataObject{
    private int maxPoolSize;
    private int minPoolSize;
    private int lowActivtyInterval;
    private int readyPoolSize;
    private int freePoolSize;
    private int inUseSize;

    public int getMaxPoolSize() {
        return maxPoolSize;
    }

    public int getMinPoolSize() {
        return minPoolSize;
    }

    public int getLowActivityInterval() {
        return this.lowActivtyInterval;
    }

    public int getReadyPoolSize() {
        return this.readyPoolSize;
    }

    public int getFreePoolSize() {
        return this.freePoolSize;
    }

    public int getInUseSize() {
        return this.inUseSize;
    }

    /**
     * poolSize is used only to derive inUseSize and is not stored. Note that the ready size comes
     * last, after the free size.
     */
    public BeanPoolStatus(int maxSize, int minSize, int lowActInterval, int poolSize, int freePoolSize,
            int readyPoolSize) {
        this.maxPoolSize = maxSize;
        this.minPoolSize = minSize;
        this.lowActivtyInterval = lowActInterval;
        this.readyPoolSize = readyPoolSize;
        this.freePoolSize = freePoolSize;
        // In use is what remains of the pool after free and ready instances, e.g. 10 - 3 - 4 = 3.
        // The result is not clamped, so it goes negative when free plus ready exceed poolSize.
        this.inUseSize = poolSize - freePoolSize - readyPoolSize;

    }

}
