/*
 * Management interface for timing diagnosis: it starts and stops diagnosing, reads or clears the
 * collected TimingDiagnosisData, reports start and last sample times, and writes, lists, loads or
 * removes that data as named files.
 */
package com.melnotec.services.admin.spi.admin;

import com.melnotec.services.admin.timing.TimingDiagnosisData;

import java.io.IOException;


public interface TimingDiagnosticsMBean
{

    public boolean startDiagnosing();

    public boolean stopDiagnosing();

    public boolean isDiagnosing();



    public void clearData();


    public TimingDiagnosisData getTimingData(boolean save);


    public long getStartTime();

    public long getLastSampleTime();

    public void writeToFile(TimingDiagnosisData timingData,String fileName) throws IOException;

    public void removeDataFile(String fileName) throws IOException;

    public String[] getSavedFileNames();

    public TimingDiagnosisData getSavedData(String fileName) throws IOException;


}
